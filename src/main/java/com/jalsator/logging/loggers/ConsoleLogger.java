/*
 * Logger that forwards level, tag and message unchanged to android.util.Log.println.
 */
package com.jalsator.logging.loggers;

import android.util.Log;

public class ConsoleLogger implements ILogger
{
	public final static String ID = "ConsoleLogger";
	
	@Override
	public void println(int level, String tag, String message) 
	{
		Log.println(level, tag, message);
	}
}
