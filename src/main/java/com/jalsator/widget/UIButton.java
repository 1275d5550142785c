/*
 * A Button that takes its typeface from the fontFace attribute of the UIText styleable, looked up
 * through FontRegistry, and can move itself between parent layouts. Every constructor ends by
 * calling init, an empty hook that subclasses override to run setup after the font is applied.
 */
package com.jalsator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenritec.anything.R;
import com.jalsator.text.FontRegistry;

public class UIButton extends Button 
{
	public UIButton(Context context)
	{
		super(context, null, android.R.attr.buttonStyle);
		
		init();
	}
	
	public UIButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.buttonStyle);
	}
	
	public UIButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// fontFace comes from the UIText styleable. The one-argument constructor keeps the
		// default typeface.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIText, defStyle, 0);
		String fontFace = a.getString(R.styleable.UIText_fontFace);
		a.recycle();
		
		setTypeFace(fontFace);
		
		init();
	}
	
	/**
	 * Does nothing in the layout editor preview; when the registry returns null, for example for a
	 * null or unknown name, the current typeface is kept.
	 */
	public void setTypeFace(String fontFace)
	{
		if(isInEditMode()) return;
		
		Typeface typeFace;
		
		if((typeFace = FontRegistry.get(fontFace, getContext())) != null)
		{
			setTypeface(typeFace);
		}
	}
	
	public void addTo(ViewGroup parentView)
	{
		// Detaching first matters because Android's addView throws IllegalStateException for a
		// child that already has a parent.
		this.remove();
		
		parentView.addView(this);
	}
	
	public void remove()
	{
		if(getParent() != null)((ViewGroup)getParent()).removeView(this);
	}
	
	// PROTECTED METHODS
	protected void init(){}
}
