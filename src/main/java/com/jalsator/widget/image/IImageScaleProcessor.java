package com.jalsator.widget.image;

import android.widget.ImageView;

/**
 * Sets the drawable bounds and image matrix of a view after its image changes.
 */
public interface IImageScaleProcessor 
{
	void process(ImageView view);
}
