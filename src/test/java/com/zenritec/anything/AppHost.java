package com.zenritec.anything;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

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

    public static ActivityController<? extends Activity> launch(Intent extra) throws Exception
    {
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
        if (type.isInstance(root) && root.isShown())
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

    /** The device's part: the video view plays its clip to the end. */
    public static void endVideo(VideoView video)
    {
        MediaPlayer.OnCompletionListener listener = shadowOf(video).getOnCompletionListener();
        listener.onCompletion(null);
    }
}
