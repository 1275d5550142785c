package com.jalsator.app;

/**
 * Last lifecycle callback a fragment completed. BaseFragment leaves it null until onAttach.
 */
public enum FragmentLifeCycleState
{
    ATTACHED, CREATED, ACTIVITY_CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED, DETACHED
}
