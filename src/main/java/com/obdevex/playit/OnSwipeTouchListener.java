package com.obdevex.playit;

import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onSwipeLeft or onSwipeRight when a touch moves across the view horizontally far enough;
 * a tap or a short or mostly vertical move calls neither.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	private static final float SWIPE_DISTANCE = 100;
	private float mDownX, mDownY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - mDownX;
			if (Math.abs(dx) > SWIPE_DISTANCE
					&& Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
				if (dx > 0)
					onSwipeRight();
				else
					onSwipeLeft();
			}
			break;
		}
		// Taking the whole touch, so the view receives its ACTION_UP.
		return true;
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}
}
