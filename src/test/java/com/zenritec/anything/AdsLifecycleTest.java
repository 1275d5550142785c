/*
 * Drives the main activity through the back key, leaving the app and resuming it, and the banner
 * and pre-roll ad containers. The launch, ready, play and swipe helpers come from DeepLinkPushTest
 * and AppHost. Each test builds its own activity controller. leaveAndComeBack walks the lifecycle
 * through pause and stop, then restart, start and resume, and idles between steps so that posted
 * work runs. Every wait goes through AppHost.idleUntil, which runs the main looper in 20 ms steps
 * until a condition holds or real time runs out, so waits are bounded rather than exact.
 */
package com.zenritec.anything;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.states.ContentState;
import com.zenritec.anything.states.MenuState;
import com.zenritec.anything.ui.intro.UIIntroVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static com.zenritec.anything.DeepLinkPushTest.firstRun;
import static com.zenritec.anything.DeepLinkPushTest.play;
import static com.zenritec.anything.DeepLinkPushTest.ready;
import static com.zenritec.anything.DeepLinkPushTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A22 banner and video ads through the ad stand-in; A23 the back key, leaving the app and coming back. */
@RunWith(RobolectricTestRunner.class)
public class AdsLifecycleTest
{
    /**
     * A down event and an up event make one complete back press. idleUntil with 0 ms and an
     * always-true condition runs the main looper for one 20 ms step, so work the key posted has
     * run before the caller asserts.
     */
    private static void back(MainController app) throws Exception
    {
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idleUntil(0, () -> true);
    }

    /** The user leaves the app (home, or a browser opening) and comes back to it. */
    private static void leaveAndComeBack(ActivityController<?> controller) throws Exception
    {
        // The activity is stopped without being destroyed, so the same instance comes back through
        // restart. The 200 ms idle with a never-true condition always runs its full time, letting
        // delayed work posted on pause or stop run while the app is away.
        controller.pause().stop();
        AppHost.idleUntil(200, () -> false);
        controller.restart().start().resume();
        AppHost.idleUntil(0, () -> true);
    }

    /**
     * Back from content or from the menu must land on the billboard without finishing the
     * activity. Back on the billboard itself is checked after a leave-and-return and must then
     * finish it.
     */
    @Test
    public void backInContentOrMenuReturnsToTheBillboardAndLeavesFromIt() throws Exception
    {
        ActivityController<? extends MainController> controller = firstRun(null);
        MainController app = controller.get();
        ready(app, "c01");
        swipe(app, 9, 6);
        assertTrue(AppHost.idleUntil(5000, () -> app.getCurrentState() instanceof ContentState));
        back(app);
        assertTrue(app.getCurrentState() instanceof BillboardState);
        // c01 is readied again so that the menu swipe starts from the same billboard condition as
        // the first swipe.
        ready(app, "c01");

        swipe(app, 3, 7);
        assertTrue(AppHost.idleUntil(5000, () -> app.getCurrentState() instanceof MenuState));
        back(app);
        assertTrue(app.getCurrentState() instanceof BillboardState);
        // Back from the menu is handled inside the app, so the activity is not finishing.
        assertFalse(app.isFinishing());

        leaveAndComeBack(controller);
        ready(app, "c01");
        back(app);
        // Once the app has resumed, back on the billboard finishes the activity.
        assertTrue(app.isFinishing());
    }

    /**
     * The app is left twice: once during the intro video, and once after the terms dialog's
     * privacy link has opened a browser. After each return the flow must go on: the intro can
     * still end, and a new terms dialog appears whose accept leads to the billboard.
     */
    @Test
    public void leavingDuringTheIntroOrTheTermsAndComingBackCarriesOn() throws Exception
    {
        // AppHost.launch does not start the backend, so it is started first. backend() keeps one
        // server for all tests.
        AppHost.backend();
        ActivityController<? extends MainController> controller = (ActivityController<? extends MainController>) AppHost.launch(null);
        MainController app = controller.get();
        leaveAndComeBack(controller);
        // The intro ends only after the return, which checks that its completion listener still
        // moves the app forward after a stop and restart.
        AppHost.endVideo(AppHost.find(AppHost.find(app.getWindow().getDecorView(), UIIntroVideo.class), VideoView.class));
        assertTrue(AppHost.idleUntil(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));

        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.ui_privacyBtn).performClick();
        assertEquals(app.getString(R.string.url_priv), shadowOf(app).getNextStartedActivity().getDataString());
        leaveAndComeBack(controller);
        // The dialogs are compared by identity. A different instance that is showing proves the
        // terms were shown anew after the return.
        assertTrue(AppHost.idleUntil(5000, () -> ShadowDialog.getLatestDialog() != terms && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_acceptBtn).performClick();
        assertTrue(app.getCurrentState() instanceof BillboardState);
        // The accept leads to the billboard, whose first page receives the init call once it has
        // loaded.
        assertTrue(shadowOf(AppHost.pageLoaded(app)).getLastLoadedUrl().startsWith("javascript:window.CNContentInterface.init"));
    }

