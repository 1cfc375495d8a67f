// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieEntry): one slice's value.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

	public PieEntry(float value, int index) {
		super(index, value);
	}
}
