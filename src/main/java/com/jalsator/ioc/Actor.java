/*
 * Constructor passes each instance to the application's setupDependencies; subclasses must call
 * it, since no other constructor exists.
 */
package com.jalsator.ioc;

import android.content.Context;

import com.jalsator.app.BaseApplication;

/**
 * handles setting up dependencies
 */
public class Actor 
{
    public Actor(final Context context)
    {
        ((BaseApplication)context.getApplicationContext()).setupDependencies(this);
    }
}
