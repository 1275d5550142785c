/*
 * Holds one process-wide application state and broadcasts each change on an Otto Bus. The state
 * and the two session flags are static, so every BaseActivity reads and writes the same values.
 * Listeners join through addListener and get an AppStateEvent each time setState runs.
 */
package com.jalsator.app;

import com.squareup.otto.Bus;

public class AppState
{

    //------------------------------------------------------------------------------
    // Fields ~ Static
    //------------------------------------------------------------------------------

    private static final AppState k_INSTANCE = new AppState();
    /**
     * One bus shared by every listener of app state changes; setState posts on it.
     */
    private static final Bus m_dispatcher = new Bus();

    /**
     * Starts UNINITIALIZED. BaseActivity.onStart treats that value like PAUSED when it decides
     * whether to post RESUMED.
     */
    protected static AppStateType m_state = AppStateType.UNINITIALIZED;
    protected static Boolean k_pausing = false;
    protected static Boolean k_started = false;

    //------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------

    private AppState()
    {
        super();
    }

    //------------------------------------------------------------------------------
    // Methods ~ Public
    //------------------------------------------------------------------------------

    public static AppState instance()
    {
        return k_INSTANCE;
    }

    public void addListener(Object inListener)
    {
        m_dispatcher.register(inListener);
    }

    public void removeListener(Object inListener)
    {
        m_dispatcher.unregister(inListener);
    }

    public AppStateType value()
    {
        return m_state;
    }

    //------------------------------------------------------------------------------
    // Methods ~ Protected
    //------------------------------------------------------------------------------

    protected void setState(AppStateType inState )
    {
        // The value is stored before the post, so a listener that calls value() inside its handler
        // already sees the new state.
        m_state = inState;

        m_dispatcher.post(new AppStateEvent(inState));
    }
}
