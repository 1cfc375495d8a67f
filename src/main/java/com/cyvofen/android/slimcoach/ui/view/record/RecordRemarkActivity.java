/*
 * Edits a free-text remark for one date, stored as a record of its own. The date is required from
 * the launch bundle, and an existing remark record may come with it; the text is shown with a live
 * character count. Leaving by the back key or the action bar's left button saves the text, or
 * deletes the record when the text is empty, and returns the record to the caller as the result.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import api.RecordSyncManager;
import org.json.JSONException;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.DateUtil;
import listener.EmptyActionBarListener;

public class RecordRemarkActivity extends BaseFragmentActivity
implements TextWatcher {

	public static final String TAG = RecordRemarkActivity.class.getSimpleName();

	private ActionBar actionBar;
	private EditText remarkEdit;
	private TextView wordCountView;

	/**
	 * Null until a remark exists or is first saved; replaced by the saved record that
	 * RecordSyncManager returns.
	 */
	private Record record;

	private String recordDate;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_record_mood);

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new EmptyActionBarListener() {
			@Override
			public void onLeftBtnClick() {
				// The result is set before finish so the caller receives it.
				finishWithResult();
				finish();
			}
		});

		remarkEdit = (EditText) findViewById(R.id.et_remark_content);
		remarkEdit.addTextChangedListener(this);
		wordCountView = (TextView) findViewById(R.id.tv_remark_content_number);

		fillRemark();
		updateWordCount();
	}

	@Override
	protected void saveState(Bundle outState) {
		outState.putString("date", recordDate);
		outState.putSerializable("record", record);
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after each edit so the count always matches the text.
		updateWordCount();
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		recordDate = savedInstanceState.getString("date");
		record = (Record) savedInstanceState.getSerializable("record");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(TAG);
		recordDate = bundle.getString("date");
		// A date is required because a new remark record's date is parsed from it.
		if (TextUtils.isEmpty(recordDate)) {
			throw new IllegalArgumentException("recordDateText "
					+ "cannot be empty!");
		}
		record = (Record) bundle.getSerializable("record");
	}

	private void fillRemark() {
		if (record != null) {
			String remark = record.getValue();
			remarkEdit.setText(remark);
			// The cursor goes after the existing text so typing continues at the end.
			remarkEdit.setSelection(remark.length());
		}
	}

	private void updateWordCount() {
		int remarkLength = remarkEdit.getText().length();
		// The format string gets the current character count, e.g. 12 for "feeling good".
		wordCountView.setText(resources.getString(
				R.string.allow_words_number, remarkLength));
	}

	final void finishWithResult() {
		saveRemark();
		Intent intent = new Intent();
		// After a deletion record still holds the deleted object, and it is null if nothing was
		// ever saved; the caller receives it as it stands.
		intent.putExtra("record", record);
		setResult(RESULT_OK, intent);
	}

	/** Deletes the remark record when the text is empty, otherwise saves it. */
	private void saveRemark() {

		// Empty text removes any existing remark instead of saving an empty one.
		if (TextUtils.isEmpty(remarkEdit.getText().toString())) {
			if (record != null) {
				RecordSyncManager.getInstance().deleteRecord(record);
			}
		} else {
			if (record == null) {
				record = new Record();
				// A new remark is created with type 12 and the page's date.
				record.setType(12);
				record.setDate(DateUtil.parseDate(recordDate));
			}
			record.setValue(remarkEdit.getText().toString());
			try {
				// On a JSONException the trace is printed and the local record is kept.
				record = RecordSyncManager.getInstance().saveRecord(record);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Saving happens before the default back handling closes the screen.
		finishWithResult();
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		// Hides the keyboard whenever the screen stops.
		hideKeyboard(remarkEdit.getWindowToken());
		super.onStop();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
