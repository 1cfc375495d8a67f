// Stand-in for android-wheel (kankan.wheel.widget.OnWheelScrollListener): told when a wheel starts and stops turning (methods in d_2).
package kankan.wheel.widget;

public abstract class OnWheelScrollListener extends d_2 {
}
