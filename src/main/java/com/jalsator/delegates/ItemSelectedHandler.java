package com.jalsator.delegates;

import android.view.View;

import com.jalsator.widget.IAdapterList;

/**
 * Called when the item view at index in a list becomes the selected one.
 */
public interface ItemSelectedHandler
{
	void onItemSelected(IAdapterList list, View view, int index);
}
