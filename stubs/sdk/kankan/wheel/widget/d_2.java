// Stand-in for android-wheel: kankan.wheel.widget.d_2 is a second obfuscated name of OnWheelChangedListener.
package kankan.wheel.widget;

public interface d_2 extends OnWheelChangedListener {
}
