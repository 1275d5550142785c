package com.zenritec.anything.events;

/**
 * The web view starts loading a content page.
 */
public class ContentBeginLoadEvent
{
}
