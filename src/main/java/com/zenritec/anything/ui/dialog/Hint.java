/*
 * Drives an attention hint that slides onto the activity's content FrameLayout after a period
 * without like-clicks. A LikeClickEvent with ACTION_DOWN resets both timers, hides any hint and
 * restarts m_hintTimer. When that timer completes, onHintTimerComplete picks a hint view from the
 * controller's current state, attaches it, and starts playAnimation. playAnimation re-runs itself
 * from onAnimationEnd until it is cancelled: the first pass slides the hint in and every later
 * pass plays only the bounce. Each pass also restarts m_soundTimer, whose completion plays a
 * wiggle sound. resetHint stops the whole cycle, and m_canShow decides whether a completed timer
 * shows a hint or only restarts.
 */
package com.zenritec.anything.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;

import com.zenritec.anything.MainController;
import com.zenritec.anything.R;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.LikeClickEvent;
import com.jalsator.app.BaseApplication;
import com.jalsator.sound.SoundManager;
import com.jalsator.time.Timer;
import com.jalsator.time.events.TimerCompletedEvent;
import com.google.inject.Inject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Hint {
    /**
     * Created lazily by getInstance; the constructor is public, so other instances can still be
     * made, and each one registers its own listeners.
     */
    protected static Hint 		K_INSTANCE;

    protected View				m_hint;
    protected View				m_menuHint;
    protected View				m_skipHint;
    protected View				m_BillboardHint;
    protected View				m_hintFistRun;

    /**
     * Screen width in dp scaled by 1.5, used as a pixel offset; for example, 1080 px at density 3
     * gives 360 * 1.5 = 540.
     */
    protected float 			m_screenWidth;
    /**
     * Resting x position shared by every hint view; it is read once from the inflated menu hint
     * before any layout.
     */
    protected float 			m_hintOX;
    protected ObjectAnimator 	slideHintBounce;
    protected boolean 			m_canShow = true;
    /**
     * Set by the animator listener when a pass is cancelled, which stops the replay loop in
     * onAnimationEnd.
     */
    protected boolean 			m_wasCancelled = false;

    protected Timer 			m_hintTimer;
    protected Timer 			m_soundTimer;
    protected AnimatorSet 		m_hintAnim;
    /**
     * Non-empty only for the first pass; onAnimationEnd clears it, so every later pass falls back
     * to slideHintBounce.
     */
    protected ArrayList<ObjectAnimator> animationList;
    protected MainController 	m_controller;

    /**
     * Each timer gets its own subscriber object, because both deliver the same TimerCompletedEvent
     * type and a single subscriber could not tell them apart.
     */
    protected Object 			m_hintListener;
    protected Object 			m_soundTimerListener;
    protected Object 			m_likeClickListener;

    @Inject
    protected SoundManager 		m_soundManager;

    //
    // Singleton
    //

    public static Hint getInstance() {
        if (K_INSTANCE == null) {
            K_INSTANCE = new Hint();
        }
        return K_INSTANCE;
    }

    //
    // Constructor
    //

    public Hint() {
        // Requires MainController.activity to be set and to be a MainController before the first
        // instance is created.
        m_controller = (MainController)MainController.activity;
        this.init();
    }

    //
    // Getter/Setter
    //

    public void enableHint(boolean enable) {
        // Also resets, so disabling hides the current hint and stops the timers; enabling alone
        // does not restart them.
        m_canShow = enable;
        resetHint();
    }

    public void enableAndRestart() {
        this.enableHint(true);
        this.resetAndStartHintTimer();
    }

    //
    // Init
    //

    protected void init() {
        ((BaseApplication)MainController.activity.getApplicationContext()).setupDependencies(this);

        DisplayMetrics dm = MainController.activity.getResources().getDisplayMetrics();
        // Measured once here, so a later rotation or size change does not update the slide-in
        // distance.
        m_screenWidth = dm.widthPixels / dm.density * 1.5f;

        m_canShow = true;

        // Hint and sound timers are separate, so the wiggle sound can be rescheduled per animation
        // pass without touching the hint countdown.
        m_hintTimer = new Timer(10000, 1);
        m_soundTimer = new Timer(3000, 1);
        m_hintListener = new Object() {
            @Subscribe
            public void onTimerComplete(TimerCompletedEvent event) {
                onHintTimerComplete(event);
            }
        };

        m_soundTimerListener = new Object() {
            @Subscribe
            public void onTimerComplete(TimerCompletedEvent event) {
                onSoundTimerComplete(event);
            }
        };

        // The timers deliver completions only to these registered wrappers, which forward to the
        // handler methods below.
        m_hintTimer.registerListener(m_hintListener);
        m_soundTimer.registerListener(m_soundTimerListener);

        LayoutInflater inflater = MainController.activity.getLayoutInflater();

        m_menuHint = inflater.inflate(R.layout.hint_menu, null);
        m_BillboardHint = inflater.inflate(R.layout.hint, null);
        m_skipHint = inflater.inflate(R.layout.hint_skip, null);
        m_hintFistRun = inflater.inflate(R.layout.hint_first_run, null);

        // Read before the view is attached or laid out, so it reflects the inflated layout's own
        // x.
        m_hintOX = m_menuHint.getX();
        m_menuHint.setVisibility(View.INVISIBLE);
        m_BillboardHint.setVisibility(View.INVISIBLE);

        //The skip layout is not added to the screen
        m_likeClickListener = new Object() {
            @Subscribe
            public void onClick(LikeClickEvent event) {
                onLikeClickEvent(event);
            }
        };

        // Like-clicks arrive on the shared EventManager bus rather than on the timers' listeners.
        EventManager.bus.register(m_likeClickListener);
    }

    //
    // Timer management
    //

    public void resetHint() {
        // Order matters: timers stop first so no completion fires mid-reset, and the view is
        // removed before the animation is cancelled.
        m_hintTimer.reset();
        m_soundTimer.reset();
        removeView();

        if (m_hintAnim != null) {
            // Cancelling fires onAnimationCancel, which sets m_wasCancelled and so stops the
            // replay loop.
            m_hintAnim.cancel();
        }

    }

    public void resetAndStartHintTimer() {
        this.resetHint();
        m_hintTimer.start();
    }

    //
    // External Events
    //

    protected void onLikeClickEvent(LikeClickEvent event) {
        // Only the press, not the release, restarts the countdown.
        if(event.type == MotionEvent.ACTION_DOWN) {
            this.resetAndStartHintTimer();
        }
    }

    //
    // Hint Timer Logic
    //

    protected void onHintTimerComplete(TimerCompletedEvent event) {
        // While disabled, the timer keeps restarting, so hints resume at the next completion after
        // enableHint(true).
        if(!m_canShow){
            this.resetAndStartHintTimer();
            return;
        }

        removeView();

        // The menu hint is chosen in MenuState; after the content with that specific ID the
        // first-run hint is shown; otherwise a random draw picks one.
        if (m_controller.getCurrentState().getStateName() == "MenuState") {
            m_hint = m_menuHint;
        } else if(m_controller.getCurrentState().getModel().getPreviousContent().contentID.equals("cfYAVDfCTebK")) {
            m_hint = m_hintFistRun;
        } else {
        	// nextInt(100) returns 0 to 99, so values 0 to 69 (70 of 100) pick the billboard hint
        	// and the remaining 30 pick the first-run hint.
        	if (new Random().nextInt(100) < 70) {
            	m_hint = m_BillboardHint;
            } else {
            	m_hint = m_hintFistRun;	
            }
        }

        if(m_hint == null) {
            return;
        }

        FrameLayout frameLayout = (FrameLayout)MainController.activity.findViewById(android.R.id.content);
        // Each view is removed before being added, because addView throws when a child already has
        // a parent; the menu hint is attached in every case, but it stays invisible unless it is
        // the chosen hint.
        frameLayout.removeView(m_menuHint);
        frameLayout.addView(m_menuHint);
        frameLayout.removeView(m_hint);
        frameLayout.addView(m_hint);
        m_hint.setVisibility(View.VISIBLE);

        // Starts off-screen to the right; with m_hintOX 0 and the 540 example above, the slide
        // runs from x 540 to 0.
        m_hint.setX(m_hintOX + m_screenWidth);

        animationList = new ArrayList<ObjectAnimator>();
        ObjectAnimator slideHint = ObjectAnimator.ofFloat(m_hint, "x", new float[] {m_hint.getX(),  m_hintOX});
        slideHint.setDuration(500);
        slideHint.setInterpolator(new AnticipateOvershootInterpolator());
        animationList.add(slideHint);

        // Moves 60 px right, then the single reverse repeat returns it, 250 each way, after a 3000
        // delay.
        slideHintBounce =  ObjectAnimator.ofFloat(m_hint, "x", new float[] {m_hintOX, m_hintOX +60f});
        slideHintBounce.setStartDelay(3000);
        slideHintBounce.setDuration(250);
        slideHintBounce.setRepeatCount(1);
        slideHintBounce.setRepeatMode(ObjectAnimator.REVERSE);
        slideHintBounce.setInterpolator(new AccelerateDecelerateInterpolator());

        // Cancelling the old set triggers its listener, which sets m_wasCancelled to true.
        if (m_hintAnim != null && m_hintAnim.isRunning()) {
            m_hintAnim.cancel();
            m_hintAnim = null;
        }

        // Cleared after any cancel above, so the new animation's replay loop is allowed to run.
        m_wasCancelled = false;
        playAnimation();
    }

    protected void playAnimation() {
        m_hintAnim = new AnimatorSet();
        // The first call plays the slide-in followed by the sound; later calls from onAnimationEnd
        // find the list empty and loop the bounce.
        if (animationList.size() > 0) {
            m_hintAnim.playSequentially((List) animationList);
            m_soundManager.playByResourceID(R.raw.sound_alert_jakeslidesin);
        } else {
            m_hintAnim.play(slideHintBounce);
        }

        // A new listener is attached to each new set, so only the current set drives the replay
        // loop.
        m_soundTimer.reset();
        m_hintAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The wiggle countdown restarts with each pass, so it is measured from the start
                // of that pass.
                m_soundTimer.reset();
                m_soundTimer.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Emptying the list switches every following pass to the bounce only.
                animationList.clear();

                // Android calls onAnimationEnd after a cancel as well, so this flag is what stops
                // the loop.
                if (m_wasCancelled == false) {
                    playAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                m_wasCancelled = true;
            }
        });

        m_hintAnim.start();
    }

    protected void onSoundTimerComplete(TimerCompletedEvent event) {
        // Fires once per completed sound-timer countdown, independent of whether the hint is still
        // visible.
        m_soundManager.playByResourceID(R.raw.sound_alert_jakewiggle);
    }

    public void removeView() {
        // These two are hidden even when no hint is current, because the menu hint can stay
        // attached after a non-menu hint is shown.
        m_BillboardHint.setVisibility(View.INVISIBLE);
        m_menuHint.setVisibility(View.INVISIBLE);

        // With no current hint, the views are hidden but left attached to the layout.
        if(m_hint == null) {
            return;
        }

        m_hint.setVisibility(View.INVISIBLE);
        FrameLayout frameLayout = (FrameLayout)MainController.activity.findViewById(android.R.id.content);
        frameLayout.removeView(m_hint);
        frameLayout.removeView(m_menuHint);
        // Clearing m_hint makes repeated calls cheap, since they return at the check above.
        m_hint = null;
    }
}
