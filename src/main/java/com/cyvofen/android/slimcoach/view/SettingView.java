/*
 * Clickable row that inflates absrelativebutton into itself and exposes setters for its left icon
 * and label. Any click on the inflated content sets that content's background to the transparent
 * colour.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class SettingView extends RelativeLayout implements View.OnClickListener{

	private View view;
	private TextView leftText;
	private ImageView leftImage;
	private Context context;
	public SettingView(Context context) {
		super(context);
		this.context =context;
		init();
	}

	public SettingView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context =context;
		init();
	}
	void init(){
		view = LayoutInflater.from(getContext()).inflate(R.layout.absrelativebutton, this);
		leftImage = (ImageView)view.findViewById(R.id.iv_left);
		leftText = (TextView)view.findViewById(R.id.tv_left);
		// The listener sits on the view returned by inflate, which is this layout itself, since
		// inflating with a root returns the root.
		view.setOnClickListener(this);
	}
	public void setText(int t){
		leftText.setText(t);
	}
	public void setImage(int t){
		leftImage.setBackgroundResource(t);
	}
	
	@Override
	public void onClick(View arg0) {
		view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		
	}


}
