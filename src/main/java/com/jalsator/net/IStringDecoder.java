package com.jalsator.net;

/**
 * Turns a response body into a result object. Anything thrown is reported as a failure.
 */
public interface IStringDecoder
{
	Object decode(final String input) throws Throwable;
}
