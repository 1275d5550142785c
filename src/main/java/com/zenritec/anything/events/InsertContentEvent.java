package com.zenritec.anything.events;

import com.zenritec.anything.data.Content;

/**
 * Inserts a content item as the next one to play.
 */
public class InsertContentEvent
{
    public Content content;

    public InsertContentEvent(Content content)
    {
        this.content = content;
    }
}
