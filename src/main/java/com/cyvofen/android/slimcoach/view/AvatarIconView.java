/*
 * A CheckIconView that hides its check toggle as soon as it is built, leaving only the icon.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AvatarIconView extends CheckIconView {

	public AvatarIconView(Context context) {
		super(context);
		intView();
	}

	public AvatarIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		intView();
	}
	
	void intView(){
		setCheckVisibility(View.GONE);
	}
}
