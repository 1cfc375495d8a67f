/*
 * Holds the energy part of the plan page. init inflates plan_energy_view into this layout and
 * caches its two pie containers and five text views. The text setters build an HTML string from a
 * label resource, the given value in a font tag coloured with search_text, and the killc unit
 * string, then render it with Html.fromHtml; the suggested-percent setter writes plain text.
 * Getters and setters expose the cached views so callers can fill the pie layouts themselves.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * 训练计划页面，下方体重摄入图标部分控件
 * 
 */
public class PlanEnergyView extends RelativeLayout {

	/**
	 * 线形half圆形 半圆形
	 */
	private RelativeLayout mLinearOfTopPieView;
	private RelativeLayout mRoundPieView;
	/**
	 * 需要摄入热量 摄入热量的百分比
	 */
	private TextView mTextNeed;
	private TextView mThirdTvEnergy;
	private TextView mThirdTvPercent;
	/**
	 * 建议摄入量热量 百分比
	 */
	private TextView mThirdTvSuggestEnergy;
	private TextView mThirdTvSuggestPercent;
	
	Context mContext;

	public PlanEnergyView(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public PlanEnergyView(Context context, AttributeSet attris) {
		super(context, attris);
		mContext = context;
		init(context);
	}

	public PlanEnergyView(Context context, AttributeSet attris, int def) {
		super(context, attris, def);
		mContext = context;
		init(context);
	}

	/**
	 * Every constructor calls this, so the cached views exist before any text setter runs.
	 */
	void init(Context context) {
		// Inflating with this as root attaches the layout and returns this view, so the lookups
		// below search the inflated children.
		view = LayoutInflater.from(context).inflate(R.layout.plan_energy_view, this);
		mLinearOfTopPieView = (RelativeLayout) view.findViewById(R.id.third_ll);
		mRoundPieView = (RelativeLayout) view.findViewById(R.id.third_ll2);
		mTextNeed = (TextView) view.findViewById(R.id.need_tv);
		mThirdTvEnergy = (TextView) view.findViewById(R.id.third_tvenergy);
		mThirdTvPercent = (TextView) view.findViewById(R.id.third_tvpercent);
		mThirdTvSuggestEnergy = (TextView) view.findViewById(R.id.third_tv_suggestenergy);
		mThirdTvSuggestPercent = (TextView) view.findViewById(R.id.third_tv_suggestpercent);

	}

	/**
	 * 线形半圆Layout
	 * 
	 * @return
	 */
	public RelativeLayout getmLinearOfTopPieView() {
		return mLinearOfTopPieView;
	}

	/**
	 * Replacing a cached view does not change what is on screen; it only changes which view later
	 * calls read or write.
	 */
	public void setmLinearOfTopPieView(RelativeLayout mLinearOfTopPieView) {
		this.mLinearOfTopPieView = mLinearOfTopPieView;
	}

	/**
	 * 圆形半圆LAyout
	 * 
	 * @return
	 */
	public RelativeLayout getmRoundPieView() {
		return mRoundPieView;
	}

	public void setmRoundPieView(RelativeLayout mRoundPieView) {
		this.mRoundPieView = mRoundPieView;
	}

	public TextView getmTextNeed() {
		return mTextNeed;
	}

	public void setmTextNeed(TextView mTextNeed) {
		this.mTextNeed = mTextNeed;
	}

	/**
	 * Example: "1500" renders as the diet_energy_day label, then 1500 in the search_text colour,
	 * then the killc unit; the value is inserted as-is, so it is parsed as HTML too.
	 */
	public void setmTextNeedText(String text) {
		mTextNeed.setText(Html.fromHtml(mContext.getText(R.string.diet_energy_day).toString() + "<font color='" + getResources().getColor(R.color.search_text) + "'>" + text + "</font>" + mContext.getText(R.string.killc).toString()));
	}

	public TextView getmThirdTvPercent() {
		return mThirdTvPercent;
	}

	public void setmThirdTvPercent(TextView mThirdTvPercent) {
		this.mThirdTvPercent = mThirdTvPercent;
	}

	public TextView getmThirdTvEnergy() {
		return mThirdTvEnergy;
	}

	public void setmThirdTvEnergy(TextView mThirdTvEnergy) {
		this.mThirdTvEnergy = mThirdTvEnergy;
	}

	public void setmThirdTvEnergyText(String text) {
		// Same pattern as setmTextNeedText, but with the diet_energy_day_lose label.
		mThirdTvEnergy.setText(Html.fromHtml(mContext.getText(R.string.diet_energy_day_lose).toString() + "<font color='" + getResources().getColor(R.color.search_text) + "'>" + text
				+ "</font>" + mContext.getText(R.string.killc).toString()));
	}

	public TextView getmThirdTvSuggestPercent() {
		return mThirdTvSuggestPercent;
	}

	public void setmThirdTvSuggestPercent(TextView mThirdTvSuggestPercent) {
		this.mThirdTvSuggestPercent = mThirdTvSuggestPercent;
	}

	public void setmThirdTvSuggestText(String text) {
		// Plain text with no label, colour or unit, written to the suggested-percent view.
		mThirdTvSuggestPercent.setText(text);
	}

	public TextView getmThirdTvSuggestEnergy() {
		return mThirdTvSuggestEnergy;
	}

	public void setmThirdTvSuggestEnergy(TextView mThirdTvSuggestEnergy) {
		this.mThirdTvSuggestEnergy = mThirdTvSuggestEnergy;
	}

	public void setmThirdTvSuggestEnergyText(String suggestEat) {
		// Same pattern, with the diet_energy_day_suggest label around the suggested intake.
		mThirdTvSuggestEnergy.setText(Html.fromHtml(mContext.getString(R.string.diet_energy_day_suggest) + "<font color='" + getResources().getColor(R.color.search_text) + "'>" + suggestEat
				+ "</font>" + mContext.getString(R.string.killc)));
	}

	/**
	 * Set by init to the view returned by inflate, which is this layout itself.
	 */
	private View view;

}
