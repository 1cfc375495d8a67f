/*
 * Lists favorite foods. A tap opens FoodDetailsActivity with the saved item id as the "food_id"
 * extra.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.ui.view.home.FoodDetailsActivity;

public class FoodCollectFragment extends BaseCollectFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the base onCreateView and onStart read type.
        type = TYPE_FOOD;
    }

    @Override
    public void openDetails(Context context, long id, String name) {
        super.openDetails(context, id, name);
        Intent intent = new Intent(context, FoodDetailsActivity.class);
        intent.putExtra("food_id", id);
        startActivity(intent);
    }
}
