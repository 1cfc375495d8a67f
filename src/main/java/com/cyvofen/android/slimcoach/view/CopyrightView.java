package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * 版权信息控件
 * 
 */
public class CopyrightView extends LinearLayout {
    TextView version;
    TextView publisher;

    public CopyrightView(Context context) {
        super(context);
        init();
    }

    public CopyrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called from both constructors, so both text views are present however the view is created.
     */
    void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.copyright_view, this);
        version = (TextView) view.findViewById(R.id.version);
        publisher = (TextView) view.findViewById(R.id.publisher);
    }

    public String getVersion() {
        // Returns whatever the layout or the last setVersion call put there.
        return version.getText().toString();
    }

    public void setVersion(String version) {
        this.version.setText(version);
    }

    public String getPublisher() {
        return publisher.getText().toString();
    }

    public void setPublisher(String publisher) {
        this.publisher.setText(publisher);
    }
}
