/*
 * Robolectric tests that drive a started MainController with touches, clicks and looper idling,
 * then check the model, the views, stored preferences and the local backend's like counts. Most
 * tests start from ContentJobsTest.billboard and reuse its touch, drag, pass, ready and url
 * helpers. AppHost.idleUntil waits up to the given number of milliseconds for a condition; given
 * one that is never true, it is a plain pause. ModelRulesTest calls tile and menuDrag, so any
 * change to them shows in both classes. SeededStart seeds preferences before the app starts, and
 * TouchedWebView makes every web view take its touches.
 */
package com.zenritec.anything;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.states.MenuState;
import com.zenritec.anything.ui.dialog.Hint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.zenritec.anything.ContentJobsTest.billboard;
import static com.zenritec.anything.ContentJobsTest.drag;
import static com.zenritec.anything.ContentJobsTest.pass;
import static com.zenritec.anything.ContentJobsTest.ready;
import static com.zenritec.anything.ContentJobsTest.touch;
import static com.zenritec.anything.ContentJobsTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A9, A10 and A14 to A17: likes, the post-like browser, privacy, the menu, the likes grid, idle hints. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentJobsTest.SizedWebView.class)
public class LikesMenuTest
{
    /** The billboard with c01 as previous item. */
    static MainController likeable() throws Exception
    {
        MainController app = billboard();
        // Passing on to c02 moves c01 into the previous-item view, whose like button the helper
        // below clicks.
        pass(app, "c02");
        return app;
    }

    /**
     * Clicks the like button on the previous-item view, whatever item it shows, and fails unless
     * the backend's count for the given id rises by exactly one within 8000 ms.
     */
    static void like(MainController app, String id) throws Exception
    {
        backend.Backend server = AppHost.backend();
        // The count is read before the click, so the wait checks for an increase rather than an
        // absolute value.
        int likes = server.likes(id);
        app.m_uiPrevContent.findViewById(R.id.likeBtn).performClick();
        assertTrue(AppHost.idleUntil(8000, () -> server.likes(id) == likes + 1));
    }

    /**
     * Finds a tile in the likes grid by row and column, both zero-based; ScreensTest shows seven
     * rows of three tiles each.
     */
    static View tile(MainController app, int row, int col)
    {
        ViewGroup rows = app.m_uiMenu.findViewById(R.id.likes_layout);
        // Each row's first child holds its tiles, so tile(app, 0, 1) is the second tile of the
        // first row.
        return ((ViewGroup) ((ViewGroup) rows.getChildAt(row)).getChildAt(0)).getChildAt(col);
    }

    /** A leftward drag over the likes page: the page takes moves up to its own threshold, the menu the rest (from 0.8). */
    static void menuDrag(MainController app, float to)
    {
        float w = app.m_model.getDisplayWidth();
        // The drag starts at nine tenths of the width. The steps through 0.88 and 0.85 stay within
        // the page's share, and the menu follows from 0.8, so the final point decides where it is
        // let go.
        touch(app, MotionEvent.ACTION_DOWN, w * .9f, w);
        for (float x : new float[] {.88f, .85f, .8f, to})
            touch(app, MotionEvent.ACTION_MOVE, w * x, w);
        touch(app, MotionEvent.ACTION_UP, w * to, w);
    }

    static Object hint(String field)
    {
        // Reads a private field of the Hint singleton by reflection, so the names passed in must
        // match Hint's own fields.
        return ReflectionHelpers.getField(Hint.getInstance(), field);
    }

    @Test
    public void likeByButtonAndDoubleTapIsRecordedStoredAndPeeked() throws Exception
    {
        MainController app = likeable();
        float w = app.m_model.getDisplayWidth();
        like(app, "c01");
        assertTrue(app.m_uiPrevContent.findViewById(R.id.likeBtn).isSelected());
        assertEquals(View.VISIBLE, app.m_uiPrevContent.findViewById(R.id.likedLabel).getVisibility());
        // The menu rests at minus the display width; its moving right from there is the peek that
        // follows a like.
        assertTrue(AppHost.idleUntil(8000, () -> app.m_uiMenu.getX() > -w));
        assertEquals("c01", app.m_model.getLikes().get(0).contentID);
        // The next pass needs the peek finished: the menu back at rest and gestures on again.
        assertTrue(AppHost.idleUntil(8000, () -> app.m_uiMenu.getX() == -w && app.m_gesturesEnabled));

        pass(app, "c03");
        backend.Backend server = AppHost.backend();
        int likes = server.likes("c02");
        // Down, up, down, up at three quarters of the width with no pause between them make a
        // double tap, which likes the previous item, now c02.
        for (int i = 0; i < 4; i++)
            touch(app, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, w * .75f, w);
        assertTrue(AppHost.idleUntil(8000, () -> server.likes("c02") == likes + 1));
        // The new like is appended, so the model keeps likes oldest first and c02 lands at index
        // 1.
        assertTrue(AppHost.idleUntil(8000, () -> app.m_model.getLikes().size() == 2));
        assertEquals("c02", app.m_model.getLikes().get(1).contentID);
        String stored = app.getSharedPreferences("likes_icon_selected", 0).getString("items", "");
        // The index of c01 must be above 0, so it is not at the very start of the stored text, and
        // c02 must come after it, keeping the model's order.
        assertTrue(stored.indexOf("\"c01\"") > 0 && stored.indexOf("\"c02\"") > stored.indexOf("\"c01\""));
    }

