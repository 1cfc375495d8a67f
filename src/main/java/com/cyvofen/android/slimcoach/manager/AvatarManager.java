/*
 * Keeps the user's avatar in two copies: one saved and read under fileName through the image cache
 * utilities, and one as a file at fileSDPath. getAvatar reads the cached copy first, falls back to
 * the file, and can round the result. loadLocalAvatar uses that stored copy before turning to the
 * network, while the other load methods always fetch through the app-wide IconManager.
 * Photo-picker results are handed to a PhotoManager that was given the file path as its temp path
 * and a square crop sized by screen width.
 */
package com.cyvofen.android.slimcoach.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.cfg.DeviceConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.utils.MediaUtils;
import com.cyvofen.android.slimcoach.view.TextIconItem;

import java.io.IOException;

import lib.cache.bitmap.IconManager;
import lib.cache.bitmap.utils.CacheUtils;
import lib.cache.bitmap.utils.ImageUtils;

public class AvatarManager {
	public String fileName = "slim_avatar.jpg";
	/**
	 * Built once, from the initial fileName, when the object is created; calling setFileName later
	 * does not change this path.
	 */
	public String fileSDPath = MediaUtils.getAvatarPath()+ "/" + fileName;

	private PhotoManager mManager;

	public AvatarManager(Activity activity, Handler handler) {
		this.mManager = new PhotoManager(activity, true, handler);
		// PhotoManager receives the path's value at construction, so a later setFileSDPath changes
		// only this class's field.
		mManager.setTempPath(this.fileSDPath);

		mManager.setCropSize(getAvatarSize(), getAvatarSize());
	}

	public AvatarManager(Activity activity) {
		this(activity, null);
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSDPath() {
		return this.fileSDPath;
	}

	public void setFileSDPath(String fileSDPath) {
		this.fileSDPath = fileSDPath;
	}

	public boolean saveAvatar(Context context, Bitmap avatar) {
		try {
			ImageUtils.saveImageToMemo(context, this.fileName, avatar);
			// Both copies are written in order; if the first write throws IOException, the file
			// copy is skipped and false is returned.
			ImageUtils.saveDestImage(avatar, this.fileSDPath, 100, true);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public Bitmap getAvatar(Context context) {
		return getAvatar(context, true);
	}

	public Bitmap getAvatar(Context context, boolean isRounded) {
		Bitmap avatar = null;
		try {
			avatar = CacheUtils.getCacheImage(context, this.fileName);
			if (avatar == null)
				avatar = ImageUtils.getBitmap(this.fileSDPath);
			// Any exception while reading or rounding is swallowed, and the method returns
			// whatever avatar held at that point, possibly null.
			if (isRounded)
				avatar = ImageUtils.getRoundedBitmap(avatar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return avatar;
	}

	public void loadAvatar(Context context, ImageView avatarView) {
		loadNetAvatar(context, avatarView, UserData.get().getAvatarUrl());
	}

	public void loadLocalAvatar(Context context, ImageView avatarView, String url) {
		Bitmap avatar = getAvatar(context);
		if (avatar == null) {
			loadNetAvatar(context, avatarView, url);
		}else {
			avatarView.setImageBitmap(avatar);
		}
	}

	public void loadAvatar(Context context, TextIconItem avatarView, String url) {
		loadNetAvatar(context, avatarView.getIcon(), url);
	}

	public void loadAvatar(Context context, ImageView avatarView, String url) {
		loadNetAvatar(context, avatarView, url);
	}

	public void loadNetAvatar(Context context, ImageView avatarView, String url) {
		IconManager manager = SlimApp.getIconManager();
		// A null or empty url loads nothing, so the view keeps whatever image it already showed.
		if (!TextUtils.isEmpty(url)) {
			manager.loadIcon(context, avatarView, url, 1);
		}
	}

	public void processAvatarData(int requestCode, int resultCode, Intent data) {
		this.mManager.processData(requestCode, resultCode, data);
	}

	public int getAvatarSize() {
		// 150 is the default for screen widths not listed below; for example, a 1080 width gives
		// 160 and a 1440 width stays 150.
		int size = 150;

		int deviceWith = DeviceConf.getWidth();
		switch (deviceWith) {
		case 720:
			size = 160;
			break;
		case 1080:
			size = 160;
			break;
		case 480:
			size = 140;
			break;
		case 240:
			size = 120;
			break;
		case 320:
			size = 130;
			break;
		default:
			break;
		}

		return size;
	}
}
