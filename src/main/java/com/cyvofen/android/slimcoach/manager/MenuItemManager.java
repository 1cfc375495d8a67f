/*
 * Turns parallel arrays of drawable ids and labels into the list-of-maps rows that a
 * MenuItemAdapter binds, keyed by the names its getFrom returns. getPhotoOptions feeds in the
 * photo options string array with the camera and albums icons.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.MenuItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuItemManager {
	public static List<Map<String, Object>> getPhotoOptions(Context ctx) {
		String[] txt = ctx.getResources().getStringArray(R.array.photo_options);
		int[] icons1 = new int[] {
				R.drawable.camera,
				R.drawable.albums
		};

		return getData(ctx, txt, icons1);
	}

	/**
	 * The row count is the length of the longer array, and a null array counts as empty. Two
	 * labels with one icon give a second row with icon 0; both null give an empty list. getFrom
	 * must supply at least two keys.
	 */
	public static List<Map<String, Object>> getData(Context ctx, String[] txtArr, int[] iconArr) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		Map<String, Object> map;

		String[] keys = MenuItemAdapter.getFrom();

		int iconlength = 0;
		if (iconArr != null) {
			iconlength = iconArr.length;
		}

		int textlength = 0;
		if (txtArr != null) {
			textlength = txtArr.length;
		}

		int n = 0;
		if (iconlength > textlength) {
			n = iconlength;
		} else {
			n = textlength;
		}

		for (int i = 0; i < n; i++) {
			map = new HashMap<String, Object>();

			int icon = 0;
			if (i < iconlength) icon = iconArr[i];

			String txt = null;
			if (i < textlength) txt = txtArr[i];

			map.put(keys[0], icon);
			map.put(keys[1], txt);
			data.add(map);
		}

		return data;
	}
}
