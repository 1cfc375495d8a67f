package com.syviza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;

/**
 * 版权信息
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


    void init() {
        // Inflating with this as root attaches the layout's children here. The returned view is
        // this layout, so findViewById finds both labels.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.copyright_view, this);
        version = (TextView) view.findViewById(R.id.version);
        publisher = (TextView) view.findViewById(R.id.publisher);

        String ver = SlimApp.getVersion();
        // The suffix is added to the raw version before it is formatted into the app_version
        // string.
        if (SlimLog.isDebugMode()) {
            ver += " Beta";
        }
        setVersion(getContext().getString(R.string.app_version, ver));
        setPublisher(getContext().getString(R.string.cyvofen));
    }

    public String getVersion() {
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
