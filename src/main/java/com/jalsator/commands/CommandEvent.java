/*
 * Carries an event type name and an untyped payload; the no-argument form leaves both null.
 */
package com.jalsator.commands;

public class CommandEvent
{
	public CommandEvent()
	{
		
	}
	
	public CommandEvent(final String type, final Object data)
	{
		this.data = data;
		this.type = type;
	}
	
	public Object data;
	
	public String type;
	
}
