/*
 * Slides a view with a 200 ms translate animation that keeps its end position, clearing any
 * animation already attached first.
 */
package com.evdazo.f3.android.module.infoa;

import android.view.View;
import android.view.animation.TranslateAnimation;

class MoveBg {
	public static void moveBackBg(View v, int fromX, int toX, int fromY, int toY) {
		if (v.getAnimation() != null) {
			v.clearAnimation();
		}
		TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
