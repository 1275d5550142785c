/*
 * Sorts each touch gesture into horizontal or vertical once it moves more than 5 pixels from its
 * start, then passes only vertical gestures on to WebView. The start point and the two direction
 * flags carry state from ACTION_DOWN through to ACTION_UP or ACTION_CANCEL.
 */
package com.zenritec.anything.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Does the same things as a WebView, the overridden onTouchEvent responds to only vertical scrolls. This is
 * helpful when a WebView might be inside a control that also scrolls horizontally (like a ViewPager).
 */
public class VerticalScrollingWebView extends WebView
{
    protected float startX;
    protected float startY;
    protected boolean scrollingHorizontal = false;
    protected boolean scrollingVertical = false;

    public VerticalScrollingWebView(Context context)
    {
        super(context);
    }
    
    public VerticalScrollingWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VerticalScrollingWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super( context, attrs, defStyle );
    }

    @Override
    public boolean onTouchEvent( MotionEvent ev )
    {
        boolean retVal = false;
        switch ( ev.getAction() )
        {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                retVal = super.onTouchEvent( ev );
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal is tested first, so a diagonal step of (6, 6) locks horizontal. From
                // a start of (100, 100), a move to (104, 112) locks vertical instead. Moves within
                // 5 pixels on both axes are neither forwarded nor handled and return false.
                if (!scrollingHorizontal){
                    if (scrollingVertical){
                        retVal = super.onTouchEvent( ev );
                    }else if (Math.abs( ev.getX() - startX) > 5){
                        // Once the gesture is horizontal, every later move returns false without
                        // reaching WebView, reporting the event as unhandled.
                        scrollingHorizontal = true;
                    }
                    else if (Math.abs( ev.getY() - startY) > 5){
                        scrollingVertical = true;
                    retVal = super.onTouchEvent( ev );
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // After a horizontal gesture, the release is withheld from WebView.
                if (!scrollingHorizontal)
                    retVal = super.onTouchEvent( ev );
                // Flags reset on ACTION_UP and ACTION_CANCEL, ready for the next gesture.
                scrollingHorizontal = false;
                scrollingVertical = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                retVal = super.onTouchEvent( ev );
                scrollingHorizontal = false;
                scrollingVertical = false;
                break;
            default:
                retVal = super.onTouchEvent( ev );
                break;
        }
        return retVal;
    }
}