    /** The device's storage as an earlier run left it: two likes, one of an item the backend has dropped. */
    public static class SeededStart extends AnythingApplication
    {
        /**
         * Two stored likes; "gone" is an id the backend has dropped, c05 one it still serves.
         */
        static final String s_likes = "[{\"contentID\":\"gone\",\"contentURL\":\"http://localhost:8765/zip/gone.zip\"},"
                + "{\"contentID\":\"c05\",\"contentURL\":\"http://localhost:8765/zip/c05.zip\"}]";

        @Override
        public void onCreate()
        {
            // The write happens before super.onCreate, so the app's start reads the seeded list;
            // commit writes synchronously rather than in the background.
            getSharedPreferences("likes_icon_selected", 0).edit().putString("items", s_likes).commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = SeededStart.class)
    public void atStartStoredLikesTheBackendNoLongerKnowsAreDropped() throws Exception
    {
        MainController app = AppHost.startToBillboard();
        // Of the two seeded likes, only the one the backend still knows remains after start.
        assertEquals(1, app.m_model.getLikes().size());
        assertEquals("c05", app.m_model.getLikes().get(0).contentID);
    }

    @Test
    public void postLikeGoesThroughTheHeadsUpToTheBrowserAndBack() throws Exception
    {
        MainController app = billboard();
        // Two upward drags, each checked with ready, and a pass bring c03 into the previous view,
        // where the like button then likes it.
        drag(app, .5f, .9f, .5f, .2f);
        ready(app, "c02");
        drag(app, .5f, .9f, .5f, .2f);
        ready(app, "c03");
        pass(app, "c04");
        like(app, "c03");
        View post = app.m_uiPrevContent.findViewById(R.id.postlike_layout);
        assertTrue(AppHost.idleUntil(8000, () -> post.getVisibility() == View.VISIBLE && app.m_gesturesEnabled));

        View buffer = app.findViewById(R.id.postlike_buffer);
        post.findViewById(R.id.postlike_goBtn).performClick();
        // The go button opens the buffer with the heads-up dialog and turns gestures off while the
        // dialog is shown.
        assertEquals(View.VISIBLE, buffer.getVisibility());
        assertFalse(app.m_gesturesEnabled);
        assertEquals(app.getString(R.string.headsUpDialogTitle), ((TextView) buffer.findViewById(R.id.cn_dialog_title)).getText().toString());
        buffer.findViewById(R.id.cn_dialog_continue_button).performClick();
        assertEquals(View.VISIBLE, buffer.findViewById(R.id.postlike_browser).getVisibility());
        WebView browser = buffer.findViewById(R.id.postlike_webview);
        // Continuing opens the in-app browser on the local backend's FAQ page.
        assertEquals("http://localhost:8765/pages/faq.html", url(browser));
        buffer.findViewById(R.id.postlike_close_btn).performClick();
        // Closing hides the buffer again and loads about:blank into the web view, and gestures
        // come back on.
        assertTrue(AppHost.idleUntil(8000, () -> buffer.getVisibility() == View.INVISIBLE && "about:blank".equals(url(browser))));
        assertTrue(app.m_gesturesEnabled);

        post.findViewById(R.id.postlike_goBtn).performClick();
        // Cancel on the heads-up dialog also hides the buffer and restores gestures, without
        // opening the browser.
        buffer.findViewById(R.id.cn_dialog_cancel_button).performClick();
        assertTrue(AppHost.idleUntil(8000, () -> buffer.getVisibility() == View.INVISIBLE && app.m_gesturesEnabled));
    }

    @Test
    public void privacyTileOpensTheOverlayAndItsCloseButtonClosesIt() throws Exception
    {
        MainController app = billboard();
        View tile = app.m_uiPrevContent.findViewById(R.id.privacyFrame);
        assertEquals(View.VISIBLE, tile.getVisibility());
        tile.performClick();
        View overlay = app.findViewById(R.id.privacyWebView);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(app.getString(R.string.url_priv), url(AppHost.find(overlay, WebView.class)));
        overlay.findViewById(R.id.privacyCloseBtn).performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // Closing also takes the overlay out of the view tree, not only hiding it.
        assertNull(overlay.getParent());
    }

