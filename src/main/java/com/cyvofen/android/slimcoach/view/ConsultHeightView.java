/*
 * A consult view for height that supplies its own layout to ConsultView. A tap on its star icon
 * opens StageActivity in review mode, using the stored context. setStarNumText writes the current
 * star count into the inherited title and shows it.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.task.StageActivity;

/**
 * "身高"教科書
 */
public class ConsultHeightView extends ConsultView {

    ImageView starView;
    Context context;

    public ConsultHeightView(Context context) {
        super(context);
        this.context = context;
    }

    public ConsultHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.consult_height_view;
    }

    @Override
    public void init() {
        // Must come first because the inherited view, read on the next line, is only usable after
        // the parent's init.
        super.init();

        starView = (ImageView) view.findViewById(R.id.ic_star);
        starView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, StageActivity.class);
                // StageActivity receives review_mode set to true.
                intent.putExtra("review_mode", true);
                context.startActivity(intent);
            }

        });

    }

    public void setStarNumText(String curStarNum) {
        // The inherited title may be absent from this layout, in which case the star count is not
        // shown.
        if(null != titleTv){
            titleTv.setText(context.getString(R.string.task_list_current_star, curStarNum));
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    public ImageView getStarView() {
        return starView;
    }

    public void setStarView(ImageView icStarView) {
        // Replaces only the field; the click listener stays on the star found in init.
        this.starView = icStarView;
    }

}
