package com.zenritec.anything.events;

/**
 * The current content could not be shown; the next one is offered.
 */
public class ContentFailedEvent
{
}
