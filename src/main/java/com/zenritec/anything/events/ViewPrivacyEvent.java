package com.zenritec.anything.events;

/**
 * Opens the privacy overlay.
 */
public class ViewPrivacyEvent
{
}
