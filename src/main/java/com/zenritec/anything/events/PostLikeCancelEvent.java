package com.zenritec.anything.events;

/**
 * Closes the post-like buffer.
 */
public class PostLikeCancelEvent
{
}
