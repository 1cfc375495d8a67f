/*
 * Displays one image from a URL. newInstance stores the URL on the instance and in the arguments,
 * and onCreateView reads it back from the arguments and inflates a layout whose root is the
 * ImageView. onStart passes the URL and the view to Universal Image Loader with the display
 * options defined below.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.FragBase;

/**
 * 
 * 展示一张图片，布局文件： fragment_share_image_show.xml
 *
 */
public class ShareImageShowFragment extends FragBase {

	private ImageView imageView;

	private String imageUrl;

	/**
	 * Images are cached in memory and on disk, downsampled by powers of two and decoded as
	 * RGB_565, which uses half the bytes per pixel of ARGB_8888. A failed load shows the
	 * network-error drawable.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_network_error)
		.cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * The URL is stored on the instance and in arguments, so it survives recreation.
	 */
	public static Fragment newInstance(String imageUrl) {
		ShareImageShowFragment fragment = new ShareImageShowFragment();
		fragment.imageUrl = imageUrl;
		Bundle args = new Bundle();
		args.putString("imageUrl", imageUrl);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (getArguments() != null) {
			imageUrl = getArguments().getString("imageUrl");
		}
		// The inflated root is cast straight to ImageView, so the layout's top element must be an
		// ImageView.
		imageView = (ImageView) View.inflate(hostContext, R.layout.fragment_share_image_show, null);
		return imageView;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the image is requested again each time the fragment becomes
		// visible.
		ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions);
	}
	@Override
	public void onDestroy() {
		imageView = null;
		super.onDestroy();
	}
}
