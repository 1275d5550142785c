/*
 * Legal page of the menu. It inflates the legal layout and adds a web view after the layout's
 * views, which opens the legal path from the injected model. The web view ignores long presses and
 * opens at 100% scale.
 */
package com.zenritec.anything.ui.menu.legal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.zenritec.anything.ui.menu.UIMenuPage;
import com.zenritec.anything.ui.menu.VerticalScrollingWebView;
import com.google.inject.Inject;

public class UILegal extends UIMenuPage
{
    //------------------------------------------------------------------------------
    // Dependencies
    //------------------------------------------------------------------------------

    @Inject
    protected Model m_model;

    //------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------

    public UILegal(Context context)
    {
        super(context);
    }

    public UILegal(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public UILegal(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("deprecation")
	protected void init()
    {
        super.init();
        
        setContentView(R.layout.legal);

        VerticalScrollingWebView wv = new VerticalScrollingWebView(getContext());
        
        // The listener returns true, so long presses stop here instead of reaching the web view's
        // own handling.
        wv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Placed after the listener on purpose: setting a long-click listener turns long-clicking
        // back on, and this turns it off again.
        wv.setLongClickable(false);
        
        // 100 means 100 percent, so the page opens at its own size with no zoom.
        wv.setInitialScale(100);
        
        addView(wv);
        
        // Reads the path from m_model, so injection must already have filled it when init runs.
        wv.loadUrl(m_model.getLegalPath());
    }
}
