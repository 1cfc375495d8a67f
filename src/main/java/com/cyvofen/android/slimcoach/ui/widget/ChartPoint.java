package com.cyvofen.android.slimcoach.ui.widget;

import android.graphics.Point;

/**
 * A point of a {@link LineChartViewShort}: where it is drawn, its label, and whether it is a peak.
 */
class ChartPoint {
	Point point = new Point();
	String label;
	boolean peak;
}
