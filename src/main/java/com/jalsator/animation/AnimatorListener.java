package com.jalsator.animation;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener with empty callbacks; subclasses override only the ones they need.
 */
public class AnimatorListener extends AnimatorListenerAdapter
{
}
