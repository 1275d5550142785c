/*
 * Privacy page of the menu. Unlike the help and legal pages it sets no layout of its own: it adds
 * one web view that loads the privacy policy path from the injected model, with long presses
 * consumed and the scale fixed at 100%.
 */
package com.zenritec.anything.ui.menu.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.anything.Model;
import com.zenritec.anything.ui.menu.UIMenuPage;
import com.zenritec.anything.ui.menu.VerticalScrollingWebView;
import com.google.inject.Inject;

public class UIPrivacy extends UIMenuPage
{
    //------------------------------------------------------------------------------
    // Dependencies
    //------------------------------------------------------------------------------

    @Inject
    protected Model m_model;

    //------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------

    public UIPrivacy(Context context)
    {
        super(context);
    }

    public UIPrivacy(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public UIPrivacy(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

	@Override
    protected void init()
    {
        super.init();

        VerticalScrollingWebView wv = new VerticalScrollingWebView(getContext());

        wv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Comes after the listener, because setting a long-click listener makes the view
        // long-clickable again.
        wv.setLongClickable(false);

        wv.setInitialScale(100);

        // The load starts before the view is added; m_model has to be injected by this point,
        // because the path comes from it.
        wv.loadUrl(m_model.getPrivacyPolicyPath());

        addView(wv);
    }
}
