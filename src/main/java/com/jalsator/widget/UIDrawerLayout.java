/*
 * A DrawerLayout whose constructors all funnel into the three-argument one, which calls init, an
 * empty hook subclasses override for setup.
 */
package com.jalsator.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

import com.jalsator.validators.TouchValidator;

/**
 * Convenience override of {@link DrawerLayout}
 */
public class UIDrawerLayout extends DrawerLayout
{
	// Variables
	protected TouchValidator m_swipeValidator;
	
	public UIDrawerLayout(Context context)
	{
		// A null attribute set and zero default style give the plain DrawerLayout defaults.
		this(context, null, 0);
	}
	
	public UIDrawerLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public UIDrawerLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		init();
	}
	
	// PROTECTED METHODS
	protected void init(){}
}
