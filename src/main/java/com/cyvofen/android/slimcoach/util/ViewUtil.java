package com.cyvofen.android.slimcoach.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 列表项的 View 查找: 每个 item 根 View 记住已找到的子 View (ViewHolder 的作用)
 */
public class ViewUtil {

	private static final Map<View, SparseArray<View>> sHolders = new WeakHashMap<View, SparseArray<View>>();

	private ViewUtil() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View root, int id) {
		SparseArray<View> holder = sHolders.get(root);
		if (holder == null) {
			holder = new SparseArray<View>();
			sHolders.put(root, holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = root.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}

	public static View para(View root, int id) {
		return root.findViewById(id);
	}

	public static View inflateView(int resource) {
		return ViewUtil2.inflateView(resource);
	}

	public static int getScreenWidth(Context context) {
		return ViewUtil2.getScreenWidth(context);
	}
}
