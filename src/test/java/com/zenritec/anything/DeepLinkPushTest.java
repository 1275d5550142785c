/*
 * Tests for deep links and push messages from the app's start, plus static helpers that other
 * playlist tests call. firstRun launches the app, ends the intro video, accepts the terms dialog,
 * readies the intro page and completes it. ready then waits for the billboard to offer a given
 * item, checks its local URL and readies its page. play swipes that item open and completes it.
 * The backend is set up in a class-level step before any app here starts, and its push
 * registration count is kept as a baseline.
 */
package com.zenritec.anything;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.firebase.messaging.RemoteMessage;
import com.zenritec.anything.services.ContentService;
import com.zenritec.anything.services.NotificationMessagingService;
import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.states.ContentState;
import com.zenritec.anything.ui.intro.UIIntroVideo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A18 deep links and A19 push, from the app's start. The helpers serve the other playlist tests too. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkPushTest
{
    /**
     * Shared by every test in the class; set once, before the first launch.
     */
    static Backend s_backend;
    /**
     * The registration count before any app in this class starts, compared against in the push
     * test.
     */
    static int s_registrations;

    @BeforeClass
    public static void backendBeforeTheAppStarts() throws Exception
    {
        s_backend = AppHost.backend();
        s_registrations = s_backend.pushRegistrations();
    }

    /** The device's web view takes the size of its frame (Robolectric's keeps none). */
    static WebView sized(WebView page)
    {
        // With left and top at 0, setting right and bottom gives the view its parent's width and
        // height.
        page.setRight(((View) page.getParent()).getWidth());
        page.setBottom(((View) page.getParent()).getHeight());
        return page;
    }

    /** A first run: intro video, terms accepted, the intro content opened and played to its end. */
    static ActivityController<? extends MainController> firstRun(Intent extra) throws Exception
    {
        // The backend is set up before the launch, as the class-level step does.
        AppHost.backend();
        @SuppressWarnings("unchecked")
        ActivityController<? extends MainController> controller = (ActivityController<? extends MainController>) AppHost.launch(extra);
        MainController app = controller.get();
        AppHost.endVideo(AppHost.find(AppHost.find(app.getWindow().getDecorView(), UIIntroVideo.class), VideoView.class));
        // Waits up to 10 s after the video ends for the terms dialog to show.
        assertTrue(AppHost.idleUntil(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_acceptBtn).performClick();
        WebView intro = sized(AppHost.pageLoaded(app));
        AppHost.page(intro, "ready", null);
        assertTrue(AppHost.idleUntil(5000, () -> app.getCurrentState() instanceof ContentState));
        // "savedItems" holds an empty JSON object as a string; completing the intro hands control
        // back to the billboard.
        AppHost.page(intro, "complete", "{\"savedItems\":\"{}\"}");
        return controller;
    }

    /** Waits for the billboard to offer the item (its zip unpacked and loaded), then the page reports ready. */
    static WebView ready(MainController app, String id) throws Exception
    {
        // Both must hold: the app is on the billboard and its current content is the wanted id.
        assertTrue(AppHost.idleUntil(5000, () -> app.getCurrentState() instanceof BillboardState
                && id.equals(app.m_model.getCurrentContent().contentID)));
        WebView page = sized(AppHost.pageLoaded(app));
        assertEquals("file://" + ContentService.getStoredContentPath(app, "http://localhost:" + AppHost.PORT + "/zip/" + id
                + ".zip") + "index.html", app.getModel_url());
        AppHost.page(page, "ready", null);
        return page;
    }

    /** The user drags the billboard from one tenth of its width to another. */
    static void swipe(MainController app, int from, int to) throws Exception
    {
        // Touches are sent only once the app allows gestures, for at most 5 s.
        assertTrue(AppHost.idleUntil(5000, () -> app.m_gesturesEnabled));
        // w is a tenth of the display width and y its middle; on a 1000-wide display swipe(app, 9,
        // 6) drags from x 900 to 600.
        float w = app.m_model.getDisplayWidth() / 10, y = app.m_model.getDisplayHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // All three events share down time t; the move comes at t+100 and the up at t+200.
        app.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
        app.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, w * to, y, 0));
        app.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * to, y, 0));
    }

    /** Opens the next content with a swipe to the left and plays its page to the end. */
    static void play(MainController app, WebView page) throws Exception
    {
        swipe(app, 9, 6);
        assertTrue(AppHost.idleUntil(5000, () -> app.getCurrentState() instanceof ContentState));
        AppHost.page(page, "complete", "{\"savedItems\":\"{}\"}");
    }

    private static Intent link(String id)
    {
        // A view intent for /es/content/<id> on the app's link host.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://anything.example/es/content/" + id));
    }

    @Test
    public void aLinkAtStartPlaysAfterTheIntroAndTheFormerNextStillFollows() throws Exception
    {
        MainController app = firstRun(link("c05")).get();
        // The linked c05 plays first after the intro, then c01, the item that would have come
        // next, is offered with c05 as previous.
        play(app, ready(app, "c05"));
        ready(app, "c01");
        assertEquals("c05", app.m_model.getPreviousContent().contentID);
    }

    @Test
    public void aLinkToTheRunningAppIsInsertedAsNextAndAFailureOffersRetryOrSkip() throws Exception
    {
        ActivityController<? extends MainController> controller = firstRun(null);
        MainController app = controller.get();
        ready(app, "c01");
        // A link arriving while running makes c07 current, and c01 moves to the slot right after
        // it in the list.
        controller.newIntent(link("c07"));
        ready(app, "c07");
        assertEquals("c01", app.m_model.getContentList().get(app.m_model.getContentList().indexOf(app.m_model.getCurrentContent()) + 1).contentID);

        // An unknown id brings up the load error dialog with retry and skip buttons.
        controller.newIntent(link("none"));
        assertTrue(AppHost.idleUntil(5000, () -> app.findViewById(R.id.ui_button1) != null));
        assertEquals(app.getString(R.string.contentLoadErrorTitle), ((TextView) app.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.alertRetryBtn), ((TextView) app.findViewById(R.id.ui_button0)).getText().toString());
        assertEquals(app.getString(R.string.alertSkipBtn), ((TextView) app.findViewById(R.id.ui_button1)).getText().toString());
        // Retry fails again and shows the dialog once more.
        app.findViewById(R.id.ui_button0).performClick();
        assertTrue(AppHost.idleUntil(5000, () -> app.findViewById(R.id.ui_button1) != null));
        // Skip is tapped through the frame around button 1; the dialog goes and the billboard
        // stays.
        app.findViewById(R.id.fl_button1).performClick();
        assertEquals(null, app.findViewById(R.id.ui_button1));
        assertTrue(app.getCurrentState() instanceof BillboardState);
    }

    @Test
    public void aSkippedLinkedItemCostsTheNextLinkNoPlaylistItem() throws Exception
    {
        ActivityController<? extends MainController> controller = firstRun(null);
        MainController app = controller.get();
        ready(app, "c01");
        controller.newIntent(link("c07"));
        ready(app, "c07");
        // An upward drag from 90% to 20% of the height leaves c07, which the test's name calls
        // skipping it.
        ContentJobsTest.drag(app, .5f, .9f, .5f, .2f);
        ready(app, "c01");
        controller.newIntent(link("c08"));
        ready(app, "c08");
        // After the second link c01 is still next, so the skipped item took no playlist slot.
        assertEquals("c01", app.m_model.getContentList().get(app.m_model.getContentList().indexOf(app.m_model.getCurrentContent()) + 1).contentID);
    }

    @Test
    public void pushRegistersAtStartAndAMessageShowsANotificationWhoseTapOpensTheApp() throws Exception
    {
        // The app's start must raise the backend's registration count above the baseline within 5
        // s.
        assertTrue(AppHost.idleUntil(5000, () -> s_backend.pushRegistrations() > s_registrations));

        NotificationMessagingService service = Robolectric.buildService(NotificationMessagingService.class).create().get();
        // Data only, with no notification part: the title and "descripcion" fields fill the
        // notification shown under id 10.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "New", "descripcion", "A new activity"), null));
        Notification shown = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(10);
        assertEquals("New", shadowOf(shown).getContentTitle());
        assertEquals("A new activity", shadowOf(shown).getContentText());
        // The last saved intent of the tap targets MainController.
        Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals(MainController.class.getName(), tap[tap.length - 1].getComponent().getClassName());
    }

    @Test
    public void aYoutubeMessageOpensItsLinkAlsoWhenTheAppIsStartedFromTheTray() throws Exception
    {
        String video = "https://www.youtube.com/watch?v=abc";
        NotificationMessagingService service = Robolectric.buildService(NotificationMessagingService.class).create().get();
        // With a notification part its title and body are shown, not the data's "x"; a youtube
        // message is shown under id 20.
        service.onMessageReceived(new RemoteMessage(Map.of("contentType", "youtube", "link", video, "title", "x"),
                new RemoteMessage.Notification("Watch", "A video")));
        Notification shown = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(20);
        assertEquals("Watch", shadowOf(shown).getContentTitle());
        assertEquals("A video", shadowOf(shown).getContentText());
        Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();
        // The tap opens the video link directly with a view intent.
        assertEquals(Intent.ACTION_VIEW, tap[tap.length - 1].getAction());
        assertEquals(video, tap[tap.length - 1].getDataString());

        // The same extras, as a launch from the tray carries them, make the started app open the
        // link itself.
        Intent fromTray = new Intent().putExtra("contentType", "youtube").putExtra("link", video);
        MainController app = (MainController) AppHost.launch(fromTray).get();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(video, opened.getDataString());
        // The flags must be exactly NO_HISTORY and CLEAR_TOP, while the app's own intent is left
        // without NO_HISTORY.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags());
        assertEquals(0, app.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
    }
}
