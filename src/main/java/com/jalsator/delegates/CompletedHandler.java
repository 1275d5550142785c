package com.jalsator.delegates;

/**
 * Called once a task has finished.
 */
public interface CompletedHandler
{
	void onCompleted(boolean success);
}
