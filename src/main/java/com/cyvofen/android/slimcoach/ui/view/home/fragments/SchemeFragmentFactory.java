/*
 * Singleton that maps a type tag to a scheme fragment; TYPE_RECOMMEND and TYPE_DIY each give a new
 * instance on every call.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

/**
 * 方案页面fragment，工厂类：推荐方案和自定义方案
 */
public class SchemeFragmentFactory {

	public static final String TYPE_RECOMMEND = "scheme_recommend";
	public static final String TYPE_DIY = "scheme_diy";

	private static final SchemeFragmentFactory instance = new SchemeFragmentFactory();

	private SchemeFragmentFactory() {
	}

	public static SchemeFragmentFactory getInstance() {
		return instance;
	}

	public SchemeFragment createFragment(String fragTag) {
		if (TYPE_RECOMMEND.equals(fragTag)) {
			return new RecommendSchemeFragment();
		} else if (TYPE_DIY.equals(fragTag)) {
			return new DiySchemeFragment();
		}
		// Any other tag, null included, ends in an IllegalArgumentException.
		throw new IllegalArgumentException("fragTag is invalid! ");
	}
}
