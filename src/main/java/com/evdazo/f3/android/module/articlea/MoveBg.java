/*
 * Slides a view between two offsets with a 200 ms translation animation, replacing any running one
 * and printing, not rethrowing, any exception.
 */
package com.evdazo.f3.android.module.articlea;

import android.view.View;
import android.view.animation.TranslateAnimation;

class MoveBg {
	public static void moveBackBg(View backView, int fromX, int toX, int fromY, int toY) {
		try {
			if (backView.getAnimation() != null) {
				backView.clearAnimation();
			}
			TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
			anim.setDuration(200);
			// Keeps the view drawn at the end offset after the animation finishes, while its
			// layout position stays unchanged.
			anim.setFillAfter(true);
			backView.startAnimation(anim);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void search(View v) {

	}

}
