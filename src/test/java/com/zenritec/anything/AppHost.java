package com.zenritec.anything;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.jalsator.external.JavaScriptInterface;
import com.squareup.otto.Bus;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.ui.dialog.Hint;
import com.zenritec.anything.ui.intro.UIIntroVideo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: the backend stand-in, the launch through the manifest's
 * MAIN/LAUNCHER entry, idling the main looper, and the device's part (a video reaching its end).
 */
public class AppHost
{
    public static final int PORT = 8765;
    private static Backend s_backend;

    public static synchronized Backend backend() throws Exception
    {
        if (s_backend == null)
            s_backend = Backend.start(PORT);
        return s_backend;
    }

    /**
     * A new process: the app's statics start empty, as they do when the app is started again. The
     * application is made after this (robolectric.properties: lazyApplication).
     */
    public static void freshProcess() throws Exception
    {
        EventManager.bus = new Bus();
        java.lang.reflect.Field hint = Hint.class.getDeclaredField("K_INSTANCE");
        hint.setAccessible(true);
        hint.set(null, null);
    }

    public static ActivityController<? extends Activity> launch(Intent extra) throws Exception
    {
        freshProcess();
        // The device's media player knows each raw file's length (the sounds last a tenth of a second).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The display's frames come with the looper's clock, so endless animations cannot stall idling.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extra != null)
            intent.fillIn(extra, Intent.FILL_IN_DATA | Intent.FILL_IN_ACTION);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the main looper, with its clock following real time, until done or the time is up. */
    public static boolean idleUntil(long millis, BooleanSupplier done) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (true)
        {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(20);
        }
    }

    public static <T extends View> T find(View root, Class<T> type)
    {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Launches, lets the intro video end and waits for the terms dialog or the next screen. */
    public static MainController launchThroughIntro(Intent extra) throws Exception
    {
        MainController app = (MainController) launch(extra).get();
        endVideo(find(find(app.getWindow().getDecorView(), UIIntroVideo.class), VideoView.class));
        idleUntil(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                || app.m_uiContent != null);
        return app;
    }

    /** A first run up to the billboard: the terms are accepted. */
    public static MainController startToBillboard() throws Exception
    {
        backend();
        MainController app = launchThroughIntro(null);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            ShadowDialog.getLatestDialog().findViewById(R.id.ui_acceptBtn).performClick();
        return app;
    }

    public static WebView contentPage(MainController app)
    {
        return find(app.m_uiContent, WebView.class);
    }

    /** Waits until the content web view loads a file:// page, then lets the page finish loading. */
    public static WebView pageLoaded(MainController app) throws InterruptedException
    {
        idleUntil(10000, () -> contentPage(app) != null
                && String.valueOf(shadowOf(contentPage(app)).getLastLoadedUrl()).startsWith("file://"));
        WebView web = contentPage(app);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    /** The page's script calling the app, as NativeInterface.callNative(name, json). */
    public static void page(WebView web, String name, String json) throws InterruptedException
    {
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("NativeInterface")).callNative(name, json);
        idleUntil(0, () -> true);
    }

    /** The device's part: the video view plays its clip to the end. */
    public static void endVideo(VideoView video)
    {
        MediaPlayer.OnCompletionListener listener = shadowOf(video).getOnCompletionListener();
        listener.onCompletion(null);
    }
}
