/*
 * Combines a MultiSlidingDrawer and a content LinearLayout, both inflated from one layout into
 * this LinearLayout, and exposes them through thin forwarding methods. Callers add or remove views
 * in the content area, open or close the drawer with animation, and register the drawer's drag,
 * state and scroll listeners here.
 */
package com.syviza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyvofen.android.slimcoach.R;

/**
 * 
 * 信封窗口 可上下拉动的内容窗口
 * 
 */
public class PanelDrawer extends LinearLayout {
	/**
	 * 信封窗
	 */
	MultiSlidingDrawer drawer;
	/**
	 * 信封窗控制内容布局
	 */
	ScrollView drawerContent;
	/**
	 * 信封窗布局拖动柄
	 */
	ImageView drawerHandle;
	/**
	 * 内容布局容器
	 */
	LinearLayout contentLayout;

	Context mContext;

	public PanelDrawer(Context context) {
		super(context);
		// The context is stored before init, because inflation in init uses it.
		mContext = context;
		init();
	}

	public PanelDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public PanelDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.panel_drawer, this);
		drawer = (MultiSlidingDrawer) view.findViewById(R.id.drawer);
		drawerContent = (ScrollView) view.findViewById(R.id.drawerContent);
		drawerHandle = (ImageView) view.findViewById(R.id.drawerHandle);
		contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
	}
	
	public void addContentView(View view) {
		// Views are appended to the content layout in call order; the drawer itself is not
		// touched.
		contentLayout.addView(view);
	}

	public void removeContentView(View view) {
		contentLayout.removeView(view);
	}

	public void openDrawer() {
		drawer.animateOpen();
	}

	public void closeDrawer() {
		drawer.animateClose();
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		// Only the stored field changes; views already inflated keep the context they were built
		// with.
		this.mContext = mContext;
	}

	public MultiSlidingDrawer getDrawer() {
		return drawer;
	}

	public void setDrawerOnDragListener(OnDragListener l) {
		drawer.setOnDragListener(l);
	}

	public void setDrawerOnDrawerStateListener(MultiSlidingDrawer.OnDrawerStateListener l) {
		drawer.setOnDrawerStateListener(l);
	}

	public void setDrawerOnDrawerScrollListener(MultiSlidingDrawer.OnDrawerScrollListener l) {
		drawer.setOnDrawerScrollListener(l);
	}

	public ScrollView getDrawerContent() {
		return drawerContent;
	}

	public void setDrawerContent(ScrollView drawerContent) {
		// Changes only the stored reference, not which view sits in the layout.
		this.drawerContent = drawerContent;
	}

	public ImageView getDrawerHandle() {
		return drawerHandle;
	}

	public void setDrawerHandle(ImageView drawerHandle) {
		this.drawerHandle = drawerHandle;
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public void setContentLayout(LinearLayout contentLayout) {
		this.contentLayout = contentLayout;
	}

}
