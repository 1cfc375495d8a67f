/*
 * Sport-specific collection list: onCreate sets the inherited type to "sport" after the base
 * setup. openDetails runs the base handling, then opens SportDetailsActivity with the item id
 * under "sport_id".
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.ui.view.home.SportDetailsActivity;

public class SportCollectFragment extends BaseCollectFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = "sport";
	}

	@Override
	public void openDetails(Context context, long id, String value) {
		super.openDetails(context, id, value);
		Intent intent = new Intent(context, SportDetailsActivity.class);
		intent.putExtra("sport_id", id);
		startActivity(intent);
	}

}
