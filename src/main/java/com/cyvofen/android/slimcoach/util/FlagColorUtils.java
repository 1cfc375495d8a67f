/*
 * Maps a flag value from -3 to 2 onto one of six title background drawables or one of six colors,
 * read through AppRoot's context. Any other value falls back to the same resource as -3.
 */
package com.cyvofen.android.slimcoach.util;

import android.content.Context;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;

public class FlagColorUtils {
	/**
	 * Flags -3..2 pick shapes 1..6 in order; for example, flag 0 gives bg_islim_title_shape_4. The
	 * drawable replaces the view's whole background.
	 */
	public static void setTitleShapeBackground(View view, int flag) {
		Context ctx = AppRoot.getContext();
		switch (flag) {
		case -3:
			view.setBackgroundDrawable(ctx.getResources().getDrawable(
					R.drawable.bg_islim_title_shape_1));
			break;
		case -2:
			view.setBackgroundDrawable(ctx.getResources().getDrawable(
					R.drawable.bg_islim_title_shape_2));
			break;
		case -1:
			view.setBackgroundDrawable(ctx.getResources().getDrawable(
					R.drawable.bg_islim_title_shape_3));
			break;
		case 0:
			view.setBackgroundDrawable(ctx.getResources().getDrawable(
					R.drawable.bg_islim_title_shape_4));
			break;
		case 1:
			view.setBackgroundDrawable(ctx.getResources().getDrawable(
					R.drawable.bg_islim_title_shape_5));
			break;
		case 2:
			view.setBackgroundDrawable(ctx.getResources().getDrawable(
					R.drawable.bg_islim_title_shape_6));
			break;
		default:
			view.setBackgroundDrawable(ctx.getResources().getDrawable(
					R.drawable.bg_islim_title_shape_1));
			break;
		}
	}

	/**
	 * Returns a resolved color int, not a resource id. Flags -3..2 map to islim_color_flag_0..5;
	 * for example, 1 gives islim_color_flag_4.
	 */
	public static int getFlagColor(int flag) {
		int color;
		switch (flag) {
		case -3:
			color = AppRoot.getContext().getResources()
					.getColor(R.color.islim_color_flag_0);
			break;
		case -2:
			color = AppRoot.getContext().getResources()
					.getColor(R.color.islim_color_flag_1);
			break;
		case -1:
			color = AppRoot.getContext().getResources()
					.getColor(R.color.islim_color_flag_2);
			break;
		case 0:
			color = AppRoot.getContext().getResources()
					.getColor(R.color.islim_color_flag_3);
			break;
		case 1:
			color = AppRoot.getContext().getResources()
					.getColor(R.color.islim_color_flag_4);
			break;
		case 2:
			color = AppRoot.getContext().getResources()
					.getColor(R.color.islim_color_flag_5);
			break;
		default:
			color = AppRoot.getContext().getResources()
					.getColor(R.color.islim_color_flag_0);
			break;
		}
		return color;
	}

}
