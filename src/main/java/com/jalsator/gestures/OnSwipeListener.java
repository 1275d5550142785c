/*
 * Turns fling gestures on a view into four direction callbacks that subclasses override. onTouch
 * feeds every event to a GestureDetector, whose inner listener compares the fling's start and end
 * points and velocities and calls at most one of onSwipeLeft, onSwipeRight, onSwipeTop or
 * onSwipeBottom on the outer instance.
 */
package com.jalsator.gestures;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeListener implements View.OnTouchListener
{
    private final GestureDetector m_gestureDetector;

    public OnSwipeListener(Context context)
    {
        m_gestureDetector = new GestureDetector(context, new GestureListener(), null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return m_gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {}

    public void onSwipeRight() {}

    public void onSwipeTop() {}

    public void onSwipeBottom() {}

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener
    {

        private static final int SWIPE_THRESHOLD = 100;

        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e)
        {
            // Returning true for the down event makes onTouch report it consumed, so the view
            // keeps receiving the rest of the gesture and a fling can be detected.
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
        {
            try
            {
                final float diffY = e2.getY() - e1.getY();
                final float diffX = e2.getX() - e1.getX();
                // The larger displacement picks the axis; equal distances fall to the vertical
                // branch.
                if (Math.abs(diffX) > Math.abs(diffY))
                {
                    // Both distance and velocity must exceed 100: a 150 px move right at 300 px/s
                    // calls onSwipeRight, while an 80 px move is ignored.
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
                    {
                        if (diffX > 0)
                        {
                            OnSwipeListener.this.onSwipeRight();
                        }
                        else
                        {
                            OnSwipeListener.this.onSwipeLeft();
                        }
                    }
                }
                else
                {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD)
                    {
                        if (diffY > 0)
                        {
                            OnSwipeListener.this.onSwipeBottom();
                        }
                        else
                        {
                            OnSwipeListener.this.onSwipeTop();
                        }
                    }
                }
            }
            catch (Exception exception)
            {
                // Any exception is printed and the fling is still reported as unhandled.
                exception.printStackTrace();
            }

            return false;
        }

    }
}
