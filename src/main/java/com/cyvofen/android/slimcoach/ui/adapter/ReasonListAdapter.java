package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;

import java.util.ArrayList;

import adapter.FatReasonAdapter;

/**
 * The fat reasons of the given indexes ({@link FatReasonAdapter}) under the name a screen imports.
 */
public class ReasonListAdapter extends FatReasonAdapter {

	public ReasonListAdapter(Context context, ArrayList<Integer> reasonIndexes) {
		super(context, reasonIndexes, false);
	}

	public void setData(ArrayList<Integer> reasonIndexes) {
		selectedReasons = reasonIndexes;
	}
}
