/*
 * Implements the same content-view contract as the XWalk variant, but on android.webkit.WebView.
 * Unlike that variant, init builds, configures and attaches the WebView, and create only registers
 * the JavaScriptInterface as "NativeInterface". After each page finishes loading, InlineWebClient
 * runs m_jsInterface through a javascript: URL and then calls initContent. Screenshots are drawn
 * at full view size, both for the timer-driven handler and for getBitmap. Because every method
 * uses m_uiWebView without a null check, init must run before any of them.
 */
package com.zenritec.anything.ui.content.standard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenritec.anything.ui.content.AbstractUIWebView;
import com.jalsator.external.JavaScriptInterface;
import com.jalsator.time.events.TimerCompletedEvent;
import com.squareup.otto.Subscribe;

public class UIWebView extends AbstractUIWebView {
    //
    // Properties
    //

    protected WebView	m_uiWebView;
    /**
     * When true, create skips registering the interface, so a second registration can be avoided.
     */
    protected boolean 	m_jsHandlersAdded;

    //
    // Constructor
    //

    public UIWebView(Context context) {
        super(context);
    }

    public UIWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public UIWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void stop() {
        m_uiWebView.stopLoading();
    }

    @Override
    public void destroy() { }

    //
    // Init
    //

    @SuppressLint("NewApi")
    @Override
    protected void init() {
        super.init();
        Context context = this.getContext();
        // Build.VERSION.SDK holds the API level as a string; for example, "16" parses to 16, which
        // passes the check below, since ICE_CREAM_SANDWICH_MR1 is 15.
        int version = new Integer(Build.VERSION.SDK);

        m_uiWebView = new WebView(context);
        m_uiWebView.getSettings().setJavaScriptEnabled(true);
        m_uiWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // setAllowUniversalAccessFromFileURLs exists only from API 16, hence the version check and
        // the NewApi suppression.
        if (version > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            m_uiWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // The custom client is needed for the page-finished hook that injects script; the default
        // WebChromeClient supplies dialogs and other browser-UI callbacks.
        m_uiWebView.setWebViewClient(new InlineWebClient());
        m_uiWebView.setWebChromeClient(new WebChromeClient());

        // The view is attached here, so content can be loaded any time after init.
        this.addView(m_uiWebView);
    }

    @Override
    protected void loadURL(String url) {
        m_uiWebView.loadUrl(url);
    }

    @Override
    protected void create(JavaScriptInterface jsi) {
        // The interface object is handed to the WebView as is, under the script name
        // NativeInterface.
        if (!m_jsHandlersAdded) {
            m_uiWebView.addJavascriptInterface(jsi, "NativeInterface");
        }
    }

    //
    // Screenshot creator
    //

    @Override
    @Subscribe
    public void doScreenShot(TimerCompletedEvent event) {
        // Captures the whole view at its current size, without the one-third scaling used by the
        // XWalk variant.
        Bitmap bitmap = Bitmap.createBitmap(m_uiWebView.getWidth(), m_uiWebView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        m_uiWebView.draw(canvas);

        if (m_screenShotHandler != null) {
            m_screenShotHandler.onScreenShotCreated(bitmap);
            // Clearing the handler delivers each screenshot once; later timer events only draw and
            // discard.
            m_screenShotHandler = null;
        }
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(m_uiWebView.getWidth(), m_uiWebView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        m_uiWebView.draw(canvas);
        return bitmap;
    }

    //
    // Standard WebViewClient
    //

    private class InlineWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Loading a javascript: URL runs m_jsInterface in the page that just finished loading.
            view.loadUrl("javascript:" + m_jsInterface);
            initContent();
        }
    }

}
