/*
 * Turns touches on a view into a left-swipe callback. Each event goes to a GestureDetector, whose
 * fling handler checks direction, distance and speed before calling onSwipeLeft. Subclasses
 * override onSwipeLeft to act.
 */
package com.belrimex.ilowbattery;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onSwipeLeft when the touched view is flung from right to left.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100, SWIPE_VELOCITY = 100;
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector receiving the rest of the gesture, so
                // onFling can run.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                if (start == null) {
                    return false;
                }
                float distanceX = end.getX() - start.getX();
                // The fling must be mostly horizontal, more than 100 px to the left and faster
                // than 100 px/s. A fling from x=300 to x=60 moves -240 and passes; 60 to 300 is
                // rightward and fails.
                if (Math.abs(distanceX) > Math.abs(end.getY() - start.getY())
                        && distanceX < -SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    onSwipeLeft();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }
}
