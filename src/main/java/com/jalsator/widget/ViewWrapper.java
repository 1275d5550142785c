package com.jalsator.widget;

import android.view.View;
import android.view.ViewGroup;

/**

The ViewWrapper is a wrapper that allows an external view to be added to a container.

*/


public class ViewWrapper 
{

	protected View m_view;
	
	public ViewWrapper(View view)
	{
		this.m_view = view;
	}
	
	//getters / setters
	
	public View view() { return this.m_view; }
	
	//add / remove
	
	public void addToContainer(ViewGroup container)
	{
		// Detaching first lets the view move between containers, since addView refuses a view that
		// already has a parent.
		this.removeFromContainer();
		container.addView(this.m_view);
	}
	
	public void removeFromContainer()
	{
		if (this.m_view.getParent() != null)
			((ViewGroup)this.m_view.getParent()).removeView(this.m_view);
	}
	
}
