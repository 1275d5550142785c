package com.zenritec.anything.events;

import com.squareup.otto.Bus;

/**
 * Holder of the app-wide Otto bus. The bus is built when the class loads, so it exists before
 * anything registers. Posts must come from the main thread (the Bus default).
 */
public class EventManager
{
    public static Bus bus = new Bus();
}
