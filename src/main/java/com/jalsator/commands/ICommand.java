package com.jalsator.commands;

/**
 * A command run by CommandMap with the payload of its event.
 */
public interface ICommand
{
	void execute(final Object data);
}
