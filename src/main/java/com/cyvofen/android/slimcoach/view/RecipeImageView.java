/*
 * Inflates a recipe image page made of an image, a remark line and a food list, and exposes those
 * children through getters and setters. Callers fill it through setImageBitmap, setmRemarkTv and
 * setListViewAdapter.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.RecipeFoodImageListAdapter;

public class RecipeImageView extends RelativeLayout {

	ImageView mImageV;
	TextView mRemarkTv;
	ListView mListView;

	public RecipeImageView(Context context) {
		super(context);
		init();
	}

	public RecipeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The layout is attached to this view, so the children are looked up inside it; init must run
	 * before any setter that touches them.
	 */
	void init() {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View linearLayout = layoutInflater.inflate(R.layout.recipe_image_flippercontent, this);
		mImageV = (ImageView) linearLayout.findViewById(R.id.recipe_image_iv);
		mRemarkTv = (TextView) linearLayout.findViewById(R.id.recipe_image_tv1);
		mListView = (ListView) linearLayout.findViewById(R.id.recipe_eat_listview_image);
	}

	public ImageView getImageV() {
		return mImageV;
	}

	/**
	 * Only the stored reference is replaced; the inflated ImageView stays in the layout, and later
	 * setImageBitmap calls go to the new one.
	 */
	public void setImageV(ImageView mImageV) {
		this.mImageV = mImageV;
	}

	public void setImageBitmap(Bitmap bm) {
		this.mImageV.setImageBitmap(bm);
	}

	public TextView getRemarkTv() {
		return mRemarkTv;
	}

	public void setmRemarkTv(String remark) {
		this.mRemarkTv.setText(remark);
	}

	public void setmRemarkTv(int remarkId) {
		this.mRemarkTv.setText(remarkId);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setListView(ListView mListView) {
		this.mListView = mListView;
	}

	public void setListViewAdapter(RecipeFoodImageListAdapter adapter) {
		this.mListView.setAdapter(adapter);
	}
}
