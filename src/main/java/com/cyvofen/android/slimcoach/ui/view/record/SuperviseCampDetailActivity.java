/*
 * Shows one user's sign-in grid for a numbered camp term and lets them sign today, back-fill a
 * missed day, or share their progress. Each onResume asks StakeholderManager for the person's
 * progress, and the answer returns as a PersonProgressEvent. Its sign_info array is turned into
 * per-day states in signStates, which NumberBadgeAdapter reads directly; refreshUi then lays out
 * the title, status text, buttons and money for status "1", "2" or "3". Signing and back-filling
 * are also request and event round trips: signNow leads to a SignStatusEvent, and a confirmed
 * back-fill leads to a SetReSignFlagStatusEvent that opens payment, and the payment result
 * triggers another progress fetch.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import adapter.NumberBadgeAdapter;

import api.StakeholderManager;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.PersonProgrees;
import com.cyvofen.android.slimcoach.event.PersonProgressEvent;
import com.cyvofen.android.slimcoach.event.SetReSignFlagStatusEvent;
import com.cyvofen.android.slimcoach.event.SignStatusEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.service.PayActivity;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import listener.TouchListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SuperviseCampDetailActivity extends BaseFragmentActivity {
	/**
	 * Extra keys shared by start and startAutoSign; initAfterData reads the same keys back.
	 */
	private static String TERM_NUM_EXTRA = "EXTRA_TERM_NUM";
	private static String AUTO_SIGN_EXTRA = "EXTRA_AUTO_SIGN";
	
	/**
	 * Size of signStates. The grid adapter is built over this fixed array, and the array object is
	 * never reassigned, only its entries.
	 */
	private static final int DAY_COUNT = 21;
	/**
	 * Per-day cell states written into signStates. EMPTY is used before the camp starts, SIGNED
	 * and UNSIGNED come from sign_info, and the two ONGOING values mark the last sign_info entry,
	 * which refreshUi treats as today.
	 */
	private static final int EMPTY_STATE = 0;
	private static final int SIGNED_STATE = 1;
	private static final int UNSIGNED_STATE = 2;
	private static final int SIGNED_ONGOING = 3;
	private static final int UNSIGNED_ONGOING = 4;
	/**
	 * Request code for the payment screen opened after a back-fill is accepted; onActivityResult
	 * refetches progress when that screen returns.
	 */
	private static final int REQUEST_PAY_SIGN = 10068;
	/**
	 * Value that marks a day as signed in sign_info, and the status the sign and back-fill events
	 * must report for success.
	 */
	private static final int SIGNED_FLAG = 1;
	
	private TextView titleView;
	private View closeView;
	private GridView gridView;
	private BaseAdapter gridAdapter;
	private TextView signStatusView;
	private TextView retroactiveTipView;
	private TextView remainTimesView;
	private TextView moneyView;
	private TextView moneyTipView;
	private Button signButton;
	private Button shareButton;
	private String termNum;
	private boolean autoSign;
	
	/**
	 * Shared by reference with NumberBadgeAdapter and passed to the share screen; countSigned and
	 * refreshUi change it in place and then call refreshGrid.
	 */
	private int[] signStates = new int[DAY_COUNT];
	private PersonProgrees progress;
	/**
	 * Latest per-day sign flags from the server, whose last entry refreshUi treats as today; its
	 * length is the number of days counted so far.
	 */
	private Integer[] signInfo;
	/**
	 * Number of SIGNED_FLAG entries in signInfo. countSigned sets it and the sign-success handler
	 * keeps it in step.
	 */
	private int signedCount;

	public static void start(Context context, String termNum) {
		Intent intent = new Intent(context, SuperviseCampDetailActivity.class);
		intent.putExtra(TERM_NUM_EXTRA, termNum);
		context.startActivity(intent);
	}
	
    /**
     * Same as start, but also sets the auto-sign flag, which makes refreshUi send one sign request
     * the first time it sees an ongoing camp not yet signed today.
     */
    public static void startAutoSign(Context context, String termNum) {
        Intent intent = new Intent(context, SuperviseCampDetailActivity.class);
        intent.putExtra(TERM_NUM_EXTRA, termNum);
        intent.putExtra(AUTO_SIGN_EXTRA, true);
        context.startActivity(intent);
    }
	
	@Override
	protected void initAfterData() {
		super.initAfterData();
		termNum = getIntent().getStringExtra(TERM_NUM_EXTRA);
		autoSign = getIntent().getBooleanExtra(AUTO_SIGN_EXTRA, false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Progress is refetched each time the screen comes to the front, so returning to it always
		// redraws from the server's latest data.
		StakeholderManager.getInstance().getPersonProgress(termNum);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_supervise_camp_detail);
		setupViews();
	}

	private void setupViews() {
		titleView = (TextView) findViewById(R.id.actionbar_tv_title);
		closeView = findViewById(R.id.actionbar_ibtn_left);
		gridView = (GridView) findViewById(R.id.gv_number);
		signStatusView = (TextView) findViewById(R.id.tv_sign_status);
		retroactiveTipView = (TextView) findViewById(R.id.tv_retroactive_tip);
		remainTimesView = (TextView) findViewById(R.id.tv_remain_times);
		moneyView = (TextView) findViewById(R.id.tv_money);
		moneyTipView = (TextView) findViewById(R.id.tv_money_tip);
		// The first call builds the adapter over signStates, which starts as all EMPTY_STATE (0)
		// entries.
		refreshGrid();
		
		signButton = (Button) findViewById(R.id.btn_sign);
		shareButton = (Button) findViewById(R.id.btn_share);
		
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishPage();
			}
		});
		
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onGridItemClick(position);
			}
		});
		
		// Logs an analytics event tagged with the page it came from, then asks the server for
		// today's sign status.
		signButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("from", "signpage");
				MobclickAgent.onEvent(appContext, "btn_ycj_sign", params);
				signNow();
			}
		});
		
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(appContext, "btn_sign_share");
				// Status "2" (ongoing) shares the current grid and fee; any other status opens the
				// result screen, which counts a fee above zero as success.
				if ("2".equals(progress.getStatus())) {
					SuperviseCampSignInShareActivity.launch(SuperviseCampDetailActivity.this, signStates, progress.getEvery_fee());
				}else{
					SuperviseCampResultActivity.start(SuperviseCampDetailActivity.this, progress.getTerm_num(), progress.getEvery_fee());
				}
			}
		});
	}

	/**
	 * Creates the adapter once. Later calls rely on signStates being changed in place and only
	 * trigger a redraw.
	 */
	private void refreshGrid() {
		if (gridAdapter == null) {
			gridAdapter = new NumberBadgeAdapter(this, signStates);
			gridView.setAdapter(gridAdapter);
		} else {
			gridAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * On success, countSigned both counts the signed days and rewrites signStates, which refreshUi
	 * reads next; a finished event without data goes to showLoginIfNeeded instead.
	 */
	public void onEventMainThread(PersonProgressEvent e) {
		if (e.isEnabled()) {
			progress = e.getProgress();
			this.signInfo = progress.getSign_info();
			signedCount = countSigned(signInfo);
			refreshUi();
		} else if (e.isFinished()) {
			showLoginIfNeeded();
		}
	}
	
	/**
	 * Applies today's sign locally instead of refetching. It does so only if the last entry is not
	 * already signed, so a repeated event cannot count the same day twice. With sign_info [1,0,0]
	 * and a count of 1, a success gives [1,0,1], a count of 2, and opens the success dialog.
	 */
	public void onEventMainThread(SignStatusEvent e) {
		if (e.isEnabled() && e.getStatus() == SIGNED_FLAG) {
			if (this.signInfo[this.signInfo.length - 1] != SIGNED_FLAG) {
				this.signInfo[this.signInfo.length - 1] = SIGNED_FLAG;
				signedCount++;
				refreshUi();
				showSignSuccessDialog();
			}
		} else if (e.isFinished()) {
			showLoginIfNeeded();
		}
	}
	
	public void onEventMainThread(SetReSignFlagStatusEvent e) {
		// Re-enables the grid, which showResignDialog disabled while the back-fill request was
		// pending; on success it opens payment with request code REQUEST_PAY_SIGN.
		gridView.setEnabled(true);
		if (e.isEnabled() && e.getStatus() == SIGNED_FLAG) {
			PayActivity.startForResult(this, 3, REQUEST_PAY_SIGN);
		} else if (e.isFinished()) {
			showLoginIfNeeded();
		}
	}
	
	private void signNow() {
		// Does nothing until a progress with a non-empty term number has arrived.
		if (progress != null && !TextUtils.isEmpty(progress.getTerm_num())) {
			StakeholderManager.getInstance().getSignStatus(progress.getTerm_num());
		}
	}
	
	private void showSignSuccessDialog() {
		final Dialog dialog = new Dialog(this, R.style.DialogNormalView);
		View v = View.inflate(this, R.layout.dialog_sign_success_share, null);
		TextView dateView = (TextView) v.findViewById(R.id.tv_date);
		// The text is filled with the total days so far and the signed count, for example 5 and 4.
		dateView.setText(getString(R.string.str_camp_share_date, signInfo.length, signedCount));
		v.findViewById(R.id.iv_close).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
		
		v.findViewById(R.id.tv_go_perform).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						MobclickAgent.onEvent(appContext, "btn_sign_suc_doit");
						dialog.dismiss();
						Intent intent = new Intent(SuperviseCampDetailActivity.this, MainActivity.class);
						intent.putExtra(MainActivity.EXTRA_TAG_NAME, R.id.tab_home);
						startActivity(intent);
					}
				});
		
		v.findViewById(R.id.tv_share_for_encourage).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						MobclickAgent.onEvent(appContext, "btn_sign_suc_share");
						dialog.dismiss();
						SuperviseCampSignInShareActivity.launch(SuperviseCampDetailActivity.this, signStates, progress.getEvery_fee());
					}
				});
		dialog.setContentView(v);
		dialog.show();
		MobclickAgent.onEvent(appContext, "tips_sign_suc");
	}
	
	/**
	 * Lays out the screen from progress, signInfo and signedCount, so countSigned must have run
	 * first. Status "1" blanks the grid and shows a disabled button with the start date. Status
	 * "2" marks the last day as today, enables the button only if today is unsigned, and may
	 * auto-sign. Status "3" hides the button. The share button starts hidden and is shown only
	 * when today is signed in "2" or every day is signed in "3".
	 */
	@SuppressWarnings("deprecation")
	private void refreshUi() {
		String status = progress.getStatus();
		shareButton.setVisibility(View.INVISIBLE);
		if ("1".equals(status)) {
			titleView.setText(R.string.str_camp_title_prepare);
			signStatusView.setText(getString(R.string.str_camp_status_prepare,
					progress.getStartMonth(), progress.getStartDay()));
			// Before the start, every cell is reset to empty, overriding what countSigned wrote.
			Arrays.fill(signStates, EMPTY_STATE);
			refreshGrid();
			setRetroactiveTipVisible(false);
			moneyTipView.setText(R.string.str_camp_money_tip2);
			updateSignButton(true, false, getString(R.string.str_camp_sign_button_text3, progress.getStartMonth(), progress.getStartDay()));
			shareButton.setVisibility(View.GONE);
		} else if ("2".equals(status)) {
			titleView.setText(getString(R.string.str_camp_title_ongoing,
					signInfo.length, signedCount));
			
			// 是否签过今天
			boolean signed = (signInfo[signInfo.length - 1] == SIGNED_FLAG);

			signStatusView.setText(
					signed
							? R.string.str_camp_status_ongoing_signed
							: R.string.str_camp_status_ongoing_sign_non);
			// Only today's cell is switched to an ongoing state; earlier cells keep the states
			// countSigned gave them.
			if (signInfo[signInfo.length - 1] == SIGNED_FLAG) {
				signStates[signInfo.length - 1] = SIGNED_ONGOING;
			} else {
				signStates[signInfo.length - 1] = UNSIGNED_ONGOING;
			}
			refreshGrid();
			// The back-fill tip is shown whenever any day, today included, is unsigned; 5 days
			// with 4 signed shows it.
			setRetroactiveTipVisible(signedCount != signInfo.length);
			if(signed){
				shareButton.setVisibility(View.VISIBLE);
			}

			moneyTipView.setText(R.string.str_camp_money_tip1);
			updateSignButton(
					true,
					!signed,
					getString(signed
							? R.string.str_camp_sign_button_text1
							: R.string.str_camp_sign_button_text2));
			
			// 如果当前是要自动签到
			if (autoSign && !signed) {
				// Clearing the flag first means later refreshes, such as the one after the sign
				// succeeds, do not sign again.
				autoSign = false;
				signNow();
			}
		} else if ("3".equals(status)) {
			titleView.setText(getString(R.string.str_camp_title_end, progress.getTerm_num()));
			signStatusView.setText(getString(R.string.str_camp_status_end, signedCount));
			refreshGrid();
			setRetroactiveTipVisible(false);
			moneyTipView.setText(R.string.str_camp_money_tip2);
			updateSignButton(false, false, null);
			shareButton.setVisibility(View.GONE);
			if(signInfo.length == signedCount){
				shareButton.setVisibility(View.VISIBLE);
			}
		}
		// Shown for every status. The first value is the one onGridItemClick checks before it
		// allows a back-fill.
		remainTimesView.setText(getString(R.string.str_camp_remain_times, 
				progress.getReset_sign_limit(), progress.getRe_sign_limit()));
		
		// Formatted to two decimals in the default locale, so 3.5 becomes "3.50".
		String monyeValue = String.format("%.2f", progress.getEvery_fee());
    	moneyView.setVisibility(View.VISIBLE);
    	moneyView.setText(getString(R.string.str_camp_money, monyeValue));
	}
	
	/**
	 * A hidden button is INVISIBLE, so it keeps its space, and its enabled state and text are left
	 * unchanged.
	 */
	private void updateSignButton(boolean visible, boolean enabled, String text) {
		if (!visible) {
			signButton.setVisibility(View.INVISIBLE);
		} else {
			signButton.setVisibility(View.VISIBLE);
			signButton.setEnabled(enabled);
			signButton.setText(text);
		}
	}
	
	/**
	 * A single pass that also rewrites signStates[i] for each day in signInfo; slots past
	 * signInfo's length keep their previous values. [1,0,1] returns 2 and sets the states SIGNED,
	 * UNSIGNED, SIGNED.
	 */
	private int countSigned(Integer[] signInfo) {
		int result = 0;
		for (int i = 0, len = signInfo.length; i < len; ++i) {
			if (signInfo[i] == SIGNED_FLAG) {
				result++;
				signStates[i] = SIGNED_STATE;
			} else {
				signStates[i] = UNSIGNED_STATE;
			}
		}
		return result;
	}
	
	private void setRetroactiveTipVisible(boolean visible) {
		retroactiveTipView.setVisibility(visible
				? View.VISIBLE
				: View.INVISIBLE);
	}
	
	private void finishPage() {
		finish();
	}
	
	/**
	 * Back-fill is offered only while the camp is ongoing, only for past days (the last index,
	 * today, is excluded) and only for unsigned ones; with 5 days, positions 0 to 3 qualify. Grid
	 * cells past signInfo's length are ignored. The remaining-count check comes last, so a toast
	 * appears only for an otherwise eligible day.
	 */
	private void onGridItemClick(final int position) {
		if (progress != null
				&& "2".equals(progress.getStatus())
				&& position < signInfo.length - 1
				&& signInfo[position] != SIGNED_FLAG) {
			if (progress.getReset_sign_limit() > 0) {
				showResignDialog(position);
			} else {
				ToastUtil.showCenterToast(R.string.str_camp_remain_times_not_enough);
			}
		}
	}
    
    /**
     * onDown only dismisses. onUp logs, dismisses, and disables the grid until
     * SetReSignFlagStatusEvent re-enables it, so no second back-fill can start; it then sends the
     * chosen day index to the server.
     */
    private void showResignDialog(final int position) {
    	MobclickAgent.onEvent(appContext, "tips_ycj_kiss");
    	final SelectDialog2 dialog = new SelectDialog2(this);
    	dialog.setContentRes(R.string.str_camp_resign_dialog_content);
        dialog.setLeftTextRes(R.string.btn_cancel);
        dialog.setRightTextRes(R.string.btn_confirm);
        dialog.setListener(new TouchListener() {

            @Override
            public void onDown(View v, int x, int y, Object obj) {
                dialog.dismiss();
            }

            @Override
            public void onUp(View v, int x, int y, Object obj) {
            	MobclickAgent.onEvent(appContext, "tips_ycj_kiss_yes");
                dialog.dismiss();
                gridView.setEnabled(false);
                StakeholderManager.getInstance().setReSignFlagStatus(progress.getTerm_num(), position);
            }
        });
        dialog.show();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// Any return from the payment screen, whatever its resultCode, refetches progress, so a
		// completed back-fill shows up in the grid.
		if (requestCode == REQUEST_PAY_SIGN) {
			StakeholderManager.getInstance().getPersonProgress(termNum);
		}
	}
}
