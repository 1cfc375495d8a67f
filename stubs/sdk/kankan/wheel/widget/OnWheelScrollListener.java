// Stand-in for android-wheel (kankan.wheel.widget.OnWheelScrollListener): told when a wheel starts and stops turning.
package kankan.wheel.widget;

public abstract class OnWheelScrollListener {

	public void onScrollingStarted(WheelView wheel) {
	}

	public void onScrollingFinished(WheelView wheel) {
	}
}
