/*
 * Robolectric tests of the model and touch rules that the content jobs build on: playlist
 * advancing, paging and trimming, inserted items, the likes limit and grid order, gesture
 * thresholds and nested touch holds. Some tests call Model directly (advanceContent,
 * insertContent); others post LikeEvents on the bus or drive touches through ContentJobsTest's
 * helpers and LikesMenuTest's tile and menuDrag. Waits go through AppHost.idleUntil, as page
 * fetches and animations finish while the main looper runs.
 */
package com.zenritec.anything;

import android.view.MotionEvent;
import android.widget.TextView;

import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.LikeEvent;
import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.states.ContentState;
import com.zenritec.anything.states.MenuState;
import com.zenritec.anything.states.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.zenritec.anything.ContentJobsTest.afterIntro;
import static com.zenritec.anything.ContentJobsTest.billboard;
import static com.zenritec.anything.ContentJobsTest.drag;
import static com.zenritec.anything.ContentJobsTest.ready;
import static com.zenritec.anything.ContentJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: playlist index, paging, trimming and insert; likes; gestures; touch holds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentJobsTest.SizedWebView.class)
public class ModelRulesTest
{
    /**
     * Joins the content ids in the half-open range [from, to) with single spaces; for c05, c01,
     * c02 over 0 to 3 it gives "c05 c01 c02", and an empty range gives "".
     */
    static String ids(List<Content> items, int from, int to)
    {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < to; i++)
            s.append(items.get(i).contentID).append(' ');
        return s.toString().trim();
    }

    @Test
    public void advancingFetchesTheNextPageNearTheEndAndTrimsOldItems() throws Exception
    {
        MainController app = afterIntro();
        Model model = app.m_model;
        // Six advances leave the list at its first 12 items; the seventh starts a page fetch that
        // completes asynchronously, hence the wait for 24.
        for (int i = 0; i < 6; i++)
            model.advanceContent(app, null);
        assertEquals(12, model.getContentList().size());
        model.advanceContent(app, null);
        assertTrue(AppHost.idleUntil(8000, () -> model.getContentList().size() == 24));
        // The appended page starts with c13 and c14, then c01 again, and the stored offset moves
        // to the list's new size, 24.
        assertEquals("c13 c14 c01", ids(model.getContentList(), 12, 15));
        assertEquals(24, (int) model.m_appPrefs.getContentOffset());

        for (int i = 0; i < 4; i++)
            model.advanceContent(app, null);
        // Four more advances trim the eight oldest items: 24 becomes 16, and the current item,
        // c12, moves from index 11 to 11 - 8 = 3, with c11 just before it.
        assertEquals(16, model.getContentList().size());
        assertEquals("c11", model.getPreviousContent().contentID);
        assertEquals("c12", model.getCurrentContent().contentID);
        assertEquals(3, (int) model.m_appPrefs.getContentIndex());
    }

    @Test
    public void oneInsertedItemTakesTheCurrentPlaceAndLeavesOnAdvance() throws Exception
    {
        MainController app = afterIntro();
        Model model = app.m_model;
        List<Content> items = model.getContentList();
        model.insertContent(items.get(3));
        assertEquals("c04", model.getCurrentContent().contentID);
        // The second insert replaces the first at the head rather than stacking, so the list reads
        // c05 c01 c02 and c04 is gone.
        model.insertContent(items.get(4));
        assertEquals("c05 c01 c02", ids(model.getContentList(), 0, 3));
        model.advanceContent(app, null);
        assertEquals("c05", model.getPreviousContent().contentID);
        // Advancing past the inserted item drops it from the list and makes the first regular item
        // current.
        assertEquals("c01 c02", ids(model.getContentList(), 0, 2));
        assertEquals("c01", model.getCurrentContent().contentID);
    }

    @Test
    public void likesKeepTheTwentyNewestAndTheGridShowsThemNewestFirst() throws Exception
    {
        MainController app = ContentJobsTest.billboard();
        for (int i = 1; i <= 21; i++)
            EventManager.bus.post(new LikeEvent(Content.create("{\"contentID\":\"k" + i + "\",\"actionWord\":\"W" + i
                    + "\",\"contentURL\":\"http://localhost:8765/zip/k" + i + ".zip\"}")));
        // Liking an item already in the list adds no second entry, so the size stays at 20.
        EventManager.bus.post(new LikeEvent(app.m_model.getLikes().get(5)));
        List<Content> likes = app.m_model.getLikes();
        assertEquals(20, likes.size());
        // Twenty-one likes with a limit of twenty drop the oldest, k1; k2 is now the oldest, at
        // index 0.
        assertEquals("k2", likes.get(0).contentID);
        assertFalse(app.m_model.isContentLiked("http://localhost:8765/zip/k1.zip"));
        assertTrue(app.m_model.isContentLiked("http://localhost:8765/zip/k21.zip"));
        // In the grid, row 0 column 1 holds the newest like, and later slots go back in time. W2,
        // the twentieth newest, is slot 20 in reading order, which is row 6, column 2.
        assertEquals("W21", ((TextView) LikesMenuTest.tile(app, 0, 1).findViewById(R.id.text)).getText().toString());
        assertEquals("W20", ((TextView) LikesMenuTest.tile(app, 0, 2).findViewById(R.id.text)).getText().toString());
        assertEquals("W19", ((TextView) LikesMenuTest.tile(app, 1, 0).findViewById(R.id.text)).getText().toString());
        assertEquals("W2", ((TextView) LikesMenuTest.tile(app, 6, 2).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void dragsBelowTheThresholdsSnapBackAndTapsApartAreNoDoubleTap() throws Exception
    {
        MainController app = billboard();
        float h = app.m_model.getDisplayHeight();
        State billboard = app.getCurrentState();
        // Too short to act: a leftward drag of 0.09 of the width and a rightward one of 0.05, both
        // of which must snap back.
        drag(app, .8f, .5f, .71f, .5f);
        drag(app, .6f, .5f, .65f, .5f);
        // An upward drag of 190 pixels snaps back and one of 210 moves on, so the vertical
        // threshold lies between them.
        drag(app, .5f, .8f, .5f, .8f - 190 / h);
        AppHost.idleUntil(600, () -> false);
        assertSame(billboard, app.getCurrentState());
        assertEquals("c01", app.m_model.getCurrentContent().contentID);
        drag(app, .5f, .8f, .5f, .8f - 210 / h);
        ready(app, "c02");

        backend.Backend server = AppHost.backend();
        int likes = server.likes("cfYAVDfCTebK");
        float w = app.m_model.getDisplayWidth();
        for (int i = 0; i < 4; i++)
        {
            touch(app, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, w * .75f, w);
            // The 400 ms idle after the first tap puts the second tap too far away to be a double
            // tap, so the backend count for that id must stay unchanged.
            AppHost.idleUntil(i == 1 ? 400 : 0, () -> false);
        }
        AppHost.idleUntil(1000, () -> false);
        assertEquals(likes, server.likes("cfYAVDfCTebK"));

        drag(app, .2f, .5f, .6f, .5f);
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof MenuState));
        // A drag released at 0.36 of the width is too short to close the menu, which snaps back
        // open at x = 0.
        LikesMenuTest.menuDrag(app, .36f);
        AppHost.idleUntil(800, () -> false);
        assertTrue(app.getCurrentState() instanceof MenuState);
        assertEquals(0f, app.m_uiMenu.getX(), 0f);
    }

    @Test
    public void touchStaysOffWhileAnyHoldIsOutAndSurplusReleasesBankNothing() throws Exception
    {
        MainController app = billboard();
        // Holds are counted: two disables need two enables, so after one enable the drag must
        // still do nothing.
        app.setTouchEnabled(false);
        app.setTouchEnabled(false);
        app.setTouchEnabled(true);
        drag(app, .9f, .5f, .6f, .5f);
        AppHost.idleUntil(600, () -> false);
        assertTrue(app.getCurrentState() instanceof BillboardState);
        // Enables beyond the open holds are not saved: the count stays at zero, so a single
        // disable turns gestures off again.
        app.setTouchEnabled(true);
        app.setTouchEnabled(true);
        app.setTouchEnabled(false);
        assertFalse(app.m_gesturesEnabled);
        app.setTouchEnabled(true);
        drag(app, .9f, .5f, .6f, .5f);
        assertTrue(AppHost.idleUntil(8000, () -> app.getCurrentState() instanceof ContentState));
    }
}