    @Test
    public void rightSwipeOpensTheMenuWithItsPagesAndALeftDragClosesIt() throws Exception
    {
        MainController app = billboard();
        // A rightward drag from 0.2 to 0.6 of the width, at mid height, opens the menu.
        drag(app, .2f, .5f, .6f, .5f);
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof MenuState));
        app.m_uiMenu.findViewById(R.id.helpBtn).performClick();
        View help = app.m_uiMenu.findViewById(R.id.help);
        // Each menu button shows its page and hides the one shown before; the wait covers the page
        // switch.
        assertTrue(AppHost.idleUntil(8000, () -> app.m_uiMenu.findViewById(R.id.likes).getVisibility() == View.INVISIBLE));
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(app.getString(R.string.url_faq), url(AppHost.find(help, WebView.class)));
        app.m_uiMenu.findViewById(R.id.legalBtn).performClick();
        View legal = app.m_uiMenu.findViewById(R.id.legal);
        assertTrue(AppHost.idleUntil(8000, () -> help.getVisibility() == View.INVISIBLE));
        assertEquals(app.getString(R.string.url_priv), url(AppHost.find(legal, WebView.class)));
        app.m_uiMenu.findViewById(R.id.likesBtn).performClick();
        assertTrue(AppHost.idleUntil(8000, () -> legal.getVisibility() == View.INVISIBLE));
        assertEquals(View.VISIBLE, app.m_uiMenu.findViewById(R.id.likes).getVisibility());
        app.m_uiMenu.findViewById(R.id.moreAppsBtn).performClick();
        // The more-apps button leaves the app through an ACTION_VIEW intent rather than showing a
        // menu page.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        menuDrag(app, .1f);
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof BillboardState));
        // Closing the menu keeps the page that was last shown; here that is the likes page.
        assertEquals(View.VISIBLE, app.m_uiMenu.findViewById(R.id.likes).getVisibility());
    }

    /** The device's renderer takes every touch that reaches a web view. */
    @Implements(WebView.class)
    public static class TouchedWebView extends ContentJobsTest.SizedWebView
    {
        /**
         * Always returning true stands for a renderer that consumes each touch it is given.
         */
        @Implementation(methodName = "onTouchEvent")
        protected boolean takeTouch(MotionEvent event)
        {
            return true;
        }
    }

    @Test
    @Config(shadows = TouchedWebView.class)
    public void afterACancelledSidewaysDragTheHelpPageScrollsUpAndDown() throws Exception
    {
        MainController app = AppHost.startToBillboard();
        WebView help = AppHost.find(app.m_uiMenu.findViewById(R.id.help), WebView.class);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_DOWN};
        for (int i = 0; i < actions.length; i++)
            help.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], i == 1 ? 130 : 100, 100, 0));
        // A vertical move after that must still be taken, so the cancelled sideways drag leaves
        // nothing holding the page.
        assertTrue(help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 130, 0)));
    }

    @Test
    public void closingTheAppTakesItsScreensOffTheBus() throws Exception
    {
        DeepLinkPushTest.firstRun(null).pause().stop().destroy();
        // Reads the bus's private handler map by reflection; each registered handler's target must
        // not be a View once the activity is destroyed.
        Map<Class<?>, Set<?>> handlers = ReflectionHelpers.getField(EventManager.bus, "handlersByType");
        for (Set<?> set : handlers.values())
            for (Object handler : set)
                assertFalse(ReflectionHelpers.getField(handler, "target") instanceof View);
    }

    @Test
    public void tappingALikedTileMakesItNextAndTheBillboardLoadsIt() throws Exception
    {
        MainController app = likeable();
        like(app, "c01");
        // The result is not asserted: the wait only lets the peek finish and gestures return
        // before the swipe.
        AppHost.idleUntil(8000, () -> app.m_gesturesEnabled && app.m_uiMenu.getX() == -app.m_model.getDisplayWidth());
        drag(app, .2f, .5f, .6f, .5f);
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof MenuState));
        // With one like, its tile is at row 0, column 1; the likes grid test shows the newest like
        // there.
        tile(app, 0, 1).performClick();
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof BillboardState));
        ready(app, "c01");
    }

    @Test
    public void idleHintSlidesInAfterTenSecondsAndATouchResetsIt() throws Exception
    {
        MainController app = billboard();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        View shown = (View) hint("m_hint");
        // After ten idle seconds on the billboard, the hint shown is the first-run one, attached
        // to the activity's content view.
        assertSame(hint("m_hintFistRun"), shown);
        assertSame(app.findViewById(android.R.id.content), shown.getParent());
        assertEquals(View.VISIBLE, shown.getVisibility());
        float w = app.m_model.getDisplayWidth();
        touch(app, MotionEvent.ACTION_DOWN, w * .75f, w);
        // A touch down clears the current hint and takes its view out of the tree.
        assertNull(hint("m_hint"));
        assertNull(shown.getParent());

        touch(app, MotionEvent.ACTION_UP, w * .75f, w);
        // A 400 ms pause separates the tap from the swipe that follows.
        AppHost.idleUntil(400, () -> false);
        drag(app, .2f, .5f, .6f, .5f);
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof MenuState));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // In the menu, ten idle seconds bring up the menu hint in place of the first-run one.
        assertSame(hint("m_menuHint"), hint("m_hint"));
    }
}
