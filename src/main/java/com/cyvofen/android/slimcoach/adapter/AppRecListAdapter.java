/*
 * Binds app recommendation entries into list rows that show an icon, name, description and
 * version, plus an optional arrow and a divider under each row but the last. Row views are
 * recycled: the child views are looked up once when a row is inflated, kept in an AppHolder stored
 * as the view's tag, and refilled for each position.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.db.entity.AppRec;

import lib.cache.bitmap.IconManager;

/**
 * 应用推荐
 */
public class AppRecListAdapter extends AbsAdapter<AppRec> {
	/**
	 * Taken from SlimApp once per adapter and used by every row to load icons from each entry's
	 * URL.
	 */
	IconManager mIconMg = SlimApp.getIconManager();

	public AppRecListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AppHolder holder = null;
		if (view == null) {
			holder = new AppHolder();
			view = mInflater.inflate(R.layout.adapter_app_rec, null);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.name = (TextView) view.findViewById(R.id.app_name);
			holder.desc = (TextView) view.findViewById(R.id.description);
			holder.version = (TextView) view.findViewById(R.id.version);
			holder.arrow = (ImageView) view.findViewById(R.id.arrow);
			holder.underlineView = view.findViewById(R.id.underline_view);

			// Arrow visibility is applied only when a row is first inflated, so changing
			// mArrowVisible later affects only rows inflated afterwards.
			holder.arrow.setVisibility(mArrowVisible ? View.VISIBLE : View.GONE);
			view.setTag(holder);
		} else {
			holder = (AppHolder) view.getTag();
		}

		AppRec app = getItem(position);
		// A null entry leaves a recycled row showing whatever the previous entry put there.
		if (app != null) {
		    mIconMg.loadIcon(holder.icon, app.getIconUrl());
			holder.name.setText(app.getName());
			holder.desc.setText(app.getDesc());
			// An empty version clears the text view.
			if(!TextUtils.isEmpty(app.getVersion()))
				holder.version.setText(app.getVersion());
			else
				holder.version.setText("");
			// Only the last row hides its divider: with 5 entries, position 4 gets GONE and
			// positions 0 to 3 get VISIBLE.
			if(mList != null && position == mList.size()-1)
			    holder.underlineView.setVisibility(View.GONE);
			else
			    holder.underlineView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	public final class AppHolder {
		public ImageView icon;
		public TextView name;
		public TextView desc;
		public TextView version;
		public ImageView arrow;
		View underlineView;
	}

}
