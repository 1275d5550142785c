/*
 * Builds an image matrix that scales the drawable to cover the padded content area, centres it
 * horizontally and keeps its top edge fixed, so any extra height is cut off at the bottom. It
 * returns early when there is no drawable or the view has no content area yet, as before layout.
 */
package com.jalsator.widget.image;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BottomCropScaleProcessor implements IImageScaleProcessor
{

	@Override
	public void process(ImageView view)
	{
		//image view properties
		
		Drawable d = view.getDrawable();
		Matrix imageMatrix = view.getImageMatrix();

		if (d == null)
			return;
		
		//bitmap properties
		
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		
		int containerWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
		int containerHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
		
		if (containerWidth <= 0 || containerHeight <= 0) 
			return;

		//set bounds
		
		if (drawableWidth <= 0 || drawableHeight <= 0) 
		{
			// Drawables with no intrinsic size are stretched to the content area, at scale 1.
			d.setBounds(0, 0, containerWidth, containerHeight);
			// With the drawable stretched to the content area, both scale factors become 1 below,
			// giving an identity scale and no offset.
			drawableWidth = containerWidth;
			drawableHeight = containerHeight;
		} else
		{
			d.setBounds(0, 0, drawableWidth, drawableHeight);
		}

		//calculate scale
			
		float scaleX = (float) containerWidth / (float) drawableWidth;
		float scaleY = (float) containerHeight / (float) drawableHeight;
		// The larger factor makes both sides cover the area; for a 100x200 area and a 100x100
		// drawable, the scale is 2, the width 200, and `dx` = (100-200)/2 = -50.
		float scale = (scaleX > scaleY) ? scaleX : scaleY;
	
		float scalledWidth = scale * drawableWidth;
		float dx = (containerWidth - scalledWidth) * 0.5f;

		//scale the matrix
		
		imageMatrix.setScale(scale, scale);
		// No vertical translation, so for a 200x100 area and a 100x100 drawable (scale 2, 200
		// tall) the lower 100 pixels fall outside.
		imageMatrix.postTranslate(dx, 0);

		//store
		
		view.setImageMatrix(imageMatrix);
	}

}
