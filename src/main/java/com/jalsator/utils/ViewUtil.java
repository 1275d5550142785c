package com.jalsator.utils;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtil
{
	
	private static final AtomicInteger k_NextGeneratedId = new AtomicInteger(1);

	/**
	 * Generate a value suitable for use as a view id.
	 * This value will not collide with ID values generated at build time by aapt for R.id.
	 *
	 * @return a generated ID value
	 */
	public static int generateViewId() {
	    for (;;) {
	        final int result = k_NextGeneratedId.get();
	        // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
	        int newValue = result + 1;
	        // IDs stay within 1..0x00FFFFFF and roll over to 1.
	        if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
	        // If another thread changed the counter in the meantime, the loop retries, so
	        // concurrent callers get distinct ids.
	        if (k_NextGeneratedId.compareAndSet(result, newValue)) {
	            return result;
	        }
	    }
	}
	
    /**
     * Depth-first search. A nested group is replaced by its own match or by null, so a group that
     * matches is never returned itself. The result is cast, so theClassType must be TextureView or
     * a subtype.
     */
    public static TextureView getChildOfClassType(ViewGroup aViewgroup, Class<?> theClassType)
    {
        int lChildCount = aViewgroup.getChildCount();

        for (int i= 0; i < lChildCount; i++)
        {
            View lInnerView = aViewgroup.getChildAt(i);

            if (lInnerView instanceof ViewGroup)
                lInnerView = getChildOfClassType((ViewGroup)lInnerView, theClassType);

            if (theClassType.isInstance(lInnerView))
                return (TextureView)lInnerView; 
        }

        return null;
    }
	
}
