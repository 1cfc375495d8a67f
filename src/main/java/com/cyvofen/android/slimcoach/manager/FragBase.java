package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 界面碎片的基类：持有宿主的 Context
 */
public class FragBase extends Fragment {

	protected final String TAG = getClass().getSimpleName();
	protected final String LOG_TAG = TAG;

	protected Context context;
	protected Context mContext;
	protected Context hostContext;

	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);
		context = ctx;
		mContext = ctx;
		hostContext = ctx;
	}
}
