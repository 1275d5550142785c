/*
 * Carries a tag and a message string as a plain data holder.
 */
package com.zenritec.anything.events;

public class CrashlyticsLogEvent
{
    public String tag;
    public String message;

    public CrashlyticsLogEvent(String tag, String message)
    {
        this.tag = tag;
        this.message = message;
    }
}
