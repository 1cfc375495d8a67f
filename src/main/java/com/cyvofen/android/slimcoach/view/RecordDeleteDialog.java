/*
 * Asks for confirmation before deleting a record, reusing the privacy retry layout with its two
 * buttons relabelled Cancel and Delete. On Delete it calls the host Activity's delete method for
 * the stored position, picked by deleteType, then closes.
 */
package com.cyvofen.android.slimcoach.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.annal.AnnalActivity;
import com.cyvofen.android.slimcoach.ui.recipe.DiyRecipeListActivity;

public class RecordDeleteDialog extends AlertDialog implements View.OnClickListener {
	private int position;
	private Button mRetry;
	private Button mRelogin;
	private TextView title;
	private int deleteType;
	private Activity mActivity;

	public RecordDeleteDialog(Context context, int theme, int position, int type) {
		super(context, theme);
		deleteType = type;
		this.position = position;
		// The context must be an Activity, or this cast throws; for the delete branch it must also
		// be the Activity type that matches deleteType.
		mActivity = (Activity) context;
	}

	public RecordDeleteDialog(Context context, int position, int type) {
		super(context);
		deleteType = type;
		this.position = position;
		mActivity = (Activity) context;
	}

	/**
	 * Changes the position passed to the delete callback, so one dialog can be reused for another
	 * row.
	 */
	public void setId(int position) {
		this.position = position;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_retry_layout);
		title = (TextView) findViewById(R.id.privacy_title);
		mRetry = (Button) findViewById(R.id.privacy_retry);
		mRelogin = (Button) findViewById(R.id.privacy_relogin);
		// mRetry is relabelled as Cancel and mRelogin as Delete, so onClick treats any view other
		// than mRetry as Delete.
		title.setText(R.string.delete_record_or_not);
		mRetry.setText(R.string.cancel);
		mRelogin.setText(R.string.delete);
		mRelogin.setOnClickListener(this);
		mRetry.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mRetry) {
			dismiss();
		} else {
			// 70: annal record, 60: DIY recipe
			if (deleteType == 70) {
				((AnnalActivity) mActivity).deleteRecord(position);
			} else if (deleteType == 60) {
				((DiyRecipeListActivity) mActivity).deleteDiyRecipe(position);
			}
			// Any deleteType other than 70 or 60 just closes the dialog.
			dismiss();
		}
	}
}
