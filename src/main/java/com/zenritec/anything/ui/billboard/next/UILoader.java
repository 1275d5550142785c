/*
 * Looping slide shown while content loads. init builds one animator that moves the slider's x
 * across the display width. start makes the view visible and runs that animator, and cancel stops
 * it and hides the view.
 */
package com.zenritec.anything.ui.billboard.next;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.jalsator.widget.UIComponent;
import com.google.inject.Inject;

/**
 * Animated loader to show when loading content
 *
 */
public class UILoader extends UIComponent {
    @Inject
    protected Model m_model;

    protected View m_slider;
    protected ObjectAnimator m_slideDown;

    public UILoader(Context context) {
        super(context);
    }

    public UILoader(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    public UILoader(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // m_model must already be injected here, because the animator's range is read from the
        // display width during init.
        setContentView(R.layout.loader);

        // get slider reference
        m_slider = findViewById(R.id.slider);

        // animate slider
        m_slideDown = ObjectAnimator.ofFloat(m_slider, "x", -(m_model.getDisplayWidth() / 2.0f), m_model.getDisplayWidth() / 2.0f);
        // The slider runs from minus half to plus half the display width, so a 1080 px display
        // gives x from -540 to 540. REVERSE with INFINITE repeats makes it sweep back and forth
        // every 900 ms until cancel is called.
        m_slideDown.setDuration(900);
        m_slideDown.setRepeatMode(ValueAnimator.REVERSE);
        m_slideDown.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Show loader
     */
    public void start() {
        setVisibility(View.VISIBLE);
        m_slideDown.start();
    }

    /**
     * Hide loader
     */
    public void cancel() {
        m_slideDown.cancel();
        setVisibility(View.INVISIBLE);
    }
}
