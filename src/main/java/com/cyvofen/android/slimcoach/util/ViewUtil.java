/*
 * Finds child views of list item roots and remembers them per root, so repeated lookups on a
 * recycled row skip findViewById; the other methods hand straight to findViewById or ViewUtil2.
 */
package com.cyvofen.android.slimcoach.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 列表项的 View 查找: 每个 item 根 View 记住已找到的子 View (ViewHolder 的作用)
 */
public class ViewUtil {

	/**
	 * Weak keys let a root's entry disappear once the root is collected, and weak values keep the
	 * cache from holding children alive.
	 */
	private static final Map<View, SparseArray<WeakReference<View>>> sHolderRefs = new WeakHashMap<View, SparseArray<WeakReference<View>>>();

	private ViewUtil() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View root, int id) {
		SparseArray<WeakReference<View>> holder = sHolderRefs.get(root);
		if (holder == null) {
			holder = new SparseArray<WeakReference<View>>();
			sHolderRefs.put(root, holder);
		}
		WeakReference<View> ref = holder.get(id);
		View child = ref == null ? null : ref.get();
		// A lookup that found nothing caches a reference to null, so the next call searches again.
		if (child == null) {
			child = root.findViewById(id);
			holder.put(id, new WeakReference<View>(child));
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
