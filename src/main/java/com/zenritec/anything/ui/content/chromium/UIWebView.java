/*
 * Hosts an XWalkView inside the AbstractUIWebView container. init sets global XWalk preferences,
 * create builds the view and exposes the JavaScriptInterface to pages as "NativeInterface", and
 * loadURL loads pages into it. When a load finishes, InlineWebClient evaluates the m_jsInterface
 * script and then calls initContent. doScreenShot runs on each TimerCompletedEvent and hands a
 * one-third-size capture to the pending m_screenShotHandler a single time. Most methods do nothing
 * while m_uiWebView is null, that is, before create or after destroy.
 */
package com.zenritec.anything.ui.content.chromium;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.webkit.ValueCallback;

import com.zenritec.anything.ui.content.AbstractUIWebView;
import com.jalsator.external.JavaScriptInterface;
import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.utils.ViewUtil;
import com.squareup.otto.Subscribe;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class UIWebView extends AbstractUIWebView {
    //
    // Properties
    //

    protected static final String TAG = "UIWebView";
    /**
     * Null until create runs and again after destroy; the null checks below depend on that.
     */
    protected XWalkView	m_uiWebView;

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

    /**
     * Undoes create in reverse order: detach, destroy the engine view, then clear the field so the
     * guarded methods become no-ops.
     */
    @Override
    public void destroy() {
        if (m_uiWebView != null) {
            this.removeView(m_uiWebView);
            m_uiWebView.onDestroy();
            m_uiWebView = null;
        }
    }

    @Override
    public void stop() {
        if (m_uiWebView != null) {
            m_uiWebView.stopLoading();
        }
    }

    //
    // Init
    //

    @Override
    protected void init() {
        // The preferences set here are process-wide XWalk settings, so they apply to every
        // XWalkView created afterwards, including the one built in create.
        super.init();

        // The check and the set together leave the value true in every case; a value that is
        // already true is simply not written again.
        if (!XWalkPreferences.getValue("animatable-xwalk-view")) {
            XWalkPreferences.setValue("animatable-xwalk-view", true);
        }
        XWalkPreferences.setValue("allow-universal-access-from-file", false);

        // enable remote debugging for debuggable builds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A missing package leaves remote debugging off, because the catch below swallows the
            // exception.
            try {
                ApplicationInfo info = getContext()
                        .getPackageManager()
                        .getPackageInfo(getContext().getPackageName(), 0)
                        .applicationInfo;
                // Remote debugging is enabled only when the installed package carries the
                // debuggable flag.
                if ((info.flags &= ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    XWalkPreferences.setValue("remote-debugging", true);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    @Override
    protected void create(JavaScriptInterface jsi) {
        // The view is created in code with no XML attributes, so only the settings applied here
        // and in init take effect.
        m_uiWebView = new XWalkView(getContext(), (AttributeSet)null);
        m_uiWebView.setResourceClient(new InlineWebClient(m_uiWebView));
        // Page scripts reach jsi under the global name NativeInterface.
        m_uiWebView.addJavascriptInterface(jsi, "NativeInterface");
        // Adding the view as a child is what destroy later reverses with removeView.
        this.addView(m_uiWebView);
    }

    //
    // Screenshot creator
    //

    @Override
    @Subscribe
    public void doScreenShot(TimerCompletedEvent event) {
        // Returns without calling the handler when no view exists, so a pending
        // m_screenShotHandler stays set until a later timer event arrives after create.
        if (m_uiWebView == null) {
            return;
        }

        Bitmap bitmap = null;

        try
        {
            // Captures from the TextureView child instead of drawing the view, because getBitmap
            // reads the texture's rendered pixels.
            TextureView textureView = ViewUtil.getChildOfClassType(m_uiWebView, TextureView.class);
            if (textureView != null) {
                // The requested size is a third of each side; for example, a 900x1200 view gives a
                // 300x400 bitmap.
                bitmap = textureView.getBitmap(m_uiWebView.getWidth() / 3, m_uiWebView.getHeight() / 3);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Falls back to a blank bitmap of the same reduced size, so the handler receives a bitmap
        // whether or not the capture worked.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(m_uiWebView.getWidth() / 3, m_uiWebView.getHeight() / 3,Bitmap.Config.ARGB_8888);
        }

        if (m_screenShotHandler != null) {
            m_screenShotHandler.onScreenShotCreated(bitmap);
            // Clearing the handler makes each request one-shot; later timer events are ignored
            // until a new handler is set.
            m_screenShotHandler = null;
        }
    }

    @Override
    protected void loadURL(String url) {
        if (m_uiWebView != null) {
            m_uiWebView.load(url, null);
        }
    }

    @Override
    public Bitmap getBitmap() {
        // Draws at full size and dereferences m_uiWebView without a check, so it needs create to
        // have run and destroy not to have run yet.
        Bitmap bitmap = Bitmap.createBitmap(m_uiWebView.getWidth(), m_uiWebView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        m_uiWebView.draw(canvas);
        return bitmap;
    }

    //
    // Crosswalk WebViewClient
    //

    private class InlineWebClient extends XWalkResourceClient {
        public InlineWebClient(XWalkView xWalkView) {
            super(xWalkView);
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            // The script's return value is not used; the callback exists only to satisfy
            // evaluateJavascript.
            view.evaluateJavascript(m_jsInterface, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {}
            });
            // Runs after the injection call, on every finished load, including reloads.
            initContent();
        }
    }

}
