package com.zenritec.anything.states;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;

import com.zenritec.anything.MainController;
import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.zenritec.anything.events.ContentReadyEvent;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.ui.billboard.next.UINextContent;
import com.zenritec.anything.ui.billboard.prev.UIPrevContent;
import com.zenritec.anything.ui.content.UIContent;
import com.zenritec.anything.ui.dialog.Hint;
import com.zenritec.anything.ui.menu.UIMenu;
import com.jalsator.app.ActivityLifeCycleState;
import com.jalsator.app.BaseApplication;
import com.jalsator.sound.SoundManager;
import com.google.inject.Inject;

/**
 * Top level State
 * 
 */
public abstract class State {

    /**
     * Left empty here. Each subclass sets its name in its constructor.
     */
    protected String m_stateName = "";
    protected String m_prevStateName = "";

    protected MainController m_controller;

    protected UINextContent m_uiNextBillboard;

    protected UIContent m_uiContent;

    protected UIMenu m_uiMenu;

    protected UIPrevContent m_uiPrevBillboard;

    @Inject
    protected Model m_model;

    @Inject
    protected SoundManager m_soundMgr;
    
    public boolean firstTouch = false;

    /**
     * Initialize the State (Used in place of a constructor)
     * 
     * @param controller
     *            Main Controller
     */
    public void init(MainController controller) {
        
        ((BaseApplication) controller.getApplicationContext()).setupDependencies(this);

        // Dependencies were injected just above, so m_model and m_soundMgr are ready before
        // subclasses use them after super.init.
        m_controller = controller;

        // The views are looked up in the controller's current layout. findViewById returns null
        // for an id that is not in that layout.
        m_uiMenu = (UIMenu) controller.findViewById(R.id.menu);
        m_uiPrevBillboard = (UIPrevContent) controller.findViewById(R.id.previous);
        m_uiContent = (UIContent) controller.findViewById(R.id.content);
        m_uiNextBillboard = (UINextContent) controller.findViewById(R.id.billboard);

        // Registered last, so bus handlers can only run after all fields are set. destroy must
        // undo this registration.
        EventManager.bus.register(this);
    }

    /**
     * Destroy the State
     */
    public void destroy() {
        
        // reset and stop the hint dialog message timer
        Hint.getInstance().resetHint();
        
        // Otto throws when unregistering an object that is not registered, so destroy must run
        // once, and only after init.
        EventManager.bus.unregister(this);
    }

    /**
     * Handles a Touch Down
     * 
     * @param event
     *            Touch Down event
     */
    public void onTouchDown(MotionEvent event) {
        
        // reset and stop the hint dialog message timer
        Hint.getInstance().resetHint();
    }

    /**
     * Handles a Touch Move
     * 
     * @param event
     *            Touch Move Event
     */
    public void onTouchMove(MotionEvent event) {
        
        // reset and stop the hint dialog message timer
        Hint.getInstance().resetHint();
    }

    /**
     * Handles a Touch Up
     * 
     * @param event
     *            Touch Up Event
     */
    public void onTouchUp(MotionEvent event) {
        
        // reset and stop the hint dialog message timer
        Hint.getInstance().resetHint();
    }

