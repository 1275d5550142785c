package com.jalsator.widget;

import android.widget.ListAdapter;

/**
 * A view that shows the items of a ListAdapter.
 */
public interface IAdapterList
{
	ListAdapter getAdapter();

	void setAdapter(ListAdapter adapter);
}
