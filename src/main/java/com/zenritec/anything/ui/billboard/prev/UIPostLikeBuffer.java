/*
 * Interstitial shown before a post-like page opens. init registers this object on
 * EventManager.bus, inflates the buffer layout and sets up the heads-up dialog. Continue opens the
 * URL given to setURL in a WebView inside the layout, and cancel posts PostLikeCancelEvent with a
 * sound. The page's close button posts the same event at once, but the browser frame is hidden and
 * blanked only when a timer completion reaches onBufferHidden.
 */
package com.zenritec.anything.ui.billboard.prev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zenritec.anything.R;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.PostLikeCancelEvent;
import com.jalsator.sound.SoundManager;
import com.jalsator.time.Timer;
import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.widget.UIComponent;
import com.google.inject.Inject;
import com.squareup.otto.Subscribe;

public class UIPostLikeBuffer extends UIComponent {

    protected UIPostLikeActionDialog m_postLikeBufferDialog;
    final public String TAG = "PostLikeBuffer";
    protected String m_url;

    @Inject
    protected SoundManager m_soundMgr;

    public UIPostLikeBuffer(Context context){

        super(context);

    }

    public UIPostLikeBuffer(Context context, AttributeSet attributeSet){

        super(context, attributeSet, 0);

    }

    public UIPostLikeBuffer(Context context, AttributeSet attributeSet, int defStyle){

        super(context, attributeSet, defStyle);

    }

    @Override
    protected void init(){

        super.init();

        EventManager.bus.register(this);

        setContentView(R.layout.post_like_buffer);

        m_postLikeBufferDialog = (UIPostLikeActionDialog) findViewById(R.id.post_like_buffer_dialog);
        // Continue reads m_url when clicked, so setURL must have been called before then.
        m_postLikeBufferDialog.setContinueListener(new OnClickListener() {

            public void onClick(final View v) {

                showPostLikeAd();

            }

        });

        m_postLikeBufferDialog.setCancelListener(new OnClickListener() {

            public void onClick(final View v) {

                EventManager.bus.post(new PostLikeCancelEvent());
                m_soundMgr.playByResourceID(R.raw.sound_thumbnailscaling_splitscreen);

            }

        });

        // Title and message come from string resources and are set once here.
        m_postLikeBufferDialog.setMessage(this.getContext().getResources()
                .getString(R.string.headsUpDialogMessage));
        m_postLikeBufferDialog.setTitle(this.getContext().getResources()
                .getString(R.string.headsUpDialogTitle));

    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        // The screen is closed: it leaves the bus that init registered it on.
        EventManager.bus.unregister(this);

    }

    public void setURL(String url) {

        m_url = url;

    }

    protected void showPostLikeAd() {

        FrameLayout postLikeBrowser = (FrameLayout)findViewById(R.id.postlike_browser);
        postLikeBrowser.setVisibility(View.VISIBLE);

        WebView browser = (WebView)findViewById(R.id.postlike_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        WebViewClient webViewClient = new WebViewClient();
        browser.setWebViewClient(webViewClient);
        browser.loadUrl(m_url);

        ImageButton closeButton = (ImageButton)findViewById(R.id.postlike_close_btn);
        // Each showPostLikeAd call installs a fresh close listener that replaces the earlier one,
        // and each click creates its own Timer.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timer timer = new Timer(750,1);
                timer.registerListener(UIPostLikeBuffer.this);
                timer.start();
                EventManager.bus.post(new PostLikeCancelEvent());
            }
        });

    }

    @Subscribe
    public void onBufferHidden(TimerCompletedEvent timerCompletedEvent) {

        FrameLayout postLikeBrowser = (FrameLayout)findViewById(R.id.postlike_browser);
        postLikeBrowser.setVisibility(View.INVISIBLE);
        WebView browser = (WebView)findViewById(R.id.postlike_webview);
        browser.loadUrl("about:blank");

    }

}
