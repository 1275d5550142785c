package com.zenritec.anything.events;

import android.graphics.Bitmap;

/**
 * The content page finished; carries its last screenshot.
 */
public class ContentCompleteEvent
{
    public Bitmap bitmap;

    public ContentCompleteEvent(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
}
