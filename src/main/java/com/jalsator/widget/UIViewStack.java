/*
 * Holds an ordered list of views and attaches only the one chosen by `to()`, swapping it in place
 * of the previously selected view with enter and exit animations. Views given to `add()` are only
 * stored; they join the hierarchy when selected. `next()` and `prev()` step the index by one and
 * delegate to `to()`, which clamps the target, picks a push or pop transition from the direction
 * of travel and animates the old view out and the new one in. The list is created in `init()`, so
 * `add()`, `length()` and `to()` depend on that having run.
 */
package com.jalsator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

public class UIViewStack extends UIComponent 
{

	/**
	 * Stack order of every added view; duplicates are allowed and only the selected entry is a
	 * child at any time.
	 */
	protected ArrayList<View> m_views;
	protected View m_selectedView;
	/**
	 * Starts at -1 before any selection, so the first `to()` always counts as a forward move and
	 * uses the push transition.
	 */
	protected int m_index = -1;
	
	protected ViewTransition m_defaultPushTransition;
	protected ViewTransition m_defaultPopTransition;
	
	public UIViewStack(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	public UIViewStack(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	public UIViewStack(Context context) 
	{
		this(context, null);
	}
	
	//getters / setters
	
	public ViewTransition defaultPopTransition() { return this.m_defaultPopTransition; }
	public UIViewStack defaultPopTransition(ViewTransition value) 
	{ 
		this.m_defaultPopTransition = value; 
		return this;
	}
	public ViewTransition defaultPushTransition() { return this.m_defaultPushTransition; }
	public UIViewStack defaultPushTransition(ViewTransition value) 
	{ 
		this.m_defaultPushTransition = value; 
		return this;
	}
	
	public int index()	{ return this.m_index; }
	public int length() { return this.m_views.size(); }
	
	//add
	
	public void add(View view)
	{
		this.m_views.add(view);
	}
	
	//next
	
	public UIViewStack next() { return this.next(null); }
	public UIViewStack next(ViewTransition transition)
	{
		// At the last view the call does nothing and leaves the index unchanged, so repeated
		// `next()` calls stop at the end.
		if (this.m_index < this.length() - 1)
			this.to(this.m_index + 1, transition);
		
		return this;
	}
	
	//prev
	
	public UIViewStack prev() { return this.prev(null); }
	public UIViewStack prev(ViewTransition transition)
	{
		// At index 0 or before any selection the call is a no-op, so `prev()` never wraps around.
		if (this.m_index > 0)
			this.to(this.m_index - 1, transition);
		
		return this;
	}
	
	//to
	
	public void to(int value) { this.to(value, null); }
	/**
	 * Needs at least one added view: the target is clamped to 0..size-1, so with three views
	 * `to(7)` selects 2 and `to(-4)` selects 0, but an empty list still leads to `get(0)`, which
	 * fails.
	 */
	public void to(int value, ViewTransition transition)
	{
		//validate bounds
		
		value = Math.max(0, Math.min(value, this.m_views.size() - 1));
		
		//get selected view
		
		View selectedView = this.m_views.get(value);
		
		// Reselecting the view already shown skips every transition; the index is still updated
		// below, which matters when the same view was added at two positions.
		if (selectedView != this.m_selectedView)
		{
			//fill in default transition
			
			ViewTransition defaultTransition = (this.m_defaultPopTransition == null) ? FragmentStackDefaults.defaultPopTransition : this.m_defaultPopTransition;
			// Stack-level defaults win over the shared `FragmentStackDefaults`; moving to an equal
			// or higher index uses push, a lower one uses pop, and a transition passed by the
			// caller overrides both.
			ViewTransition pushTransition = (this.m_defaultPushTransition == null) ? FragmentStackDefaults.defaultPushTransition : this.m_defaultPushTransition;
			
			//if next, push
			
			if (value >= this.m_index)
				defaultTransition = pushTransition;
			
			if (transition == null)
				transition = defaultTransition;
			
			//previous view

			if (this.m_selectedView != null && this.m_selectedView.getParent() == this)
				this.transitionOutView(this.m_selectedView, transition.out);
			
			//cache new, transtion, load
			
			this.m_selectedView = selectedView;
			
			if (this.m_selectedView != null)
				this.transitionInView(this.m_selectedView, transition.in);
		} 
		
		// Stored only after the switch, so the direction test above always compares against the
		// previous position.
		this.m_index = value;
	}
	
	//overrides
	
	@Override
	protected void init()
	{
		// The view list is created here, so every other member that touches `m_views` relies on
		// this having run.
		super.init();
		this.m_views = new ArrayList<View>();
	}
	
	//internal
	
	protected void removeViewSafely(View value)
	{
		// A view can have only one parent, so it is detached from whatever holds it before being
		// added elsewhere.
		if (value.getParent() != null)
			((ViewGroup)value.getParent()).removeView(value);
	}
	
	protected void transitionOutView(final View view, int aniResId)
	{
		// -1 means no animation, matching the default `ViewTransition`, and the view is removed at
		// once.
		if (aniResId == -1)
		{
			this.removeViewSafely(view);
		} else
		{
			try
			{
				Animation animation = AnimationUtils.loadAnimation(this.getContext(), aniResId);
				
				animation.setAnimationListener(new Animation.AnimationListener() 
				{
					
					//overrides
					
					@Override
					public void onAnimationStart(Animation animation) 	{ }
					@Override
					public void onAnimationRepeat(Animation animation)	{ }
					
					@Override
					public void onAnimationEnd(Animation animation)
					{
						// Removal is posted to the view's message queue rather than done inside
						// the animation callback, so the child list changes after the callback
						// returns.
						UIViewStack.this.post(new Runnable()
						{

							@Override
							public void run()
							{
								UIViewStack.this.removeViewSafely(view);
							}
							
						});	
					}

				});
				
				view.startAnimation(animation);
				
			} catch (Exception e)
			{
				// If the animation cannot be loaded, every child is dropped; the incoming view is
				// added right after by `transitionInView`, so it still appears.
				this.removeAllViews();
			}
		}
	}

	protected void transitionInView(final View view, int aniResId)
	{
		//load immediately
		
		this.removeViewSafely(view);
		// The new view is attached immediately and appended last, so it draws above an outgoing
		// view that is still animating.
		this.addView(view);
		
		//set view animation on init
		
		if (aniResId != -1)
		{
			try
			{
				Animation animation = AnimationUtils.loadAnimation(this.getContext(), aniResId);
				
				// A load failure is ignored and leaves the view shown without animation.
				view.startAnimation(animation);
				
			} catch (Exception e)
			{
				//do nothing
			}
		}
	}
	
	
}
