/*
 * Lets the user drag the menu left to reveal the billboard. Touch moves shift the menu and both
 * billboard views by the leftward drag distance, and touch up either animates on to BillboardState
 * or eases back to the menu, depending on how far the drag went. Inserting content from the menu
 * also switches to BillboardState. The hint timer restarts on entry and whenever a drag falls back
 * to the menu.
 */
package com.zenritec.anything.states;

import android.animation.Animator;
import android.view.MotionEvent;

import com.zenritec.anything.MainController;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.InsertContentEvent;
import com.zenritec.anything.events.SetStateEvent;
import com.zenritec.anything.ui.dialog.Hint;
import com.jalsator.animation.AnimatorListener;
import com.squareup.otto.Subscribe;

/**
 * This state controls the UI when displaying the Menu while on top of the Content currently being
 * viewed.
 * 
 */
public class MenuState extends State {

    /**
     * -1 means no start point yet; onTouchMove takes its first position as the start if no touch
     * down was seen.
     */
    protected float m_startX = -1;

    /**
     * This is a fraction of 0.75 × display width, so a drag must exceed 0.45 × width to commit.
     */
    protected float m_threshhold = .60f;

    protected float m_percent;

    /**
     * Constructs a MenuState
     */
    public MenuState() {
        super();

        m_stateName = "MenuState";
    }

    @Override
    public void init(MainController controller) {
        super.init(controller);
        
        Hint.getInstance().resetAndStartHintTimer();
    }

    @Subscribe
    public void onInsertContent(InsertContentEvent event) {
        
        m_model.insertContent(event.content);
        
        m_controller.setContentIsLoaded(false);
        m_controller.setShouldLoadContent(true);

        EventManager.bus.post(new SetStateEvent(new BillboardState()));

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTouchDown(MotionEvent event) {
        super.onTouchDown(event);

        m_startX = event.getX();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTouchMove(MotionEvent event) {
        super.onTouchMove(event);

        if (m_startX < 0) {
            m_startX = event.getX();
            return;
        }

        float newX = event.getX();
        float deltaX = m_startX - newX;
        // Rightward drags clamp to 0, so the views never move right of their menu positions.
        deltaX = Math.max(0, deltaX);

        m_uiNextBillboard.setX(m_model.getDisplayWidth() * 1.5f - deltaX);
        m_uiPrevBillboard.setX(m_model.getDisplayWidth() - deltaX);
        m_uiMenu.setX(-deltaX);

        // With width 1000, a drag of 500 gives 500/750 ≈ 0.67, above 0.60, so touch up commits; a
        // drag of 400 gives 0.53 and eases back.
        m_percent = deltaX / (m_model.getDisplayWidth() * .75f);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTouchUp(MotionEvent event) {
        super.onTouchUp(event);

        // Reset so the next gesture takes a fresh start point.
        m_startX = -1;

        if (m_percent > m_threshhold) {
            easeToBillboard(new AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    EventManager.bus.post(new SetStateEvent(new BillboardState()));

                    // The menu is reset only once the slide has finished and the state switch has
                    // been posted.
                    m_uiMenu.reset();
                }

            });
        } else {
            
            Hint.getInstance().resetAndStartHintTimer();
            
            easeToMenu();
        }
    }
}
