package com.jalsator.app;

/**
 * State of the app session, as posted by AppState.
 */
public enum AppStateType
{
    UNINITIALIZED, STARTED, RESUMED, PAUSED, CLOSING
}
