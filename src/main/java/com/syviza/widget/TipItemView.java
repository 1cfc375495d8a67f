/*
 * Compound view that shows an Operation's title as "Tip1: " plus the title and opens that
 * Operation in OperWebActivity when its body layout is tapped. Each constructor stores the context
 * and inflates tip_layout. Only the Operation constructor sets tip before init; the others show no
 * title until setTip or setTipTitleText is called. The view must be created with an Activity
 * context, because the click handler casts mContext to Activity.
 */
package com.syviza.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Operation;
import com.cyvofen.android.slimcoach.ui.operation.OperWebActivity;
import com.cyvofen.android.slimcoach.ui.operation.OperWebActivityBase;

public class TipItemView extends RelativeLayout implements View.OnClickListener {
    Context mContext;
    Operation tip;
    TextView mTipTitleTv;
    RelativeLayout tipBodyLayout;

    public TipItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TipItemView(Context context, Operation tip) {
        super(context);
        mContext = context;
        this.tip = tip;
        init();
    }

    public TipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TipItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children to this view, so the lookups
        // below search this view's own tree.
        View v = LayoutInflater.from(mContext).inflate(R.layout.tip_layout, this);
        mTipTitleTv = (TextView) v.findViewById(R.id.tip_title_tv);
        tipBodyLayout = (RelativeLayout) v.findViewById(R.id.tip_body_layout);
        tipBodyLayout.setOnClickListener(this);

        if (tip != null)
            setTipTitleText("Tip1: " + tip.getTitle());
    }

    public Operation getTip() {
        return tip;
    }

    /**
     * Passing null clears the tip so clicks do nothing, but leaves the previous title text on
     * screen.
     */
    public void setTip(Operation tip) {
        this.tip = tip;
        if (tip != null)
            setTipTitleText("Tip1: " + tip.getTitle());
    }

    public RelativeLayout getTipBodyLayout() {
        return tipBodyLayout;
    }

    public TextView getmTipTitleTv() {
        return mTipTitleTv;
    }

    public void setTipTitleText(CharSequence text) {
        mTipTitleTv.setText(text);
    }

    public void setTipTitleText(int resid) {
        mTipTitleTv.setText(resid);
    }

    @Override
    public void onClick(View v) {
        if (tip != null) {
            OperWebActivityBase.openOperation((Activity) mContext, OperWebActivity.class, tip, null, false);
        }
    }
}
