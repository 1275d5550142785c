/*
 * Holds one Content reference passed in at construction.
 */
package com.zenritec.anything.events;

import com.zenritec.anything.data.Content;

public class ShareEvent
{
    public Content content;

    public ShareEvent(Content content)
    {
        this.content = content;
    }
}
