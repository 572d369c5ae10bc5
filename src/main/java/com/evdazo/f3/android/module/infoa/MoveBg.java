package com.evdazo.f3.android.module.infoa;

import android.view.View;
import android.view.animation.TranslateAnimation;

class MoveBg {
	public static void moveBackBg(View v, int x, int y, int y2, int y3) {
		if (v.getAnimation() != null) {
			v.clearAnimation();
		}
		TranslateAnimation anim = new TranslateAnimation(x, y, y2, y3);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
