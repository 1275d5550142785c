package com.jalsator.widget;

/**
 * Transitions UIViewStack uses when it has none of its own: a fade when moving forward, a slide
 * to the right when moving back.
 */
public class FragmentStackDefaults
{
	public static ViewTransition defaultPushTransition = new ViewTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	public static ViewTransition defaultPopTransition = new ViewTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
}
