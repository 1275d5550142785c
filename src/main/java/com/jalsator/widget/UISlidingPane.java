/*
 * A SlidingPaneLayout whose touch interception an optional TouchValidator can veto. When a
 * validator is set and rejects an event, onInterceptTouchEvent returns false before the base class
 * sees it, so the layout does not take that event from its children. With no validator the base
 * behaviour is unchanged.
 */
package com.jalsator.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalsator.validators.TouchValidator;

public class UISlidingPane extends SlidingPaneLayout {
	protected TouchValidator m_swipeValidator;

	public UISlidingPane(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public UISlidingPane(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init();
	}

	public UISlidingPane(Context context) {
		super(context, null, 0);
		init();
	}

	public TouchValidator getSwipeValidator() {
		return m_swipeValidator;
	}

	public void setSwipeValidator(TouchValidator swipeValidator) {
		m_swipeValidator = swipeValidator;
	}

	/**
	 * Empty hook that every constructor calls after the base setup.
	 */
	protected void init() {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (m_swipeValidator != null) {
			if (!m_swipeValidator.isValid(event)) {
				// event is invalid; block sliding pane from reacting
				return false;
			}
		}

		return super.onInterceptTouchEvent(event);
	}
}
