package com.jalsator.delegates;

/**
 * Called with the data of the entry the user selected.
 */
public interface SelectedDataHandler
{
	void onDataSelected(Object data);
}
