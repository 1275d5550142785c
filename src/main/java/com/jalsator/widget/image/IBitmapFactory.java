package com.jalsator.widget.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Builds a bitmap of the given size, used by UIImage as a mask.
 */
public interface IBitmapFactory 
{
	Bitmap getBitmap(Context context, int width, int height);
}
