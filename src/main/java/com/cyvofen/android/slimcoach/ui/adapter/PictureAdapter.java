package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;

import java.util.List;

import adapter.BannerPagerAdapter2;

/**
 * Pages of pictures given by their addresses ({@link BannerPagerAdapter2}); a tap opens the
 * picture viewer.
 */
public class PictureAdapter extends BannerPagerAdapter2 {

	public PictureAdapter(Context context, List<String> pictureUrls) {
		super(context, pictureUrls);
	}
}
