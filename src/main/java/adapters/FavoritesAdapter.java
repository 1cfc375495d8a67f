package adapters;

import android.content.Context;

import com.cyvofen.android.slimcoach.db.entity.FavoritesData;

import java.util.List;

/**
 * {@link adapter.FavoritesAdapter} under the package a screen imports.
 */
public class FavoritesAdapter extends adapter.FavoritesAdapter {

	public FavoritesAdapter(Context context, List<FavoritesData> items, String type) {
		super(context, items, type);
	}
}
