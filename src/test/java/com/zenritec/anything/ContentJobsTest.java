/*
 * Tests content playback end to end, starting from the billboard. drag simulates swipes in
 * fractions of the display; ready waits for an item's unpacked page and reports it ready; complete
 * reports a content's end; pass chains these for one item. The intro, afterIntro and billboard
 * helpers build on one another, so each test starts from a known point. forget removes items from
 * the server's catalogue by reflection and keeps them in a static map, and restore, run after
 * every test, puts them back so a dropped item does not reach the next test. SizedWebView lets web
 * views keep the size their layout gives them.
 */
package com.zenritec.anything;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.states.ContentState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** A6 to A8 and A11 to A13: the content from the billboard, its page bridge, failures, replay, share, skip. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentJobsTest.SizedWebView.class)
public class ContentJobsTest
{
    /** The device's renderer: a web view takes the frame its layout gives it (Robolectric's keeps 0x0). */
    @Implements(WebView.class)
    public static class SizedWebView extends ShadowWebView
    {
        /**
         * The web view this shadow belongs to, injected by Robolectric.
         */
        @RealObject WebView m_real;

        /**
         * Forwards to View's own setFrame, skipping the shadow, so the view keeps the frame its
         * layout sets and widths derived from it are non-zero.
         */
        @Implementation
        protected boolean setFrame(int l, int t, int r, int b)
        {
            return reflector(Frame.class, m_real).setFrame(l, t, r, b);
        }
    }

    @ForType(View.class)
    interface Frame
    {
        @Direct boolean setFrame(int l, int t, int r, int b);
    }

