/*
 * Base for a component that hosts web content and drives it by loading javascript: URLs that call
 * methods on window.CNContentInterface. Subclasses supply the actual view through create, destroy,
 * loadURL, getBitmap, stop and doScreenShot. init must run first, since it builds the preferences
 * object read by start and the timer used for screenshots. load tears down any previous view,
 * builds a new one wired to the given delegate and opens the URL, keeping the saved data for
 * initContent to pass to the page later.
 */
package com.zenritec.anything.ui.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.zenritec.anything.preferences.AppPrefs;
import com.jalsator.external.JavaScriptInterface;
import com.jalsator.time.Timer;
import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.widget.UIComponent;

import org.json.JSONObject;

public abstract class AbstractUIWebView extends UIComponent {

    protected AppPrefs m_appPrefs;
    protected String m_jsInterface;
    protected String m_savedData;

    protected Timer m_screenshotTimer;
    protected ScreenShotHandler m_screenShotHandler;

    public AbstractUIWebView(Context context) {
        super(context);
    }

    public AbstractUIWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public AbstractUIWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The saved data and interface name are stored for later calls such as initContent. destroy
     * runs before create so an earlier view is discarded before its replacement, and the URL is
     * loaded only once the new view exists.
     */
    public void load(String url, String savedData, String jsInterface, JavaScriptInterface delegate) {

        m_jsInterface = jsInterface;
        m_savedData = savedData;

        // cleanup any existing webview
        destroy();

        // then recreate a webview
        create(delegate);

        loadURL(url);
    }

    public void pause() {
        loadURL("javascript:window.CNContentInterface.pause();");
    }

    public void reset() {

        loadURL("about:blank");
    }

    public void resume() {
        loadURL("javascript:window.CNContentInterface.resume();");
    }

    public void start() {

        // Builds JSON text such as {"captionsEnabled":true} and passes it as a single-quoted
        // string, so the page receives the settings as text rather than as an object.
        String data = "{\"captionsEnabled\":"+m_appPrefs.getCCEnabled()+"}";
        loadURL("javascript:window.CNContentInterface.start({'settings':'"+data+"'});");
    }

    public abstract void stop();

    public abstract void doScreenShot(TimerCompletedEvent e);

    /**
     * Keeps the handler for the subclass's doScreenShot and resets and restarts the one timer
     * created in init, rather than creating a new timer for each call.
     */
    public void takeScreenShot(ScreenShotHandler screenshotHandler) {
        m_screenShotHandler = screenshotHandler;

        m_screenshotTimer.reset();
        m_screenshotTimer.start();
    }

    protected abstract void create(JavaScriptInterface delegate);

    public abstract void destroy();

    public abstract Bitmap getBitmap();

    protected abstract void loadURL(String url);

    @Override
    protected void init() {
        super.init();

        m_appPrefs = new AppPrefs(getContext());

        // register screen shot listener
        m_screenshotTimer = new Timer(100, 1);
        m_screenshotTimer.registerListener(this);
    }

    /**
     * String.valueOf turns a null m_savedData into the text null, so the page receives the string
     * "null" rather than a JavaScript null. Saved data of 50% is sent as "50%25" and decodes back
     * to "50%".
     */
    protected void initContent() {
        // m_savedData goes in as a quoted JavaScript string, its percent signs escaped, since the
        // web view decodes javascript: URLs.
        loadURL("javascript:window.CNContentInterface.init({savedItems:" + JSONObject.quote(String.valueOf(m_savedData)).replace("%", "%25") + ",'appVersion':'" + "2.0.0" + "'});");
    }

    public interface ScreenShotHandler {

        public void onScreenShotCreated(Bitmap bitmap);
    }
}
