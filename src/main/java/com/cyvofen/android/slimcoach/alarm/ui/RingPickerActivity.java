/*
 * Lets the user pick an alarm sound from two tabs, system rings and music, or choose mute, and
 * previews the pick as it changes. The current sound arrives as the launch intent's data URI.
 * initTab uses it to tick mute or to check one tab's radio button, and the radio group listener
 * then stops playback and refills the shared ringEntitylist through initRings or initMusics. The
 * confirm button builds the result from the mute box and selRingEntity and finishes.
 */
package com.cyvofen.android.slimcoach.alarm.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syviza.entity.RingEntity;
import com.syviza.media.MusicManager;
import com.syviza.media.RingManager;
import com.syviza.media.RingPlayer;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.RingPickerAdapter;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

import java.util.ArrayList;
import java.util.List;

public class RingPickerActivity extends ActivityBase implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "RingPickerActivity";

	ListView mRingListView = null;
	View mNullView = null;
	CheckBox mNullCheckBox = null;
	RingPickerAdapter mAdapter = null;

	Button mConfirmBtn;
	RingPlayer mRingPlayer;
	List<RingEntity> ringEntitylist = null;
	MediaPlayer mPlayer = null;
	boolean playing = false;

	/**
	 * Sound URI the activity was launched with; it is passed to both list loaders and compared
	 * with "default" to preselect the default entry.
	 */
	Uri mUri = null;
	Handler mHandler = new Handler();

	RadioGroup optGroup;
	/**
	 * True when the launch URI points into external media, which opens the music tab instead of
	 * the rings tab.
	 */
	boolean isExternalRing = false;
	/**
	 * Set on every item tap, even one that unchecks the item, and never cleared, so it alone
	 * decides RESULT_OK in setResultData.
	 */
	RingEntity selRingEntity;

	public static final String RESULT_URI_STRING_EXTRA = "uriString";
	public static final String RESULT_MUTE_EXTRA = "mute";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_picker);
		mRingPlayer = new RingPlayer(this);
		ringEntitylist = new ArrayList<RingEntity>();
		initRes();
		initTab();
	}

	private void initRes() {
		initBase();
		setHeadText(R.string.ring);
		mConfirmBtn = (Button) findViewById(R.id.action_btn_3);
		mConfirmBtn.setText(R.string.confirm);
		mConfirmBtn.setVisibility(View.VISIBLE);
		mConfirmBtn.setOnClickListener(this);

		mNullView = findViewById(R.id.null_layout);
		mNullCheckBox = (CheckBox) findViewById(R.id.null_check_box);
		optGroup = (RadioGroup) findViewById(R.id.opt_group);
		mRingListView = (ListView) findViewById(R.id.ring_listview);
		mAdapter = new RingPickerAdapter(this);
		mRingListView.setAdapter(mAdapter);
		mRingListView.setOnItemClickListener(this);

		// Switching tabs stops any preview and rebuilds the list for that tab; initTab relies on
		// this listener to load the first list, so it must be registered before initTab checks a
		// button.
		optGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (mRingPlayer != null) {
					mRingPlayer.stopPlayer();
				}
				switch (checkedId) {
				case R.id.btn_tab1:
					initRings();
					break;
				case R.id.btn_tab2:
					initMusics();
					break;
				default:
					break;
				}
			}
		});

		// Tapping anywhere on the mute row toggles its check box, which then runs the listener
		// below.
		mNullView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNullCheckBox != null) {
					mNullCheckBox.toggle();
				}
			}
		});

		mNullCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only ticking mute acts: it stops the preview and clears the list
						// selection, while unticking changes nothing.
						if (isChecked) {
							if (mRingPlayer != null) {
								mRingPlayer.stopPlayer();
							}
							if (mAdapter != null) {
								mAdapter.initSelectState();
							}
						}
					}
				});
	}

	/**
	 * 初始化
	 */
	private void initTab() {
		// A missing URI or the literal "mute" ticks mute; any other URI only decides the tab here.
		Uri uri = getIntent().getData();
		if (uri == null || "mute".equals(uri.toString())) {
			Log.i(TAG, "intent uri is null !! ");
			mNullCheckBox.setChecked(true);
		} else {
			String uriStr = uri.toString();
			if (!TextUtils.isEmpty(uriStr)) {
				isExternalRing = uriStr.contains("media/external/");
			}
		}
		mUri = uri;
		Log.i(TAG, "intent uri: " + uri + ", isExternalRing= " + isExternalRing);
		// Checking a radio button fires the group listener, which loads that tab's list; a start
		// on mute always lands on the rings tab.
		if (isExternalRing) {
			RadioButton rbtn2 = (RadioButton) findViewById(R.id.btn_tab2);
			rbtn2.setChecked(true);
		} else {
			RadioButton rbtn1 = (RadioButton) findViewById(R.id.btn_tab1);
			rbtn1.setChecked(true);
		}
	}

	/**
	 * Play or stop ring due to the changed selected state.
	 */
	private void updatePlayer(boolean selected) {
		if (selected) {
			mRingPlayer.play(selRingEntity);
		} else {
			mRingPlayer.stopPlayer();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initRings() {
		initList();
		// The rings tab starts with a default entry whose URI string is "default", so position 0
		// is the default ring and the fetched rings follow it.
		ringEntitylist.add(getDefaultRing());
		List<RingEntity> list = RingManager.getRingEntityList(this,
				7, mUri);
		if (list != null) {
			ringEntitylist.addAll(list);
		}
		mAdapter.updateDataSet(ringEntitylist);
	}

	private void initMusics() {
		initList();
		// The music tab has no default entry, so its positions map straight to the fetched list.
		List<RingEntity> list = MusicManager.getRingEntityList(this, mUri);
		if (list != null) {
			ringEntitylist.addAll(list);
		}
		mAdapter.updateDataSet(ringEntitylist);
	}

	private void initList() {
		if (ringEntitylist == null) {
			ringEntitylist = new ArrayList<RingEntity>();
		} else {
			ringEntitylist.clear();
		}
	}

	private RingEntity getDefaultRing() {
		boolean selState = false;
		if (mUri != null) {
			selState = "default".equals(mUri.toString());
		}
		String title = getString(R.string.default_ring);
		RingEntity entity = new RingEntity(title, "default",
				selState);
		return entity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Skip header rows to get the adapter index; with one header, a tap at position 3 reads
		// item 2.
		final int location = position - mRingListView.getHeaderViewsCount();
		if (mAdapter != null) {
			// Any item tap unticks mute, which lets setResultData report the item instead of
			// silence.
			mNullCheckBox.setChecked(false);
			final RingPickerAdapter.PickerHolder holder = (RingPickerAdapter.PickerHolder) view.getTag();
			// The toggle, the adapter update and the preview run 100 ms after the tap, on the
			// handler created with the activity.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (holder != null) {
						holder.checkBox.toggle();
					}
					boolean selState = holder.checkBox.isChecked();
					mAdapter.updateSelectPosition(location, selState);
					selRingEntity = mAdapter.getItem(location);
					updatePlayer(selRingEntity.isChecked());
				}
			}, 100);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_btn_3:
			setResultData();
			finish();
			break;

		default:
			break;
		}
	}

	private void setResultData() {
		// RESULT_OK only records that some entry was tapped; mute is reported through the extra,
		// not the code.
		int resultCode = Activity.RESULT_CANCELED;
		if (selRingEntity != null) {
			resultCode = Activity.RESULT_OK;
		}
		// The launch intent is reused as the result, so when mute is ticked or nothing was tapped
		// its original data URI goes back unchanged.
		Intent data = getIntent();
		boolean mute = mNullCheckBox.isChecked();
		data.putExtra(RESULT_MUTE_EXTRA, mute);
		if (!mute && selRingEntity != null) {
			String uriString = selRingEntity.getUri();
			data.putExtra(RESULT_URI_STRING_EXTRA, uriString);
			Log.i(TAG, "resultCode= " + resultCode + ", uriString: " + uriString);
			if (!TextUtils.isEmpty(uriString)) {
				Uri uri = Uri.parse(uriString);
				data.setData(uri);
			}
		}
		setResult(resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Stop any preview so sound does not go on after the picker closes.
		if (mRingPlayer != null) {
			mRingPlayer.stopPlayer();
		}
		super.onDestroy();
	}
}
