/*
 * Sets the drawable's bounds to its intrinsic size once the view has a positive content area; the
 * image matrix is left untouched.
 */
package com.jalsator.widget.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RightCropProcessor implements IImageScaleProcessor 
{

	@Override
	public void process(ImageView view)
	{
		//get drawable
		
		Drawable d = view.getDrawable();

		if (d == null)
			return;
		
		//get bitmap bounds
		
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		
		// Padding is subtracted so the check uses the content area, which is zero or less before
		// layout and causes an early return.
		int containerWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
		int containerHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();

		//verify bounds
		
		if (containerWidth <= 0 || containerHeight <= 0) 
			return;
		
		d.setBounds(0, 0, drawableWidth, drawableHeight);
	}

}
