/*
 * Lists sport favorites: it sets the base collect fragment's type to "sport" right after
 * super.onCreate, and a tapped favorite opens the sport detail screen.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.ui.view.home.SportDetailsActivity;

/**
 * 收藏运动
 */
public class SportCollectFragment extends BaseCollectFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set after super.onCreate, so anything the base onCreate does sees the earlier
        // type value.
        type = "sport";
    }

    @Override
    protected void openItem(FavoritesData favoritesData) {
        Intent intent = new Intent(activity, SportDetailsActivity.class);
        intent.putExtra(SportDetailsActivity.EXTRA_SPORT_ID, favoritesData.getSavedTime());
        startActivity(intent);
    }

}
