/*
 * Shows a fixed list of titled text cards, one per entry of two parallel string arrays loaded from
 * resources. initBeforeData loads the arrays and spacing into fields, then initView builds the
 * cards in a LinearLayout with a divider between neighbours and one at the bottom.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import listener.EmptyActionBarListener;

public class MenstruationActivity extends BaseFragmentActivity {

	public static final String TAG = MenstruationActivity.class.getSimpleName();

	private int paddingPx;
	private int spacingPx;

	private LinearLayout container;
	
	private View currentItemView;
	private View dividerView;

	/**
	 * Static and filled in initBeforeData; titles and contents are paired by index, so tips needs
	 * at least as many entries as menses.
	 */
	public static String[] menses,tips;


	@Override
	protected void initView() {
		setContentView(R.layout.activity_menstruation);

		initActionBar();
		buildItems();
	}

	@Override
	protected void initBeforeData() {
		paddingPx = resources.getDimensionPixelOffset(R.dimen.page_padding);
		spacingPx = resources.getDimensionPixelOffset(R.dimen.card_spacing);
		menses = resources.getStringArray(R.array.menstruation_title);
		tips = resources.getStringArray(R.array.menstruation_content);
	}


	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new EmptyActionBarListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	private void buildItems() {
		container = (LinearLayout) findViewById(R.id.llyt_container);
		// The number of titles sets the number of cards.
		int itemCount = menses.length;
		for (int i = 0; i < itemCount; i ++) {
			addItem(i);
		}
		addBottomDivider();
	}

	private void addItem(int pos) {
		currentItemView = View.inflate(this, R.layout.item_title_content_vertical, null);
		currentItemView.setBackgroundColor(Color.WHITE);
		TextView title = (TextView) currentItemView.findViewById(R.id.item_tv_title);
		title.setText(menses[pos]);
		title.setPadding(paddingPx, 0, 0, 0);
		TextView content = (TextView) currentItemView.findViewById(R.id.item_tv_content);
		content.setText(tips[pos]);
		content.setPadding(paddingPx, spacingPx, spacingPx, spacingPx);

		// A divider is inflated on each call but added only from the second card on, so it sits
		// between cards and never above the first.
		dividerView = View.inflate(this, R.layout.divider_between_card, null);
		if (pos > 0)
			container.addView(dividerView);
		container.addView(currentItemView);
	}


	private void addBottomDivider() {
		// A plain view whose height is the divider dimension and whose width matches the container
		// closes off the last card.
		View divider = new View(this);
		divider.setBackgroundColor(resources.getColor(R.color.divider));
		LinearLayout.LayoutParams params = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height = resources.getDimensionPixelOffset(R.dimen.divider_height);
		container.addView(divider, params);
	}

}
