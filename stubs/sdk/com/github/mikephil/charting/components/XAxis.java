// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.XAxis, obfuscated setters as the app calls them).
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

	public enum XAxisPosition {
		TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
	}

	private XAxisPosition position = XAxisPosition.TOP;

	public XAxisPosition getPosition() {
		return position;
	}

	/** setPosition */
	public void a(XAxisPosition position) {
		this.position = position;
	}
}
