/*
 * Routes link taps in a TextView to a callback. When the finger lifts, it maps the touch point to
 * a text offset, finds a URLSpan there and passes its URL to the URLHandler.
 */
package com.jalsator.text.method;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {

    protected URLHandler m_handler;

    public CustomLinkMovementMethod(URLHandler handler) {
        this.m_handler = handler;
    }

    /**
     * Converts view coordinates to layout coordinates by subtracting padding and adding scroll.
     * For example, a touch at x 50 with left padding 10 and scroll 5 reads layout x 45; the first
     * span found at that offset wins.
     */
    protected String getLink(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

        if (link.length != 0) {
            return link[0].getURL();
        }

        return null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                String link = getLink(widget, buffer, event);
                if (link != null) {
                    m_handler.onURLClicked(link);
                    return true;
                }
                break;
        }
        // Every event is reported as handled and the superclass method is never called, so touches
        // that do not lift on a link are consumed as well.
        return true;

    }

    public interface URLHandler {
        void onURLClicked(String url);
    }

}
