package com.jalsator.logging.loggers;

/**
 * Log sink. level is an android.util.Log priority value.
 */
public interface ILogger
{
	void println(int level, String tag, String message);
}
