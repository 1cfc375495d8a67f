// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMImage): the image of a share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private int resId;
	private Bitmap bitmap;
	private String url;
	private String title;
	private String description;

	/**
	 * The context is ignored here; the SDK uses it to load the resource.
	 */
	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
