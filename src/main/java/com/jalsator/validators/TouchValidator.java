package com.jalsator.validators;

import android.view.MotionEvent;

/**
 * Decides whether a touch event may start a swipe; false vetoes it.
 */
public interface TouchValidator
{
	boolean isValid(MotionEvent event);
}
