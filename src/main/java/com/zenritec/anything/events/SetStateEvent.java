package com.zenritec.anything.events;

import com.zenritec.anything.states.State;

/**
 * Asks the controller to move to the given state.
 */
public class SetStateEvent
{
    public State state;

    public SetStateEvent(State state)
    {
        this.state = state;
    }
}
