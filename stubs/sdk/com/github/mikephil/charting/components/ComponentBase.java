// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components): whether a part of the chart is drawn.
// 2.x callers switch it by the obfuscated name e(boolean), 3.x callers by h(boolean).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

	protected boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	/** setEnabled (2.x) */
	public void e(boolean enabled) {
		this.enabled = enabled;
	}

	/** setEnabled (3.x) */
	public void h(boolean enabled) {
		this.enabled = enabled;
	}
}
