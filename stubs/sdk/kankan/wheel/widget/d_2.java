// Stand-in for android-wheel: kankan.wheel.widget.d_2 is the obfuscated name under which callers hold an OnWheelScrollListener.
// Callers implement it either by the real names or by the obfuscated ones (a = started, b = finished), so both are here.
package kankan.wheel.widget;

public abstract class d_2 {

	public void onScrollingStarted(WheelView wheel) {
		a(wheel);
	}

	public void onScrollingFinished(WheelView wheel) {
		b(wheel);
	}

	/** onScrollingStarted */
	public void a(WheelView wheel) {
	}

	/** onScrollingFinished */
	public void b(WheelView wheel) {
	}
}
