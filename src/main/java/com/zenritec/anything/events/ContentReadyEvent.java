package com.zenritec.anything.events;

/**
 * The content page reported that it is ready.
 */
public class ContentReadyEvent
{
}
