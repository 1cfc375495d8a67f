/*
 * Lets the user pick one or more diseases from a checkbox list and either saves the choice to the
 * server or passes it on to the next plan-setup screen. The checked state lives in the static
 * ReasonListAdapter.mMapSelectedStatus map, keyed by list position. onStart loads it from the
 * user's stored disease string, the item click listener keeps it consistent, and mNextListener
 * reads it back. The listener turns the state into a string of 1-based positions with a trailing
 * comma, such as "1,3,". When the screen is opened from the user center, that string is uploaded,
 * and uiHandler writes it to the local database once the upload reports success.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.ReasonListAdapter;
import com.cyvofen.android.slimcoach.adapter.ReasonListAdapter.ViewHolder;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.service.UploadSelfinfoTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.gson.parser.LongParser;

@SuppressLint("HandlerLeak")
public class FormulateDiseaseActivity extends FormulateBase implements OnClickListener {

	protected ListView mListview;
	protected TextView mReasonBoldTv;
	private TextView mTipsItem;
	/**
	 * Disease labels from the R.array.diseases resource, in list order.
	 */
	private String[] mStringLabel;
	/**
	 * Adapter rows: row i is a one-entry map from the text of i to label i, for example {"0":
	 * first label}.
	 */
	private List<Map<String, Object>> list_values;
	private RelativeLayout mMidLayout;
	private ImageView mDivider, mBottomDivider;
	private User mUser;
	/**
	 * Stored disease codes after splitting on commas. Each code is a 1-based list position.
	 */
	private String[] diseaseList = new String[0];
	/**
	 * Last selection string built by mNextListener. uiHandler reads the same value when writing to
	 * the database after a successful upload, so it must not be rebuilt between the upload and the
	 * reply.
	 */
	private StringBuffer sb = new StringBuffer("");
	/**
	 * Runs on the main thread. It enables Next, shows the progress dialog, or handles the upload
	 * result.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mNext.setEnabled(true);
			} else if (msg.what == SHOWDLOG) {
				showDl((String) msg.obj);
			} else if (msg.what == UploadSelfinfoTask.UPLOAD_USERINFO) {
				// The dialog is dismissed before the result is checked, so it closes on both
				// success and failure.
				cancleDl();
				LongParser lp = (LongParser) msg.obj;
				if (lp != null && lp.isSuccess()) {
					// The local row is changed only after the server accepts the value. A return
					// of zero or less counts as a failed save and keeps the screen open.
					int updateData = Dao.getUserDao().updateDiseaseType(PrefConf.getUid(), sb.toString());
					if (updateData > 0) {
						ToastManager.show(FormulateDiseaseActivity.this, getString(R.string.userinfo_save_succ));
						finish();
					} else {
						ToastManager.show(FormulateDiseaseActivity.this, getString(R.string.userinfo_save_fatal));
					}
				} else {
					ToastManager.show(FormulateDiseaseActivity.this, getString(R.string.userinfo_save_fatal));
				}

			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reason);
		ActManager.addActivityList(FormulateDiseaseActivity.this);
		initFormulateBase();
		initBase();
		initResource();
		initFisrtPage();
	}

	protected void initResource() {
		mListview = (ListView) findViewById(R.id.listview1);
		mReasonBoldTv = (TextView) findViewById(R.id.reason_bold);
		mTipsItem = (TextView) findViewById(R.id.show_tips);
		mMidLayout = (RelativeLayout) findViewById(R.id.reason_mid);
		mDivider = (ImageView) findViewById(R.id.divider);
		mBottomDivider = (ImageView) findViewById(R.id.bottom_divider_img);
		mMidLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		mListview.setDividerHeight(0);
		mDivider.setVisibility(View.INVISIBLE);
		mBottomDivider.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the adapter rows once per creation. onStart reuses them every time the screen becomes
	 * visible.
	 */
	private void initFisrtPage() {
		mUser = UserData.get().getUser(true);
		list_values = new ArrayList<Map<String, Object>>();
		mStringLabel = this.getResources().getStringArray(R.array.diseases);
		int size = mStringLabel.length;
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(String.valueOf(i), mStringLabel[i]);
			list_values.add(map);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// initData builds a new adapter on each start, and the selection map is then refilled from
		// the user's stored codes.
		initFormulateView();
		initData();
		if (isFromUserCenter) {
			mHeadTv.setText(R.string.complete_selfinfo);
			mReasonBoldTv.setVisibility(View.VISIBLE);
			mReasonBoldTv.setText(getString(R.string.formulate_disease_choose));
			mTipsItem.setVisibility(View.VISIBLE);

			MobclickAgent.onEvent(this, "in_diseases_history_changed");
		} else {
			mHeadTv.setText(R.string.your_disease);
			mReasonBoldTv.setVisibility(View.GONE);
			mTipsItem.setVisibility(View.GONE);
			MobclickAgent.onEvent(this, "in_diseases_history");
		}

		// Stored codes are 1-based. For example, "1,3," splits to ["1","3"] (Java drops the
		// trailing empty piece) and checks positions 0 and 2.
		if (!TextUtils.isEmpty(mUser.getDiseaseType())) {
			diseaseList = mUser.getDiseaseType().split(",");
			for (int i = 0; i < diseaseList.length; i++) {
				ReasonListAdapter.mMapSelectedStatus.put(Integer.valueOf(diseaseList[i]) - 1, true);
			}
		} else {
			// With no stored value, position 5 is pre-checked.
			ReasonListAdapter.mMapSelectedStatus.put(5, true);
		}

		// Next and Store share one listener, so both run the same validation and save path.
		mNextListener listener = new mNextListener();
		mNext.setOnClickListener(listener);
		mStoreBtn.setOnClickListener(listener);
		mBack.setOnClickListener(this);
	}

	/**
	 * Sets up the adapter, multi-choice mode, the tips link and the rule that keeps the selection
	 * consistent.
	 */
	void initData() {
		final ReasonListAdapter adapter = new ReasonListAdapter(FormulateDiseaseActivity.this, list_values, true);
		mListview.setAdapter(adapter);
		mListview.setItemsCanFocus(false);
		mNext.setEnabled(true);
		mListview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mReasonBoldTv.setVisibility(View.GONE);
		mTipsItem.setText(R.string.disease_tips_info);
		mTipsItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FormulateDiseaseActivity.this, FormulateDiseaseDetailsActivity.class);
				intent.putExtra("from", "formulateDisease");
				// The tips screen gets the fixed codes 1 to 5, so it shows all five disease notes
				// whatever is currently checked.
				intent.putExtra("list", "1,2,3,4,5");
				startActivity(intent);
			}
		});

		mListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's ViewHolder tag holds the checkbox. Toggling it keeps the visible box
				// and the stored state in step.
				ViewHolder vHollder = (ViewHolder) view.getTag();
				vHollder.checkbox.toggle();
				ReasonListAdapter.mMapSelectedStatus.put(position, vHollder.checkbox.isChecked());
				// Picking any row except the last clears the last row. If the last row ends up
				// checked, every other row is cleared, so the last row is exclusive.
				if (position != mListview.getCount() - 1) {
					ReasonListAdapter.mMapSelectedStatus.put(mListview.getCount() - 1, false);
				}
				if (ReasonListAdapter.mMapSelectedStatus.get(mListview.getCount() - 1)) {
					for (int i = 0; i < mListview.getCount() - 1; i++) {
						ReasonListAdapter.mMapSelectedStatus.put(i, false);
					}
				}
				adapter.notifyDataSetChanged();
				// Counts unchecked rows from the top until the first checked one. temp reaches the
				// row count only when nothing is checked, which disables Next. For example, 6 rows
				// all unchecked gives temp 6.
				int temp = 0;
				for (int j = 0; j < mListview.getCount(); j++) {
					if (!ReasonListAdapter.mMapSelectedStatus.get(j)) {
						temp++;
					} else {
						break;
					}
				}
				if (temp >= mListview.getCount()) {
					mNext.setEnabled(false);
				} else {
					mNext.setEnabled(true);
				}

			}
		});

	}

	/**
	 * Returns true for every key, so no key press reaches the default handling. Back closes the
	 * screen through the overridden finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		MobclickAgent.onPause(this);

		super.onPause();
	}

	/**
	 * Validates the checkboxes, builds the code string, and then either uploads it or moves on in
	 * the setup flow.
	 */
	private class mNextListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (DataManager.getInstance().checkCheckBoxState(mListview)) {
				int size = mListview.getCount();
				boolean isLastChecked = false;
				// Rebuilt from scratch on each click. Checked positions 0 and 2 give "1,3,".
				sb = new StringBuffer("");
				for (int i = 0; i < size; i++) {
					if (ReasonListAdapter.mMapSelectedStatus.get(i)) {
						sb.append(i + 1);
						sb.append(",");
						if (i == size - 1) {
							isLastChecked = true;
						}
					}
				}
				if (isFromUserCenter) {
					if (NetWork.isConnected(FormulateDiseaseActivity.this)) {
						// An upload starts only when the new string differs from the stored one.
						// An unchanged selection does nothing and leaves the screen open.
						if (!sb.toString().equals(mUser.getDiseaseType())) {
							startShowDlg(uiHandler, getString(R.string.userinfo_saving));
							// The task reports back through uiHandler with UPLOAD_USERINFO and a
							// LongParser.
							new UploadSelfinfoTask(FormulateDiseaseActivity.this, PrefConf.getToken(), uiHandler,
									"disease_type", sb.toString()).start();
						}
					} else {
						ToastManager.show(FormulateDiseaseActivity.this, getString(R.string.network_not_connected));
					}
				} else {
					// In the setup flow the value is only set on the in-memory user. Nothing is
					// written to the database here.
					mUser.setDiseaseType(sb.toString());
					int crowdType = mUser.getCrowdType();
					int age = mUser.getAge();
					// Adults who checked the last row and whose crowd type is not 1 to 4 skip the
					// details screen. Everyone else is shown the details screen first.
					if (age >= 18 && isLastChecked && crowdType != 1 && crowdType != 2 && crowdType != 3
							&& crowdType != 4) {
						Intent intent = new Intent(FormulateDiseaseActivity.this, FormulateActiveActivity.class);
						intent.putExtra("formulate", true);
						startActivity(intent);
					} else {
						Intent intent = new Intent(FormulateDiseaseActivity.this, FormulateDiseaseDetailsActivity.class);
						startActivity(intent);
					}
				}
			} else {
				ToastManager.show(FormulateDiseaseActivity.this, R.string.option_shoushou);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back)
			finish();
	}

	/**
	 * After the activity finishes, the in-memory user's disease type is reset to an empty string.
	 * This also happens after a successful save and when leaving the setup flow.
	 */
	@Override
	public void finish() {
		super.finish();
		mUser.setDiseaseType("");
	}
}
