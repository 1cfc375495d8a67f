// Stand-in for MPAndroidChart (com.github.mikephil.charting.animation.Easing): easing curves of chart animations.
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		Linear, EaseInOutQuad;

		public float getInterpolation(float input) {
			if (this == Linear) {
				return input;
			}
			float t = input * 2f;
			if (t < 1f) {
				return 0.5f * t * t;
			}
			t -= 1f;
			return -0.5f * (t * (t - 2f) - 1f);
		}
	}
}
