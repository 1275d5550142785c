/*
 * A FrameLayout base class that, outside the layout editor preview, hands itself to the
 * application's setupDependencies at the end of construction, so subclasses can use injected
 * fields from init on. Its addView overrides detach a child from any previous parent first, and
 * its removeView ignores views it does not directly hold. setContentView inflates a layout
 * resource straight into this view.
 */
package com.jalsator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalsator.app.BaseApplication;

/**
 * Serves as base class for {@code UIComponents}. Features self-dependency injection.
 */
public class UIComponent extends FrameLayout 
{
	/**
	 * Set only by the (Context, Object) constructor, and before init runs, so it is already
	 * present when dependencies are set up; the other constructors leave it null.
	 */
	protected Object m_contextData;
	/** The {@link LayoutInflater} used for populating Layouts */
	protected LayoutInflater m_inflater;
	
	public UIComponent(Context context)
	{
		this(context, null, 0);
	}
	
	public UIComponent(Context context, Object contextData)
	{
		super(context);
		m_contextData = contextData;
		m_inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// In the preview init is skipped, so no dependencies are injected there.
		if(!this.isInEditMode()) init();
	}
	
	public UIComponent(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public UIComponent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(!this.isInEditMode()) init();
	}
	
	public void addTo(ViewGroup parentView)
	{
		this.remove();
		
		parentView.addView(this);
	}
	
	@Override
	public void addView(View child)
	{
		// Lets a view be moved here from another parent without addView throwing.
		if(child.getParent() != null)((ViewGroup)child.getParent()).removeView(child);
		
		super.addView(child);
	}
	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params)
	{
		if(child.getParent() != null)((ViewGroup)child.getParent()).removeView(child);
		
		super.addView(child, params);
	}
	
	public void remove()
	{
		if(this.getParent() != null)((ViewGroup)this.getParent()).removeView(this);
	}
	
	@Override
	public void removeView(View view)
	{
		// A view held by another parent is left where it is.
		if(view.getParent() == this) super.removeView(view);
	}
	
	// PROTECTED METHODS
	protected void init()
	{
		((BaseApplication)getContext().getApplicationContext()).setupDependencies(this);
	}
	
	protected void setContentView(int id)
	{
		// attachToRoot is true, so the inflated root becomes a child of this FrameLayout.
		m_inflater.inflate(id, this, true);
	}
}
