package com.zenritec.anything.events;

/**
 * The stored likes changed.
 */
public class LikesChangedEvent
{
}
