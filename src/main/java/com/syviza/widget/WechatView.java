/*
 * Clickable title row that inflates wechat_layout and starts ConsultActivity when its title layout
 * is tapped. The title comes from the titleText constructor argument; the other constructors leave
 * titleText null, so the row starts with empty text until a setter is called. setTitleKeyText
 * builds the title by formatting the jump_to_wechat string resource with a key.
 */
package com.syviza.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.common.ConsultActivity;

public class WechatView extends RelativeLayout implements View.OnClickListener {
    Context mContext;
    RelativeLayout mLayout;
    TextView mTitleTv;
    String titleText;

    public WechatView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public WechatView(Context context, String titleText) {
        super(context);
        mContext = context;
        this.titleText = titleText;
        init();
    }

    public WechatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public WechatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.wechat_layout, this);
        mTitleTv = (TextView) v.findViewById(R.id.wechat_title_tv);
        mLayout = (RelativeLayout) v.findViewById(R.id.wechat_title_layout);
        // titleText is only set by the two-argument constructor, so for the other constructors
        // this sets null, which TextView shows as empty.
        mTitleTv.setText(titleText);
        mLayout.setOnClickListener(this);
    }


    public TextView getmTipTitleTv() {
        return mTitleTv;
    }

    public void setTitleText(CharSequence text) {
        mTitleTv.setText(text);
    }

    public void setTitleKeyText(CharSequence key) {
        mTitleTv.setText(getTitleString(mContext, key));
    }

    public void setTitleText(int resid) {
        mTitleTv.setText(resid);
    }

    @Override
    public void onClick(View v) {
        // The activity is started from the stored context, so this view is expected to be created
        // with an Activity context.
        Intent intent = new Intent(mContext, ConsultActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * The parameter shadows the field, so the given context supplies the string; key is passed as
     * the single format argument to jump_to_wechat.
     */
    public String getTitleString(Context mContext, CharSequence key) {
        return String.format(mContext.getString(R.string.jump_to_wechat), key);
    }
}
