/*
 * Draws one filled, anti-aliased oval in a single colour (black by default) across a new bitmap of
 * the requested size. Equal width and height give a circle, and nothing outside the oval is
 * painted.
 */
package com.jalsator.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircleBitmapFactory implements IBitmapFactory 
{
	
	//vars
	
	protected int m_color;
	
	//construct
	
	public CircleBitmapFactory() { this(Color.BLACK); }
	public CircleBitmapFactory(int color)
	{
		this.m_color = color;
	}
	
	//factory

	@Override
	public Bitmap getBitmap(Context context, int width, int height) 
	{
		//create bitmap
		
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		Paint paint;

		//draw circle
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(this.m_color);
		
		// The oval is inscribed in the full bitmap rectangle, so a 40x20 request yields an ellipse
		// touching all four edges.
		canvas.drawOval(new RectF(0, 0, width, height), paint);

		//return
		
		return bm;
	}
	
}
