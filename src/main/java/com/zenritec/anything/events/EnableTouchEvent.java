/*
 * Holds no data; an instance signals only through its type.
 */
package com.zenritec.anything.events;

public class EnableTouchEvent
{
    public EnableTouchEvent()
    {

    }
}
