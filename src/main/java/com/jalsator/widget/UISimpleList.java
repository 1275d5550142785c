/*
 * Builds one child view per adapter item inside a LinearLayout and tracks enabled, selected and
 * clicked state for those views. setAdapter moves the DataSetObserver registration to the new
 * adapter and calls drawItems, which the observer also calls on every change. drawItems offers the
 * earlier views back to the adapter in order as convertViews and rebuilds m_viewLookup, which maps
 * each view to its position. One shared internal listener handles all clicks: it reports the click
 * and, when the list is selectable, moves the selection and reports that too.
 */
package com.jalsator.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.jalsator.delegates.ItemClickedHandler;
import com.jalsator.delegates.ItemSelectedHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UISimpleList extends UIComponent implements IAdapterList {
	/**
	 * Item views in adapter position order from the last drawItems; index i holds the view for
	 * position i.
	 */
	protected ArrayList<View> m_cachedViews;
	protected boolean m_enabled;
	/**
	 * Maps each shown view back to its adapter position for the shared click listener. It is
	 * replaced on every drawItems.
	 */
	protected HashMap<View, Integer> m_viewLookup;
	/**
	 * -1 means no selection. The value may exceed the item count, in which case no view is marked.
	 */
	protected int m_selectedIndex;
	protected boolean m_selectable;
	protected DataSetObserver m_dataHandler;
	protected ItemClickedHandler m_itemClickListener;
	protected View.OnClickListener m_internalItemClickListener;
	protected ItemSelectedHandler m_itemSelectedListener;
	protected LinearLayout m_uiContent;
	protected ListAdapter m_adapter;

	public UISimpleList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UISimpleList(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public UISimpleList(Context context) {
		super(context, null, 0);
	}

	public ListAdapter getAdapter() {
		return m_adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter != m_adapter) {
			if (m_adapter != null) {
				m_adapter.unregisterDataSetObserver(m_dataHandler);
			}

			// The old adapter's views leave the layout here, but they stay in m_cachedViews, so
			// drawItems may offer them to the new adapter as convertViews.
			m_uiContent.removeAllViews();
			m_adapter = adapter;
			if (m_adapter != null) {
				m_adapter.registerDataSetObserver(m_dataHandler);
			}
			drawItems();
		}
	}

	public boolean getEnabled() {
		return m_enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only a change is pushed to the views. A later drawItems sets each view's state from the
		// adapter's isEnabled(i) again.
		if (enabled != m_enabled) {
			m_enabled = enabled;

			for (View view : m_cachedViews) {
				view.setEnabled(enabled);
			}
		}
	}

	public void setItemClickedHandler(ItemClickedHandler handler) {
		m_itemClickListener = handler;
	}

	public void setItemSelectedHandler(ItemSelectedHandler handler) {
		m_itemSelectedListener = handler;
	}

	public boolean getSelectable() {
		return m_selectable;
	}

	public void setSelectable(boolean selectable) {
		if (selectable != m_selectable) {
			// Clears the selection while still selectable, because setSelectedIndex ignores every
			// call once m_selectable is false.
			if (!selectable) {
				setSelectedIndex(-1);
			}

			m_selectable = selectable;
		}
	}

	public int getSelectedIndex() {
		return m_selectedIndex;
	}

	public void setSelectedIndex(int index) {
		if (!m_selectable) {
			return;
		}

		if (index != m_selectedIndex) {
			// The bounds checks let an index be stored before its view exists. For example, index
			// 5 with 3 views only stores the value, and drawItems marks position 5 once it is
			// drawn.
			if (m_selectedIndex != -1 && m_selectedIndex < m_cachedViews.size()) {
				m_cachedViews.get(m_selectedIndex).setSelected(false);
			}

			m_selectedIndex = index;

			if (m_selectedIndex != -1 && m_selectedIndex < m_cachedViews.size()) {
				m_cachedViews.get(m_selectedIndex).setSelected(true);
			}
		}
	}

	public int getOrientation() {
		return m_uiContent.getOrientation();
	}

	public void setOrientation(int orientation) {
		m_uiContent.setOrientation(orientation);
	}

	protected void drawItems() {
		if (m_adapter == null) {
			return;
		}

		ArrayList<View> cachedViews = m_cachedViews;
		ArrayList<View> newCache = new ArrayList<View>();
		int i, len = m_adapter.getCount();
		View view;

		m_viewLookup = new HashMap<View, Integer>();
		for (i = 0; i < len; i++) {
			// Old views are taken from the front, so the view that was at position i is offered as
			// convertView for position i. Once the old views run out, null asks the adapter for a
			// new view.
			View oldView = (cachedViews.size() != 0) ? cachedViews.remove(0) : null;

			view = m_adapter.getView(i, oldView, m_uiContent);
			boolean enabled = m_adapter.isEnabled(i);

			newCache.add(view);

			view.setEnabled(enabled);
			// Selection survives redraws because the stored index is reapplied by position.
			view.setSelected(m_selectable && m_selectedIndex == i);
			view.setOnClickListener(m_internalItemClickListener);
			view.setClickable(enabled);

			m_viewLookup.put(view, Integer.valueOf(i));

			// On a data change, reused views are still children of m_uiContent; removing and
			// re-adding them puts them back in position order.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}

			m_uiContent.addView(view);
		}

		// detach cached views that were not reused
		Iterator<View> iterator = cachedViews.iterator();
		// Leftovers appear when the count shrinks, e.g. 5 old views and 3 items leave 2 views to
		// detach here.
		while (iterator.hasNext()) {
			view = iterator.next();
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}

		// The new cache holds exactly getCount() views, and the leftovers are dropped from it.
		m_cachedViews = newCache;
	}

	@Override
	protected void init() {
		super.init();

		Context context = getContext();

		m_cachedViews = new ArrayList<View>();
		// A change and an invalidation both rebuild every item view.
		m_dataHandler = new DataSetObserver() {
			@Override
			public void onChanged() {
				drawItems();
			}

			@Override
			public void onInvalidated() {
				drawItems();
			}
		};
		m_enabled = true;
		m_itemClickListener = null;
		m_internalItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A disabled view or a missing click handler skips both callbacks, so selecting by
				// tap needs an ItemClickedHandler.
				if (m_itemClickListener != null && view.isEnabled()) {
					int index = m_viewLookup.get(view).intValue();
					m_itemClickListener.onItemClicked(UISimpleList.this, view, index);

					// The selection callback fires only on a real change, and after the click
					// callback.
					if (index != m_selectedIndex && m_selectable) {
						setSelectedIndex(index);
						if (m_itemSelectedListener != null) {
							m_itemSelectedListener.onItemSelected(UISimpleList.this, view, index);
						}
					}
				}
			}
		};
		m_selectedIndex = -1;
		m_viewLookup = new HashMap<View, Integer>();
		m_uiContent = new LinearLayout(context);
		m_uiContent.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		m_uiContent.setOrientation(LinearLayout.VERTICAL);

		addView(m_uiContent);
	}
}
