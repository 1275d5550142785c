/*
 * Dispatches named events to registered commands. add replaces any command already under that
 * name, and execute runs the matching command with the given data, does nothing for unknown names
 * and discards anything the command throws.
 */
package com.jalsator.commands;

import java.util.HashMap;

public class CommandMap
{
	protected HashMap<String,ICommand> m_commands;
	
	public CommandMap()
	{
		m_commands = new HashMap<String, ICommand>();
	}
	
	public void add(final String eventName, final ICommand command)
	{
		m_commands.put(eventName, command);
	}
	
	public void execute(final String eventName, final Object data)
	{
		if (m_commands.containsKey(eventName))
		{
			try 
			{
				m_commands.get(eventName).execute(data);
			} 
			catch (Throwable e) 
			{
			}
		}
	}
	
	public void remove(final String eventName)
	{
		m_commands.remove(eventName);
	}
	
	public void removeAll()
	{
		m_commands.clear();
	}
	
	
}
