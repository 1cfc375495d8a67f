package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvofen.android.slimcoach.bean.ArticleTopic;

/**
 * A tapped topic is handed back to the caller under "value", the key the list was opened with.
 */
public class ArticleTopicItemClickListener implements AdapterView.OnItemClickListener {

	private final Activity activity;

	public ArticleTopicItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("value", (ArticleTopic) parent.getItemAtPosition(position));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
