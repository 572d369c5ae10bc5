package com.evdazo.f3.android.module.articlea;

import android.view.View;
import android.view.animation.TranslateAnimation;

class MoveBg {
	public static void moveBackBg(View backView, int a, int b, int c, int d) {
		try {
			if (backView.getAnimation() != null) {
				backView.clearAnimation();
			}
			TranslateAnimation anim = new TranslateAnimation(a, b, c, d);
			anim.setDuration(200);
			anim.setFillAfter(true);
			backView.startAnimation(anim);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void search(View v) {

	}

}
