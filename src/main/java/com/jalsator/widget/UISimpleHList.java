/*
 * Horizontal form of the simple list. After the base init builds the vertical content layout, this
 * init clears the children, turns that layout horizontal and wraps it in a full-size
 * HorizontalScrollView. setAdapter resets the scroll to the start only when the adapter really
 * changes, then lets the base class rebuild the items.
 */
package com.jalsator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class UISimpleHList extends UISimpleList {
	protected HorizontalScrollView m_uiContainer;

	public UISimpleHList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public UISimpleHList(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public UISimpleHList(Context context) {
		super(context, null, 0);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter != m_adapter) {
			m_uiContainer.scrollTo(0, 0);
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void init() {
		super.init();

		Context context = getContext();
		
		// Removes m_uiContent from this view, since a view can have only one parent and it is
		// about to go into the scroll view.
		removeAllViews();

		m_uiContent.setOrientation(LinearLayout.HORIZONTAL);
		m_uiContainer = new HorizontalScrollView(context);
		m_uiContainer.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		m_uiContainer.addView(m_uiContent);

		addView(m_uiContainer);
	}
}
