/*
 * A ViewPager with its own flag that can switch off paging. While m_enabled is false, both touch
 * hooks return false without calling the base class, so swipes pass through and no page change
 * starts from touch. The attribute constructor reads the offscreen page limit, page margin and
 * fading-edge settings from the UIViewPager styleable before init. The one-argument constructor
 * keeps the ViewPager defaults.
 */
package com.jalsator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.zenritec.anything.R;

public class UIViewPager extends ViewPager {
	protected boolean m_enabled;

	public UIViewPager(Context context) {
		super(context, null);
		init();
	}
	
	public UIViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIViewPager);
		
		// When an attribute is absent, the defaults are one page kept on each side, a 1px margin,
		// no fading edge and a zero edge length.
		final int limit = a.getInt(R.styleable.UIViewPager_offscreenPageLimit, 1);
		setOffscreenPageLimit(limit);
		
		final int marginPixels = a.getDimensionPixelOffset(R.styleable.UIViewPager_pageMargin, 1);
		setPageMargin(marginPixels);
		
		final boolean fadingEdge = a.getBoolean(R.styleable.UIViewPager_horizontalFadingEdgeEnabled, false);
		setHorizontalFadingEdgeEnabled(fadingEdge);
		
		final int length = a.getDimensionPixelOffset(R.styleable.UIViewPager_fadingEdgeLength, 0);
		setFadingEdgeLength(length);
		
		a.recycle();
		
		init();
	}

	public boolean getEnabled() {
		return m_enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Does not call super, so View's enabled state is left alone and only the touch hooks
		// check this flag.
		m_enabled = enabled;
	}
	
	public void remove() {
		if (getParent() != null){
			((ViewGroup)this.getParent()).removeView(this);
		}
	}

	protected void init() {
		m_enabled = true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (m_enabled) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_enabled) {
			return super.onTouchEvent(event);
		}
		return false;
	}

}
