/*
 * Likes page of the menu. It lays out the newest liked contents from the model in rows of tiles
 * and rebuilds that grid whenever a LikeEvent arrives on the event bus. It also watches touches on
 * their way to its children: it posts each action as a LikeClickEvent and takes over the gesture
 * when the finger moves left, while vertical drags are left to the scroll pane.
 */
package com.zenritec.anything.ui.menu.likes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.LikeClickEvent;
import com.zenritec.anything.events.LikeEvent;
import com.zenritec.anything.ui.menu.UIMenuPage;
import com.jalsator.widget.UIScrollPane;
import com.google.inject.Inject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class UILikes extends UIMenuPage
{
    //------------------------------------------------------------------------------
    // Dependencies
    //------------------------------------------------------------------------------

    @Inject
    protected Model m_model;

    //------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------

    protected ArrayList<Content> m_likes;

    /**
     * Point where the current touch went down; set on ACTION_DOWN and compared on each
     * ACTION_MOVE.
     */
    protected float m_startX;
    protected float m_startY;
    /**
     * Once a drag has moved more than 10 px vertically, it stays a scroll until the next
     * ACTION_DOWN.
     */
    protected Boolean m_isDraggingVertically = false;

    //------------------------------------------------------------------------------
    // Children
    //------------------------------------------------------------------------------

    protected UIScrollPane m_scrollPane;
    protected LinearLayout m_likesLayout;

    //------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------

    public UILikes(Context context)
    {
        super(context);
    }

    public UILikes(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public UILikes(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init()
    {
        super.init();

        setContentView(R.layout.likes);

        m_scrollPane = (UIScrollPane)this.findViewById(R.id.scrollpane);
        m_likesLayout = (LinearLayout)this.findViewById(R.id.likes_layout);

        EventManager.bus.register(this);

        m_likes = m_model.getLikes();

        updateLikes(null);
    }

    //------------------------------------------------------------------------------
    // Methods ~ Public
    //------------------------------------------------------------------------------

    @Subscribe
    public void updateLikes(LikeEvent inEvt)
    {
        // Rebuilds the grid from scratch. The first row keeps tile 0 for the title, so it holds
        // two likes (columns 1 and 2) and later rows hold three, giving 20 slots over seven rows,
        // newest first. Example with 5 likes: likes 4 and 3 go into row one, likes 2, 1 and 0 into
        // row two, and the rows for the other 15 slots are still added but left empty.
        m_likesLayout.removeAllViews();

        Integer col = 1;
        Integer row = 0;

        UILikesRow rowComp = new UILikesRow(getContext());

        m_likesLayout.addView(rowComp);

        rowComp.setFirstRow();

        for (int g=0; g<20; g++) {

            if(col > 2)
            {
                col = 0;
                row++;

                rowComp = new UILikesRow(getContext());

                m_likesLayout.addView(rowComp);
            }

            // Slot g takes the g-th newest like. Once g reaches the list size the index goes
            // negative and the slot is skipped, but col still advances.
            if(m_likes.size()-g-1 >= 0)
                rowComp.setDataAtIndex(col, m_likes.get(m_likes.size()-g-1));

            col++;
        }
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The screen is closed: it leaves the bus that init registered it on.
        EventManager.bus.unregister(this);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    	// Always passes false on, so child views can never stop this page from intercepting
    	// touches.
    	super.requestDisallowInterceptTouchEvent(false);
    }

    //------------------------------------------------------------------------------
    // Methods ~ Touch
    //------------------------------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
    	// Every action that passes through is posted on the bus first, including actions that end
    	// up going to children.
    	LikeClickEvent evt = new LikeClickEvent(event.getAction());
    	EventManager.bus.post(evt);
    	
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                if(m_isDraggingVertically) return false;

                // Moving more than 10 px left of the down point takes the gesture. For example,
                // down at x=200 and a move to x=185 gives 15, so this returns true. Moving right
                // never does.
                if(m_startX - event.getX() > 10)
                    return true;

                else if(Math.abs(event.getY() - m_startY) > 10)
                    m_isDraggingVertically = true;

                break;

            case MotionEvent.ACTION_DOWN:
                m_startX = event.getX();
                m_startY = event.getY();

                m_isDraggingVertically = false;
                break;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes nothing, so touches that reach this page itself go back up to its parent.
        return false;
    }
}
