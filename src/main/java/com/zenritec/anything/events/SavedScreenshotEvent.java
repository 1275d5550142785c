/*
 * Wraps one Content item, storing the given reference as is.
 */
package com.zenritec.anything.events;

import com.zenritec.anything.data.Content;

public class SavedScreenshotEvent
{
    public Content content;

    public SavedScreenshotEvent(Content content)
    {
        this.content = content;
    }
}
