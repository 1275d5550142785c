package com.zenritec.anything.events;

import com.zenritec.anything.data.Content;

/**
 * The user liked a content item.
 */
public class LikeEvent
{
    public Content content;

    public LikeEvent(Content content)
    {
        this.content = content;
    }
}
