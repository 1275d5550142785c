/*
 * Wraps a single Content item; the reference is stored unchanged.
 */
package com.zenritec.anything.events;

import com.zenritec.anything.data.Content;

public class ReplayEvent
{
    public Content content;

    public ReplayEvent(Content content)
    {
        this.content = content;
    }
}
