/*
 * A TextView that loads a font file from the app's assets when its XML declares a fontFace
 * attribute. The one-argument constructor applies no custom font.
 */
package com.jalsator.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * A {@link TextView} that supports custom TypeFaces.
 * Custom TypeFaces are specified initially, using the {@code fontFace} attribute.
 */
public class UICustomText extends TextView 
{
	// Constants
	private static final String TAG = "TextView";

	public UICustomText(Context context) 
	{
		super(context);
	}
	
	public UICustomText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setTypeFace(context, attrs);
	}
	
	public UICustomText(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setTypeFace(context, attrs);
	}

	// PRIVATE METHODS
	private void setTypeFace(Context context, AttributeSet attrs)
	{
		// Reads the raw XML value in the app namespace rather than a styleable, so values set
		// through a style or theme are not seen.
		String fontFace = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "fontFace");
		if(fontFace != null)
		{
	        Typeface tf;
	        try
	        {
	        	// The name must include its extension: fontFace "Title.ttf" loads
	        	// "fonts/Title.ttf".
	        	tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFace);
	        	setTypeface(tf);
	        }
	        catch (Exception e)
	        {
	        	// On failure the default typeface stays.
	        	Log.e(TAG, "Could not get typeface: "+e.getMessage());
	        }
		}
	}
}
