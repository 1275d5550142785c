/*
 * Base command whose constructor passes each new instance to the application's setupDependencies
 * before any subclass constructor body runs.
 */
package com.jalsator.commands;

import android.content.Context;

import com.jalsator.app.BaseApplication;

abstract public class AbstractCommand implements ICommand
{
	public AbstractCommand(final Context context)
	{
        ((BaseApplication) context.getApplicationContext()).setupDependencies(this);
	}
}
