/*
 * A ListView that defaults to the platform list style and fetches a LayoutInflater. Outside the
 * layout editor, it registers itself through the application's setupDependencies. addTo and remove
 * move it between containers, detaching it from any current parent first.
 */
package com.jalsator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalsator.app.BaseApplication;

public class UIList extends ListView
{

	protected LayoutInflater m_inflater;

	public UIList(Context context)
	{
		this(context, null);
	}

	public UIList(Context context, AttributeSet attrs)
	{
		// This passes the same default style attribute that ListView uses for its two-argument
		// constructor.
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public UIList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The layout editor has no BaseApplication, so dependency setup is skipped there.
		if (!isInEditMode()) init();
	}

	public void addTo(ViewGroup container)
	{
		remove();
		container.addView(this);
	}

	public void remove()
	{
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
	}

	protected void init()
	{
		((BaseApplication) getContext().getApplicationContext()).setupDependencies(this);
	}

}