    /**
     * Only an ACTION_DOWN at (1, 1) in the view's coordinates is sent, with no UP. The assertions
     * that follow show that the close buttons react to the down alone.
     */
    private static void touch(View view)
    {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /**
     * c01 to c10 are opened in turn, and the banner must stay hidden before each play. Only after
     * the tenth play does the banner container show an ad view whose text is "Ad", while the video
     * container stays hidden.
     */
    @Test
    public void theTenthOpenedContentLoadsTheBannerAndItsCloseButtonEndsIt() throws Exception
    {
        MainController app = firstRun(null).get();
        View banner = app.findViewById(R.id.banner_ad_container), video = app.findViewById(R.id.video_ad_container);
        // String.format("c%02d", i) gives c01 for i = 1 and c10 for i = 10.
        for (int i = 1; i <= 10; i++)
        {
            assertEquals(View.GONE, banner.getVisibility());
            play(app, ready(app, String.format("c%02d", i)));
        }
        assertTrue(AppHost.idleUntil(5000, () -> banner.getVisibility() == View.VISIBLE));
        View ad = app.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad", ((TextView) AppHost.find(ad, TextView.class)).getText().toString());
        assertEquals(View.GONE, video.getVisibility());

        touch(app.findViewById(R.id.ad_container_real_button));
        assertTrue(AppHost.idleUntil(1000, () -> banner.getVisibility() == View.GONE));
        // Playing c11 after the close checks that content goes on normally once the banner is
        // dismissed.
        play(app, ready(app, "c11"));
    }

    /**
     * A first run readies c01 and stops. The second launch resets the app's statics as for a new
     * process, and in that later run the pre-roll video shows on the third play, not before.
     */
    @Test
    public void onALaterRunTheThirdOpenedContentPlaysThePreRollWhoseCloseButtonEndsIt() throws Exception
    {
        ActivityController<? extends MainController> first = firstRun(null);
        ready(first.get(), "c01");
        first.pause().stop();
        MainController app = (MainController) AppHost.launch(null).get();
        View video = app.findViewById(R.id.video_ad_container);
        for (int i = 1; i <= 3; i++)
        {
            assertEquals(View.GONE, video.getVisibility());
            // c04 is dropped from the catalogue just before the third play, so the fetch that
            // follows fails while the pre-roll is showing.
            if (i == 3)
                ContentJobsTest.forget("c04");
            play(app, ready(app, "c0" + i));
        }
        assertTrue(AppHost.idleUntil(5000, () -> video.getVisibility() == View.VISIBLE));
        // The fetch of c04 fails while the ad plays: no dialog, it is tried again until the backend has it.
        assertTrue(AppHost.idleUntil(5000, () -> !ShadowLog.getLogsForTag("BillboardState").isEmpty()));
        // restore is an instance method over a static map, so a fresh instance puts c04 back. The
        // retried fetch can then succeed.
        new ContentJobsTest().restore();
        // No alert button: a failed fetch during the ad must not raise the retry alert.
        assertNull(app.findViewById(R.id.ui_button0));
        TextView label = app.findViewById(R.id.text_publicidad_video);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(app.getString(R.string.publicidad_ad_alias), label.getText().toString());
        View progress = app.findViewById(R.id.progress_bar_video), close = app.findViewById(R.id.ad_container_video_close_button_real);
        // The close button appears only after a delay, hence the 3 s wait. By then the progress
        // bar has a positive width.
        assertTrue(AppHost.idleUntil(3000, () -> close.getVisibility() == View.VISIBLE));
        assertTrue(progress.getLayoutParams().width > 0);

        // The container is gone at once, without idling. c04, back in the catalogue, can then be
        // readied and played.
        touch(close);
        assertEquals(View.GONE, video.getVisibility());
        play(app, ready(app, "c04"));
    }
}
