/*
 * Robolectric tests for the app layer. A swipe helper feeds straight-line touch streams into
 * OnSwipeListener and returns the names of the callbacks it fired. A link-tap test drives
 * CustomLinkMovementMethod by hand at two points of a laid-out TextView. Permission results and
 * session-state changes are caught through the Results subscriber on the shared Otto bus. Log
 * fan-out is checked against a list logger and Robolectric's ShadowLog. AppState keeps its session
 * in statics that outlive a single test, so freshSession resets them before and after each test;
 * the lifecycle test relies on that.
 */
package com.jalsator.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalsator.gestures.OnSwipeListener;
import com.jalsator.intents.URLIntent;
import com.jalsator.logging.Log;
import com.jalsator.logging.loggers.ConsoleLogger;
import com.jalsator.text.method.CustomLinkMovementMethod;
import com.squareup.otto.Subscribe;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.PermissionResultEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** L9: swipes, link taps, URL intents, permissions, logging and the app session state. */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    /**
     * A finger moving in a straight line from (0, 0) to (dx, dy) over the given time. Its times come from a
     * clock that, unlike the test clock, never goes back between tests (the velocity tracker keeps the last one).
     */
    private static String swipe(float dx, float dy, long millis)
    {
        // Collects the name of every swipe callback that fires, so an empty string means no swipe
        // was recognised.
        StringBuilder seen = new StringBuilder();
        OnSwipeListener listener = new OnSwipeListener(RuntimeEnvironment.getApplication())
        {
            @Override public void onSwipeLeft() { seen.append("left"); }
            @Override public void onSwipeRight() { seen.append("right"); }
            @Override public void onSwipeTop() { seen.append("top"); }
            @Override public void onSwipeBottom() { seen.append("bottom"); }
        };
        // One event every 10 ms. For example, 100 ms gives 10 steps and 11 events; event i sits at
        // fraction i/steps of the path, so the last one lands exactly on (dx, dy).
        int steps = (int) (millis / 10);
        long t = System.currentTimeMillis();
        for (int i = 0; i <= steps; i++)
        {
            // The first event is the down, the last is the up, and everything between is a move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The down time stays t for every event, so they all belong to one gesture. Only the
            // event time advances, in 10 ms steps.
            listener.onTouch(null, MotionEvent.obtain(t, t + i * 10, action, dx * i / steps, dy * i / steps, 0));
        }
        return seen.toString();
    }

    @Test
    public void swipeDirectionFollowsTheDominantAxisPastTheThresholds()
    {
        // The first four cases each move mostly along one axis: a positive x is right, a negative
        // x is left, a negative y is top and a positive y is bottom.
        assertEquals("right", swipe(150, 40, 100));
        assertEquals("left", swipe(-150, 40, 100));
        assertEquals("top", swipe(60, -150, 100));
        assertEquals("bottom", swipe(0, 300, 100));
        // A short, mostly horizontal move of 90 px fires nothing.
        assertEquals("", swipe(90, 10, 100));
        // The same 150 px that fired "right" fires nothing when it is spread over 2000 ms, so
        // speed matters as well as distance.
        assertEquals("", swipe(150, 0, 2000));
    }

    @Test
    public void linkTapsGoToTheHandlerAndUrlIntentsOpenTheBrowser()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicked = new ArrayList<>();
        // The handler receives the link's URL string; here it just records it.
        CustomLinkMovementMethod method = new CustomLinkMovementMethod(clicked::add);
        TextView text = new TextView(activity);
        text.setText(Html.fromHtml("<a href=\"http://anything.example/privacy\">privacy</a> and more words"));
        text.setMovementMethod(method);
        // Zero specs are UNSPECIFIED, so the text measures to its natural one-line width. Layout
        // then builds the Layout that the touch method and getPrimaryHorizontal need.
        text.measure(0, 0);
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
        // The x of the last character, which lies in plain text past the link.
        float plain = text.getLayout().getPrimaryHorizontal(text.length() - 1);
        Spannable spans = (Spannable) text.getText();
        // A tap on plain text is still reported as consumed, but the handler is not called.
        assertTrue(method.onTouchEvent(text, spans, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, plain, 1, 0)));
        assertTrue(clicked.isEmpty());
        // At x = 1 the tap hits the first character of the link, so its href reaches the handler.
        assertTrue(method.onTouchEvent(text, spans, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0)));
        assertEquals(List.of("http://anything.example/privacy"), clicked);

        URLIntent.createAndStart(activity, "http://anything.example/terms");
        // The shadow records the started intent instead of launching a browser.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://anything.example/terms", browser.getDataString());
    }

    public static class Results
    {
        final List<Object> events = new ArrayList<>();
        @Subscribe public void onPermission(PermissionResultEvent e) { events.add(e); }
        @Subscribe public void onState(AppStateEvent e) { events.add(e.getStateType()); }
    }

    @Test
    public void permissionResultIsPostedOnTheAppBus()
    {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Request code 5 must come back unchanged in both the recorded request and the posted
        // result.
        new PermissionManager().requestPermission(activity, 5, Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);

        Results results = new Results();
        // Registered only around the result call, so only that post is captured.
        EventManager.bus.register(results);
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        new PermissionManager().checkPermissionsResult(5, request.requestedPermissions, granted);
        EventManager.bus.unregister(results);
        // Only the first captured event is read, and it is cast to the permission event.
        PermissionResultEvent event = (PermissionResultEvent) results.events.get(0);
        assertEquals(5, event.getRequestCode());
        assertArrayEquals(granted, event.getResultCode());
    }

    @Test
    public void logFansOutToItsLoggersAtTheirLevels()
    {
        List<String> lines = new ArrayList<>();
        // Only this test's tag: a request left running by an earlier test may still log.
        Log.addLogger("list", (level, tag, message) -> { if (tag.equals("T")) lines.add(level + message); });
        // ConsoleLogger writes through android.util.Log, which ShadowLog captures for reading back
        // below.
        Log.addLogger(ConsoleLogger.ID, new ConsoleLogger());
        Log.w("T", "warn");
        // From here the list logger is gone, so "error" only reaches the console logger.
        Log.removedLogger("list");
        Log.e("T", "error");
        Log.removedLogger(ConsoleLogger.ID);
        // Both loggers are removed, so this debug line reaches nobody.
        Log.d("T", "gone");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T"))
            lines.add(item.type + item.msg);
        // The list logger's entry comes first, then the two console entries read back from
        // ShadowLog: WARN is 5 and ERROR is 6.
        assertEquals(List.of("5warn", "5warn", "6error"), lines);
    }

    /** A new process: the session statics start empty, and are left so for the tests after. */
    @Before
    @After
    public void freshSession()
    {
        AppState.k_started = false;
        AppState.k_pausing = false;
        AppState.m_state = AppStateType.UNINITIALIZED;
    }

    @Test
    public void sessionStateFollowsTheActivitiesLifecycle()
    {
        Results results = new Results();
        AppState.instance().addListener(results);
        // setup runs create, start and resume, which posts STARTED.
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        assertEquals(ActivityLifeCycleState.RESUMED, first.get().getLifeCycleState());
        // Pausing and stopping the only activity posts PAUSED.
        first.pause().stop();
        // Coming back to the front posts RESUMED.
        first.restart().start().resume();
        // Moving to a second screen and back posts nothing.
        first.pause();
        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
        first.stop();
        // A finishing screen that is not the task root only closes itself, so no CLOSING is
        // posted.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.get().finish();
        second.pause();
        first.restart().start().resume();
        second.stop().destroy();
        // The finishing activity is now the task root, so its pause, stop and destroy post
        // CLOSING.
        shadowOf(first.get()).setIsTaskRoot(true);
        first.get().finish();
        first.pause().stop().destroy();
        assertEquals(List.of(AppStateType.STARTED, AppStateType.PAUSED, AppStateType.RESUMED, AppStateType.CLOSING),
                results.events);
        assertEquals(ActivityLifeCycleState.DESTROYED, first.get().getLifeCycleState());
        // Closing clears the started flag, so a later launch starts a fresh session.
        assertFalse(AppState.k_started);
        AppState.instance().removeListener(results);
    }
}
