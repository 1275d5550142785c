/*
 * Carries one int type code, which the constructor always sets.
 */
package com.zenritec.anything.events;

public class LikeClickEvent
{
    public int type = 0;

    public LikeClickEvent(int p_type)
    {
        this.type = p_type;
    }
}
