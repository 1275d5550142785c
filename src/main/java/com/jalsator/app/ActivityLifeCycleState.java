package com.jalsator.app;

/**
 * Last lifecycle callback an activity completed. UNINITIALIZED until onCreate has run.
 */
public enum ActivityLifeCycleState
{
    UNINITIALIZED, CREATED, STARTED, RESUMED, PAUSED, STOPPED, RESTARTED, DESTROYED
}
