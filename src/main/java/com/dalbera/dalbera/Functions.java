/*
 * Builds four horizontal slide animations that pair up as in-from-right with out-to-left and
 * in-from-left with out-to-right. All come from slide(), so they share one duration and
 * interpolator, and each call returns a new Animation.
 */
package com.dalbera.dalbera;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class Functions {

	/**
	 * Starts one parent width to the right (1.0) and ends in place (0.0).
	 */
	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f);
	}

	// a horizontal slide, from and to in parts of the parent's width
	private static Animation slide(float from, float to) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, to,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		// 300 ms with an accelerating interpolator, so the slide starts slow and ends fast.
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
