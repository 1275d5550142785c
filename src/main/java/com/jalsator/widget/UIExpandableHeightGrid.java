/*
 * A GridView that, while m_expanded is true, measures itself against the largest height a measure
 * spec can hold so that every row is counted, then pins its layout params to that height. When
 * m_expanded is false, it measures normally.
 */
package com.jalsator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A Grid View which expands to the full height of its content
 */
public class UIExpandableHeightGrid extends GridView implements IAdapterList 
{
	protected boolean m_expanded = true;

	public UIExpandableHeightGrid(Context context) 
	{
		super(context);
		init();
	}

	public UIExpandableHeightGrid(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}

	public UIExpandableHeightGrid(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}

	protected void init() 
	{
	}

	public boolean isExpanded() 
	{
		return m_expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		if (isExpanded()) 
		{
			// MEASURED_SIZE_MASK is the largest size a spec can carry, so AT_MOST with it lets the
			// grid report the height of all its rows.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
			// This requires layout params to be present, and later layout passes then use this
			// fixed height.
			getLayoutParams().height = getMeasuredHeight();
		} 
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * No layout is requested here; the change applies at the next measure.
	 */
	public void setExpanded(boolean expanded) 
	{
		m_expanded = expanded;
	}
}
