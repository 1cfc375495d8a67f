// Stand-in for android-wheel: kankan.wheel.widget.d is the obfuscated name under which callers hold an OnWheelChangedListener.
package kankan.wheel.widget;

public interface d extends OnWheelChangedListener {
}
