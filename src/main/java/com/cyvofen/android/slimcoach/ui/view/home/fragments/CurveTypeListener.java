/*
 * Callbacks a curve-type page uses to report the chosen type or to ask to close.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

/**
 * 曲线类型页的宿主 (CurveActivity): 选中的曲线类型与返回
 */
public interface CurveTypeListener {

	void onUnitChanged(int type);

	void onClose();
}
