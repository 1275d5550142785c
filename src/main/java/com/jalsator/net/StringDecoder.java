/*
 * Decoder that returns the response text unchanged, so results arrive as Strings.
 */
package com.jalsator.net;

public class StringDecoder implements IStringDecoder
{
	@Override
	public Object decode(final String input) throws Throwable 
	{
		return input;
	}	
}
