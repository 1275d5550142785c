/*
 * Carries one alert outcome code; the constants list the defined codes, though the constructor
 * stores any int without checking it.
 */
package com.zenritec.anything.events;

public class GenericAlertEvent
{
    public static final int OK = 0;
    public static final int RETRY = 1;
    public static final int CANCEL = 2;
    public static final int SKIP = 3;
    public static final int YES = 4;
    public static final int NO = 5;

    public int type;

    public GenericAlertEvent(int p_type)
    {
        this.type = p_type;
    }
}
