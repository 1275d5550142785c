package com.jalsator.delegates;

import android.view.View;

import com.jalsator.widget.IAdapterList;

/**
 * Called when the item view at index in a list is clicked.
 */
public interface ItemClickedHandler
{
	void onItemClicked(IAdapterList list, View view, int index);
}
