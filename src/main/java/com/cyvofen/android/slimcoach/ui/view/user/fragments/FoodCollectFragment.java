/*
 * Lists saved favorites of the food type; tapping one opens the food detail screen, passing the
 * favorite's saved time as the food id extra.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.ui.view.home.FoodDetailsActivity;

public class FoodCollectFragment extends BaseCollectFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = TYPE_FOOD;
    }

    @Override
    protected void openItem(FavoritesData data) {
        Intent intent = new Intent(context, FoodDetailsActivity.class);
        intent.putExtra(FoodDetailsActivity.EXTRA_FOOD_ID, data.getSavedTime());
        startActivity(intent);
    }
}
