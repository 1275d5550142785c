/*
 * A ScrollView that hands every scroll change to one optional listener and can move itself between
 * containers. Each constructor runs init, which casts the application context to BaseApplication
 * and passes this view to setupDependencies. addTo first detaches the view from any current
 * parent, because addView throws for a child that already has one.
 */
package com.jalsator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.jalsator.app.BaseApplication;

public class UIScrollPane extends ScrollView {
	protected OnScrollListener m_onScrollListener;

	public interface OnScrollListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public UIScrollPane(Context context) {
		super(context, null, android.R.attr.scrollViewStyle);
		init();
	}

	public UIScrollPane(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.scrollViewStyle);
		init();
	}

	public UIScrollPane(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		m_onScrollListener = onScrollListener;
	}

	public void addTo(ViewGroup container) {
		remove();
		container.addView(this);
	}

	public void remove() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	protected void init() {
		// Skipped in the layout editor, so the cast and dependency setup run only inside the real
		// app.
		if (isInEditMode()) {
			return;
		}
		
		BaseApplication app = (BaseApplication) getContext().getApplicationContext();
		app.setupDependencies(this);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The listener runs before super, so it sees the new offsets first; a null listener just
		// means no callback.
		if (m_onScrollListener != null) {
			m_onScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
