/*
 * Page-change adapter where subclasses implement only onPageSelected; scroll and scroll-state
 * events fall into empty bodies and are ignored.
 */
package com.cyvofen.android.slimcoach.listener;

import android.support.v4.view.ViewPager;

public abstract class OnPagerListener implements ViewPager.OnPageChangeListener {

	@Override
	public abstract void onPageSelected(int arg0);

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

}
