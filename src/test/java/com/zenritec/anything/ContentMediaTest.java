/*
 * Robolectric tests that drive the content page's media requests, camera capture and screenshot
 * saving, through AppHost's page bridge, then check which javascript URLs the app loads back into
 * the web view. PageCalls shadows WebView and records every loaded URL in one static list, so a
 * test can look for an earlier call as well as the last one. The list is shared by all tests and
 * is cleared only in openContent, so openContent must run before a test reads it. Cameras are
 * registered with ShadowCamera before captureMedia is sent. Each permission prompt is answered
 * through answer, which first checks that the prompt asked for just that permission.
 */
package com.zenritec.anything;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.states.ContentState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A20 camera capture and A21 save screenshot, asked for by the first run's content page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentMediaTest.PageCalls.class)
public class ContentMediaTest
{
    /** What the page is told: every URL the app has the web view load. */
    @Implements(WebView.class)
    public static class PageCalls extends ShadowWebView
    {
        /**
         * Static, so it lives across instances and tests; entries build up until openContent
         * clears them.
         */
        static final List<String> s_calls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url)
        {
            // Recording first and then delegating keeps the base shadow's last-loaded URL in step,
            // which lastCall reads.
            s_calls.add(url);
            super.loadUrl(url);
        }
    }

    MainController app;
    WebView page;

    /** The first run's intro content, open. */
    private void openContent() throws Exception
    {
        PageCalls.s_calls.clear();
        // Starts to the billboard, waits for the page to load and sizes it, then the page's
        // "ready" must reach ContentState within 5000 ms.
        app = AppHost.startToBillboard();
        page = DeepLinkPushTest.sized(AppHost.pageLoaded(app));
        AppHost.page(page, "ready", null);
        assertTrue(AppHost.idleUntil(5000, () -> app.getCurrentState() instanceof ContentState));
    }

    /**
     * Adds a CameraInfo of the given facing under the given id; the capture test registers back as
     * 0 and front as 1.
     */
    private static void camera(int id, int facing)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The user's answer to the app's last permission prompt, for the permission it names. */
    private void answer(String permission, boolean granted) throws Exception
    {
        // Comparing against a one-element array means the prompt must have asked for exactly this
        // permission and no other.
        ShadowActivity.PermissionsRequest asked = shadowOf(app).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, asked.requestedPermissions);
        // The grant is made before the result is delivered, so a later permission check by the app
        // agrees with the answer.
        if (granted)
            shadowOf(app.getApplication()).grantPermissions(permission);
        app.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // The condition is already true and the limit is 0, so this call is made for its idling,
        // not to wait.
        AppHost.idleUntil(0, () -> true);
    }

    private String lastCall()
    {
        // This reads the shadow's last loaded URL, the same URLs PageCalls records.
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void captureMediaAsksForTheCameraShowsTheFrontPreviewAndRecordSendsThePicture() throws Exception
    {
        openContent();
        // Back at id 0 and front at id 1; the later check that id 1 was opened shows that the
        // front camera is chosen.
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        AppHost.page(page, "captureMedia", "{\"type\":\"image\"}");
        // The page is paused before the permission prompt is answered.
        assertEquals("javascript:window.CNContentInterface.pause();", lastCall());
        answer(Manifest.permission.CAMERA, true);

        View preview = app.findViewById(R.id.preview), record = app.findViewById(R.id.recordBtn);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.cancelBtn).getVisibility());
        // An alpha of 0 hides the page while the preview shows; after the capture it is restored
        // to 1.
        assertEquals(0f, app.findViewById(R.id.contentViewer).getAlpha(), 0);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        record.performClick();
        // Polls for up to 5 s until the success callback for an image carries a JPEG data URL.
        assertTrue(AppHost.idleUntil(5000, () -> lastCall().startsWith(
                "javascript:window.CNContentInterface.onMediaCaptureSucceded('image','data:image/jpg;base64,/9j/")));
        assertEquals(View.INVISIBLE, preview.getVisibility());
        assertEquals(1f, app.findViewById(R.id.contentViewer).getAlpha(), 0);
        assertEquals(View.GONE, record.getVisibility());
    }

    @Test
    public void captureMediaDenialNoFrontCameraAndCancelTellThePageWhy() throws Exception
    {
        openContent();
        // No camera is registered yet and the prompt is refused, so capture fails with 'denied'
        // and the page is resumed after it.
        AppHost.page(page, "captureMedia", "{\"type\":\"video\"}");
        answer(Manifest.permission.CAMERA, false);
        // contains is used because resume is loaded after the failure, so the failure is not the
        // last call.
        assertTrue(PageCalls.s_calls.contains("javascript:window.CNContentInterface.onMediaCaptureFailed('video','denied')"));
        assertEquals("javascript:window.CNContentInterface.resume();", lastCall());

        // Only a back camera now, and the permission is already held.
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Object asked = shadowOf(app).getLastRequestedPermission();
        AppHost.page(page, "captureMedia", "{\"type\":\"image\"}");
        // The same request object proves that no new prompt was shown; the missing front camera is
        // still reported as 'denied'.
        assertSame(asked, shadowOf(app).getLastRequestedPermission());
        assertEquals("javascript:window.CNContentInterface.onMediaCaptureFailed('image','denied')", lastCall());

        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // An empty request defaults to 'image', as the callback below shows.
        AppHost.page(page, "captureMedia", "{}");
        app.findViewById(R.id.cancelBtn).performClick();
        assertEquals("javascript:window.CNContentInterface.onMediaCaptureFailed('image','canceled')", lastCall());
        assertEquals(View.INVISIBLE, app.findViewById(R.id.preview).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.cancelBtn).getVisibility());
    }

    @Test
    public void theOrientationListenerRunsOnlyWhileThePreviewShows() throws Exception
    {
        openContent();
        camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Two rounds show that cancel unregisters the accelerometer listener and that the next
        // capture registers just one again, with none piling up.
        for (int i = 0; i < 2; i++)
        {
            AppHost.page(page, "captureMedia", "{\"type\":\"image\"}");
            assertEquals(1, sensors.getListeners().size());
            app.findViewById(R.id.cancelBtn).performClick();
            assertTrue(sensors.getListeners().isEmpty());
        }
    }

    @Test
    public void afterAnAnsweredPromptLeavingTheAppStopsThePageSoundAndResetsThePage() throws Exception
    {
        ActivityController<? extends MainController> controller = DeepLinkPushTest.firstRun(null);
        app = controller.get();
        page = DeepLinkPushTest.ready(app, "c01");
        // A drag from 9/10 to 6/10 of the width, right to left, opens the next content.
        DeepLinkPushTest.swipe(app, 9, 6);
        assertTrue(AppHost.idleUntil(5000, () -> app.getCurrentState() instanceof ContentState));
        AppHost.page(page, "saveScreenshot", null);
        // The storage prompt is answered while the activity is paused, then it resumes.
        controller.pause();
        answer(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        controller.resume();
        AppHost.page(page, "playAudio", "{\"command\":\"play\",\"id\":\"background_1\",\"loop\":true}");
        // The sound manager's players are keyed "id_" plus the raw resource id.
        Map<String, MediaPlayer> players = ReflectionHelpers.getField(app.m_soundMgr, "m_players");
        MediaPlayer loop = players.get("id_" + R.raw.sound_background_1);
        assertTrue(loop.isPlaying());
        // Pausing and stopping must silence the loop and blank the page with about:blank.
        controller.pause().stop();
        assertFalse(loop.isPlaying());
        assertEquals("about:blank", lastCall());
    }

    @Test
    public void saveScreenshotAsksForStorageCountsDownAndATapSavesAJpegUnderPictures() throws Exception
    {
        openContent();
        AppHost.page(page, "saveScreenshot", null);
        // A refusal keeps the save button hidden and reports 'denied' to the page.
        answer(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        View save = app.findViewById(R.id.save_screenshot_btn), bar = app.findViewById(R.id.progress_bar);
        assertEquals(View.GONE, save.getVisibility());
        assertTrue(PageCalls.s_calls.contains("javascript:window.CNContentInterface.onMediaCaptureFailed('image','denied')"));

        AppHost.page(page, "saveScreenshot", null);
        answer(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertEquals(View.VISIBLE, save.getVisibility());
        // The countdown bar's width grows above 0 within 2 s after the grant.
        assertTrue(AppHost.idleUntil(2000, () -> bar.getLayoutParams().width > 0));
        save.performClick();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(AppHost.idleUntil(3000, () -> pictures.listFiles() != null && pictures.listFiles().length == 1));
        File shot = pictures.listFiles()[0];
        // The name is eight digits, an underscore, six digits and ".jpg".
        assertTrue(shot.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        byte[] jpeg = Files.readAllBytes(shot.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The button is disabled after one tap, so a second tap cannot save again.
        assertFalse(save.isEnabled());

        // The countdown runs out: the button goes and the page's completion takes the app back.
        assertTrue(AppHost.idleUntil(6000, () -> app.getCurrentState() instanceof BillboardState));
        assertEquals(View.GONE, save.getVisibility());
    }
}
