/*
 * Combines a label and a toggle button inflated from enabled_head; setLabel, toggle, setChecked
 * and isChecked forward straight to those two children. Both constructors call init, so the public
 * fields are set once construction returns.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvofen.android.slimcoach.R;

public class EnableHead extends RelativeLayout {
    
    public TextView mLabel = null;
    public ToggleButton mEnabled = null;
    
    public void setLabel(String text) { mLabel.setText(text); }
    public void toggle() { mEnabled.toggle(); }
    public void setChecked(boolean checked) { mEnabled.setChecked(checked); }
    public boolean isChecked() { return mEnabled.isChecked(); }

    public EnableHead(Context context) {
        super(context);
        init();
    }
    
    public EnableHead(Context context, AttributeSet aSet) {
        super(context, aSet);
        init();
    }

    /**
     * findViewById searches the just-inflated children, so the layout must contain the ids label
     * and enabled, or the fields stay null.
     */
    void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.enabled_head, this);
		
		mLabel = (TextView) findViewById(R.id.label);
		mEnabled = (ToggleButton) findViewById(R.id.enabled);
    }
    
}