    /**
     * Sends one event at the given pixel position through the activity's dispatch, so the app's
     * own gesture handling sees it.
     */
    static void touch(MainController app, int action, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        app.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger from one point to another, in fractions of the display. */
    static void drag(MainController app, float x0, float y0, float x1, float y1) throws InterruptedException
    {
        // Fractions are scaled by the model's display size. On a 1080-pixel-wide display, .9 to .6
        // moves from x = 972 to x = 648, a leftward swipe.
        float w = app.m_model.getDisplayWidth(), h = app.m_model.getDisplayHeight();
        touch(app, MotionEvent.ACTION_DOWN, x0 * w, y0 * h);
        touch(app, MotionEvent.ACTION_MOVE, x1 * w, y1 * h);
        touch(app, MotionEvent.ACTION_UP, x1 * w, y1 * h);
        // Down, one move and up arrive with no time between them. The zero-time idle runs the
        // looper once so the swipe's effect is visible.
        AppHost.idleUntil(0, () -> true);
    }

    static String url(WebView web)
    {
        return String.valueOf(shadowOf(web).getLastLoadedUrl());
    }

    /** Waits for the page of the given item, lets it finish loading and report ready. */
    static WebView ready(MainController app, String id) throws InterruptedException
    {
        // The wait ends only when the web view has loaded exactly this id's stored index.html, so
        // a page of another item does not count.
        assertTrue(AppHost.idleUntil(10000, () -> AppHost.contentPage(app) != null
                && url(AppHost.contentPage(app)).equals(stored(app, id))));
        WebView web = AppHost.pageLoaded(app);
        AppHost.page(web, "ready", null);
        // This idle always runs a full second, giving the app time to act on ready before the
        // caller asserts.
        AppHost.idleUntil(1000, () -> false);
        return web;
    }

    static void complete(MainController app) throws InterruptedException
    {
        // savedItems is the text of an empty JSON array. The app must be back on the billboard
        // within eight seconds.
        AppHost.page(AppHost.contentPage(app), "complete", "{\"savedItems\":\"[]\"}");
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof BillboardState));
    }

    /** First run: the intro content is open. */
    static MainController intro() throws Exception
    {
        MainController app = AppHost.startToBillboard();
        AppHost.page(AppHost.pageLoaded(app), "ready", null);
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof ContentState));
        return app;
    }

    /** Back on the billboard after the intro, loading the first playlist item. */
    static MainController afterIntro() throws Exception
    {
        MainController app = intro();
        complete(app);
        return app;
    }

    /** The billboard with the intro as previous item and c01 ready as next. */
    static MainController billboard() throws Exception
    {
        MainController app = afterIntro();
        ready(app, "c01");
        return app;
    }

    /** Swipes the next item open and completes it; its follower is then ready. */
    static void pass(MainController app, String next) throws Exception
    {
        // A leftward swipe across the middle, from 90% to 60% of the width, opens the next item.
        drag(app, .9f, .5f, .6f, .5f);
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof ContentState));
        complete(app);
        ready(app, next);
    }

    /**
     * Items removed by forget, keyed by id. The map is static because restore runs after each test
     * and is also called directly, even from other test classes.
     */
    static final Map<String, Object> s_forgotten = new java.util.HashMap<>();

    /** The backend stand-in drops an item from its catalogue; the next test finds it back. */
    static void forget(String id) throws Exception
    {
        Map<String, Object> items = ReflectionHelpers.getField(AppHost.backend(), "m_items");
        // The removed entry is kept as it was, so restore puts the same object back.
        s_forgotten.put(id, items.remove(id));
    }

    @After
    public void restore() throws Exception
    {
        Map<String, Object> items = ReflectionHelpers.getField(AppHost.backend(), "m_items");
        // When nothing was forgotten the map is empty, and restore changes nothing.
        items.putAll(s_forgotten);
        s_forgotten.clear();
    }

    static String stored(MainController app, String id)
    {
        // The local server's port matches AppHost.PORT. The stored path is derived from the item's
        // zip URL, and the web view loads index.html inside it.
        return "file://" + com.zenritec.anything.services.ContentService.getStoredContentPath(app,
                "http://localhost:8765/zip/" + id + ".zip") + "index.html";
    }

    @Test
    public void swipeLeftOpensTheContentAndRecordsAView() throws Exception
    {
        MainController app = billboard();
        backend.Backend server = AppHost.backend();
        // The count is read first, so the check below needs only an increase of one, whatever
        // earlier tests recorded on the shared server.
        int views = server.views("c01");
        drag(app, .9f, .5f, .6f, .5f);
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof ContentState));
        // After opening, the last URL is the start call into the page's script rather than the
        // file page.
        assertTrue(url(AppHost.contentPage(app)).startsWith("javascript:window.CNContentInterface.start("));
        assertTrue(AppHost.idleUntil(8000, () -> server.views("c01") == views + 1));
    }

    @Test
    public void pageBridgeMovesTheBarPlaysSoundsAndCompletes() throws Exception
    {
        MainController app = billboard();
        drag(app, .9f, .5f, .6f, .5f);
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof ContentState));
        WebView web = AppHost.contentPage(app);
        View bar = app.findViewById(R.id.progress_bar);
        AppHost.page(web, "tick", "{\"time\":1,\"duration\":4}");
        // A tick at time 1 of duration 4 sets the bar to a quarter of the display width: 270
        // pixels on a 1080-wide display.
        assertEquals((int) app.m_model.getDisplayWidth() / 4, bar.getLayoutParams().width);
        AppHost.page(web, "startSegment", "{\"hideProgressBar\":true}");
        assertEquals(View.INVISIBLE, bar.getVisibility());
        AppHost.page(web, "startSegment", "{}");
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The sound manager's players are keyed as "id_" plus the raw resource id. A stop removes
        // the entry instead of only pausing it.
        Map<String, android.media.MediaPlayer> players = ReflectionHelpers.getField(app.m_soundMgr, "m_players");
        String key = "id_" + R.raw.sound_background_1;
        AppHost.page(web, "playAudio", "{\"command\":\"play\",\"id\":\"background_1\",\"loop\":true}");
        assertTrue(players.get(key).isPlaying());
        AppHost.page(web, "stopAudio", "{\"command\":\"stop\",\"id\":\"background_1\"}");
        assertFalse(players.containsKey(key));

        complete(app);
        assertEquals("c01", app.m_model.getPreviousContent().contentID);
        assertEquals("c02", app.m_model.getCurrentContent().contentID);
        String shot = app.m_model.getPreviousBitmapPath(app);
        assertTrue(new File(shot.substring(7)).length() > 0);
        assertEquals(shot, ((com.jalsator.widget.UIImage) app.m_uiPrevContent.findViewById(R.id.image)).getURL());
        ready(app, "c02");
    }

    @Test
    public void contentPagesFromFilesGetNoUniversalAccess() throws Exception
    {
        MainController app = AppHost.startToBillboard();
        assertFalse(AppHost.pageLoaded(app).getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void whenTheInterfaceScriptFailsTheContentLoadsWithTheBundledOne() throws Exception
    {
        com.sun.net.httpserver.HttpServer server = ReflectionHelpers.getField(AppHost.backend(), "m_server");
        // The shared server answers 404 for the interface script during this test only. The
        // finally block removes the context, so later tests get the normal script.
        server.createContext("/interface.js", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        try
        {
            MainController app = AppHost.startToBillboard();
            assertTrue(AppHost.idleUntil(10000, () -> url(AppHost.contentPage(app)).startsWith("file://")));
        }
        finally
        {
            server.removeContext("/interface.js");
        }
    }

    @Test
    public void pageNeverReadyTimesOutAndTheNextItemIsOffered() throws Exception
    {
        MainController app = afterIntro();
        AppHost.pageLoaded(app);
        // The looper's clock is advanced ten seconds at once, without ready being sent. After that
        // the current content has moved on to c02.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("c02", app.m_model.getCurrentContent().contentID);
        ready(app, "c02");
    }

    @Test
    public void zipFailureOffersRetryAndSkipOrOnlyRetryOffline() throws Exception
    {
        MainController app = intro();
        // c01 is dropped before the intro completes, so its fetch fails and the alert offers Retry
        // and Skip. Skip moves on to c02.
        forget("c01");
        complete(app);
        assertTrue(AppHost.idleUntil(8000, () -> app.findViewById(R.id.ui_button0) != null));
        assertEquals(app.getString(R.string.alertRetryBtn), ((TextView) app.findViewById(R.id.ui_button0)).getText().toString());
        assertEquals(app.getString(R.string.alertSkipBtn), ((TextView) app.findViewById(R.id.ui_button1)).getText().toString());
        assertEquals(View.VISIBLE, app.findViewById(R.id.fl_button1).getVisibility());
        app.findViewById(R.id.fl_button1).performClick();
        ready(app, "c02");

        forget("c03");
        // With no active network, the alert's second button is hidden and only Retry is left.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // An upward swipe skips c02, so the next fetch is c03, which has been dropped.
        drag(app, .5f, .9f, .5f, .2f);
        assertTrue(AppHost.idleUntil(8000, () -> app.findViewById(R.id.ui_button0) != null));
        assertEquals(View.INVISIBLE, app.findViewById(R.id.fl_button1).getVisibility());
        // c03 is put back before Retry, so the retry succeeds and the alert goes away.
        restore();
        app.findViewById(R.id.ui_button0).performClick();
        assertNull(app.findViewById(R.id.ui_button0));
        ready(app, "c03");
    }

    @Test
    public void replayMakesThePreviousItemTheNextAndLoadsIt() throws Exception
    {
        MainController app = billboard();
        pass(app, "c02");
        // Replay on the previous card, which holds c01 after pass, makes that item the next one
        // again.
        app.m_uiPrevContent.findViewById(R.id.replayBtn).performClick();
        ready(app, "c01");
    }

    @Test
    public void savedTextWithAQuoteAndAPercentSignReachesThePageOnReplay() throws Exception
    {
        MainController app = billboard();
        drag(app, .9f, .5f, .6f, .5f);
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof ContentState));
        AppHost.page(AppHost.contentPage(app), "complete", "{\"savedItems\":\"it's 100%\"}");
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof BillboardState));
        ready(app, "c02");
        app.m_uiPrevContent.findViewById(R.id.replayBtn).performClick();
        assertTrue(AppHost.idleUntil(10000, () -> url(AppHost.contentPage(app)).equals(stored(app, "c01"))));
        // In the expected init call the percent sign becomes %25, so the javascript: URL keeps it
        // literal, while the apostrophe passes unchanged inside double quotes.
        assertEquals("javascript:window.CNContentInterface.init({savedItems:\"it's 100%25\",'appVersion':'2.0.0'});",
                url(AppHost.pageLoaded(app)));
    }

    @Test
    public void shareOpensTheChooserWithTheDeepLink() throws Exception
    {
        MainController app = billboard();
        // billboard() leaves the intro as the previous item, so the intro is the content that is
        // shared.
        app.m_uiPrevContent.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://anything.example/en/content/cfYAVDfCTebK", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void verticalSwipeSkipsTheNextItem() throws Exception
    {
        MainController app = billboard();
        drag(app, .5f, .9f, .5f, .2f);
        // The app is still on the billboard right after the skip, and the next item becomes c02.
        assertTrue(app.getCurrentState() instanceof BillboardState);
        ready(app, "c02");
    }
}