    /**
     * Starts an animation to ease the menu to the billboard
     */
    protected void easeToBillboard() {
        // No-op listener for callers that do not need to know when the animation ends.
        easeToBillboard(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

        });
    }

    /**
     * Starts an animation to ease the menu to the billboard
     * 
     * @param listener
     *            Animation Listener
     */
    protected void easeToBillboard(Animator.AnimatorListener listener) {

        // Every animator starts from the current value, so this can take over mid-drag. Example:
        // width 1000 moves the next billboard to 500, the menu to -1000 and the content to 1000
        // turned 90 degrees.
        ObjectAnimator menuNext = ObjectAnimator.ofFloat(m_uiNextBillboard, "x", m_uiNextBillboard.getX(),
                m_model.getDisplayWidth() / 2f);

        ObjectAnimator rotateY = ObjectAnimator.ofFloat(m_uiNextBillboard, "rotationY",
                m_uiNextBillboard.getRotationY(), 0);

        ObjectAnimator menuXBack = ObjectAnimator.ofFloat(m_uiMenu, "x", m_uiMenu.getX(), -m_model.getDisplayWidth());

        ObjectAnimator nextContentX = ObjectAnimator.ofFloat(m_uiContent, "x", m_uiContent.getX(),
                m_model.getDisplayWidth());

        ObjectAnimator nextContentY = ObjectAnimator.ofFloat(m_uiContent, "rotationY", m_uiContent.getRotationY(), 90);

        ObjectAnimator menuPrev = ObjectAnimator.ofFloat(m_uiPrevBillboard, "x", m_uiPrevBillboard.getX(), 0);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(m_uiPrevBillboard, "scaleX", m_uiPrevBillboard.getScaleX(), 1);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(m_uiPrevBillboard, "scaleY", m_uiPrevBillboard.getScaleY(), 1);

        // The previous billboard returns to x 0 with full scale and opacity.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(m_uiPrevBillboard, "alpha", m_uiPrevBillboard.getAlpha(), 1f);

        AnimatorSet set = new AnimatorSet();

        // All nine animators run together for 500 ms. The listener's end fires when the whole set
        // ends.
        set.setDuration(500);

        set.addListener(listener);

        set.playTogether(menuNext, rotateY, menuXBack, nextContentX, nextContentY, menuPrev, scaleX, scaleY, fadeIn);

        set.start();

    }

    /**
     * Starts an animation to ease from content
     */
    protected void easeFromContentToBillboard(Animator.AnimatorListener listener) {

        // set menu next starting position
        // NOTE: this is a slide from the right
        final ObjectAnimator menuNextPreSlide = ObjectAnimator.ofFloat(m_uiNextBillboard, "x",
                m_model.getDisplayWidth(), m_model.getDisplayWidth() / 2);

        // fade out the content
        ObjectAnimator fadeOutContent = ObjectAnimator.ofFloat(m_uiContent, "alpha", m_uiContent.getAlpha(), 0f);

        // scale down content
        ObjectAnimator contentScaledDown = ObjectAnimator.ofFloat(m_uiContent, "scaleX", m_uiContent.getScaleX(), 0.5f);
        // Content scale and fade all run in the first 500 ms phase.
        ObjectAnimator contentScaledDownY = ObjectAnimator.ofFloat(m_uiContent, "scaleY", m_uiContent.getScaleY(),
                0.5f);

        // fade in the previous content
        ObjectAnimator menuPreviousPreSlide = ObjectAnimator.ofFloat(m_uiPrevBillboard, "alpha",
                m_uiPrevBillboard.getAlpha(), 1f);

        // modify placement of previous content to full screen
        m_uiPrevBillboard.setAlpha(1f);
        m_uiPrevBillboard.setX(0);
        m_uiPrevBillboard.setScaleX(1);
        m_uiPrevBillboard.setScaleY(1);

        // modify placement of next content to off screen to the right
        m_uiNextBillboard.setRotationY(0);
        // Parked at the display width, where the slide that starts after the fade begins.
        m_uiNextBillboard.setX(m_model.getDisplayWidth());

        // build animation set
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        // The caller's listener is added before the internal one, so its onAnimationEnd runs
        // before the content reset and the slide start. It fires 500 ms before the slide finishes.
        set.addListener(listener);
        set.playTogether(fadeOutContent, contentScaledDown, contentScaledDownY, menuPreviousPreSlide);

        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
                // do nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The content is set back to full size and opaque and moved off-screen right,
                // ready for easeToContent to slide it in from there.
                m_uiContent.setX(m_model.getDisplayWidth());
                m_uiContent.setScaleX(1);
                m_uiContent.setScaleY(1);
                m_uiContent.setAlpha(1f);

                menuNextPreSlide.setDuration(500);
                menuNextPreSlide.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // do nothing
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // do nothing
            }
        });

        set.start();

        // The sound plays when the animation starts, not after it.
        m_soundMgr.playByResourceID(R.raw.sound_thumbnailscaling_splitscreen);
    }

    /**
     * Starts an animation to ease the menu to the Menu
     */
    protected void easeToMenu() {
        easeToMenu(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

        });
    }

    /**
     * Starts an animation to ease the menu to the Menu
     * 
     * @param listener
     *            Animation Listener
     */
    protected void easeToMenu(Animator.AnimatorListener listener) {

        // Example: width 1000 moves the next billboard to 1000, the content to 1500, the previous
        // billboard to 1000 and the menu to 0.
        ObjectAnimator nextX = ObjectAnimator.ofFloat(m_uiNextBillboard, "x", m_uiNextBillboard.getX(),
                m_model.getDisplayWidth());

        ObjectAnimator contentX = ObjectAnimator.ofFloat(m_uiContent, "x", m_uiContent.getX(),
                m_model.getDisplayWidth() * 1.5f);

        ObjectAnimator menu = ObjectAnimator.ofFloat(m_uiMenu, "x", m_uiMenu.getX(), 0);

        ObjectAnimator prevX = ObjectAnimator.ofFloat(m_uiPrevBillboard, "x", m_uiPrevBillboard.getX(),
                m_model.getDisplayWidth());

        AnimatorSet set = new AnimatorSet();

        set.playTogether(nextX, prevX, contentX, menu);

        set.setDuration(500);

        set.addListener(listener);

        set.start();

    }

    /**
     * Starts an animation to ease the menu to the Content
     */
    protected void easeToContent() {
        easeToContent(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

        });
    }

    /**
     * Starts an animation to ease the menu to the Content
     * 
     * @param listener
     *            Animation Listener
     */
    protected void easeToContent(Animator.AnimatorListener listener) {

        // Example: width 1000 moves the next billboard to -500 turned -90 degrees and the content
        // to 0. The previous billboard shrinks to scale 0 and fades out.
        ObjectAnimator nextX = ObjectAnimator.ofFloat(m_uiNextBillboard, "x", m_uiNextBillboard.getX(),
                -m_model.getDisplayWidth() / 2f);

        ObjectAnimator rotateY = ObjectAnimator.ofFloat(m_uiNextBillboard, "rotationY",
                m_uiNextBillboard.getRotationY(), -90);

        ObjectAnimator content = ObjectAnimator.ofFloat(m_uiContent, "x", m_uiContent.getX(), 0);

        ObjectAnimator contentRotateY = ObjectAnimator.ofFloat(m_uiContent, "rotationY", m_uiContent.getRotationY(), 0);

        ObjectAnimator prevX = ObjectAnimator.ofFloat(m_uiPrevBillboard, "scaleX", m_uiPrevBillboard.getScaleX(), 0);

        ObjectAnimator prevY = ObjectAnimator.ofFloat(m_uiPrevBillboard, "scaleY", m_uiPrevBillboard.getScaleY(), 0);
        
        ObjectAnimator prevAlpha = ObjectAnimator.ofFloat(m_uiPrevBillboard, "alpha", m_uiPrevBillboard.getAlpha(), 0);

        ObjectAnimator menuXBack = ObjectAnimator.ofFloat(m_uiMenu, "x", m_uiMenu.getX(), -m_model.getDisplayWidth());

        AnimatorSet set = new AnimatorSet();

        set.playTogether(nextX, rotateY, content, contentRotateY, prevX, prevY, prevAlpha, menuXBack);

        // Half the 500 ms used by the other transitions.
        set.setDuration(250);

        set.addListener(listener);

        set.start();
    }
    
    /**
     * Gets the model reference from the state
     * @return Model
     */
    public Model getModel() {
        
        return m_model;
    }

    /**
     * Does nothing here. Subclasses override it to react to activity lifecycle changes.
     */
    public void setLifeCycleState(ActivityLifeCycleState lifecycleState) {

        // implemented by child classes

    }

    /**
     * Content Ready Event
     * 
     * @param event
     *            Content Ready Event
     */
    public void onContentReady(ContentReadyEvent event) {
        // do nothing unless overridden
    }

    /**
     * Handles a double touch
     */
    public void onDoubleTouch() {
        // do nothing unless overridden
    }

    /**
     * Gets the name of the current state
     * 
     * @return String State Name
     */
    public String getStateName() {
        return m_stateName;
    }

    /**
     * Returns the name of the previous state
     * 
     * @return String Previous State Name
     */
    public String getPrevStateName() {
        return m_prevStateName;
    }

    /**
     * Sets the Previous State Name
     * 
     * @param prevStateName
     *            Previous State Name
     */
    public void setPrevStateName(String prevStateName) {
        m_prevStateName = prevStateName;
    }
}
