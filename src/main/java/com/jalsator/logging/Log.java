/*
 * Static logging front end that fans each message out to every registered logger, keyed by id. The
 * level helpers d, e, i, v and w all route through println with the matching level constant; with
 * no loggers registered, messages are dropped.
 */
package com.jalsator.logging;

import com.jalsator.logging.loggers.ILogger;

import java.util.HashMap;

public class Log
{
	protected static HashMap<String,ILogger> k_loggers = new HashMap<>();
	
	/**
	 * These values are passed straight through to each logger. ConsoleLogger hands them to
	 * android.util.Log, which uses the same numbers for each level.
	 */
	public static int VERBOSE = 2;
	public static int ASSERT = 7;
	public static int ERROR = 6;
	public static int DEBUG = 3;
	public static int INFO = 4;
	public static int WARN = 5;
	
	public static void addLogger(final String id, final ILogger logger)
	{
		// A second logger under an existing id replaces the first.
		k_loggers.put(id, logger);
	}
	
	public static void d(final String tag, final String message)
	{
		Log.println(Log.DEBUG, tag, message);
	}
	
	public static void e(final String tag, final String message)
	{
		Log.println(Log.ERROR, tag, message);
	}
	
	public static void i(final String tag, final String message)
	{
		Log.println(Log.INFO, tag, message);
	}
	
	public static void removedLogger(String id)
	{
		k_loggers.remove(id);
	}
	
	public static void v(final String tag, final String message)
	{
		Log.println(Log.VERBOSE, tag, message);
	}
	
	public static void w(final String tag, final String message)
	{
		Log.println(Log.WARN, tag, message);
	}
	
	public static void println(final int type, final String tag, final String message)
	{
		// HashMap iteration order is unspecified, so loggers receive a message in no guaranteed
		// order.
		for (ILogger logger : k_loggers.values())
		{
			logger.println(type, tag, message);
		}
	}
}
