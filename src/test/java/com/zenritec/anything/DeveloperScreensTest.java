/*
 * Starts each manifest activity whose name begins with "test." and checks that it does what it
 * shows. start resets the process through AppHost and gives every media source a 100 ms length
 * with no preparation delay, so sound screens can prepare players. Each test then drives its
 * screen with synthetic touches, clicks or dialog calls and checks toasts, selection, visibility,
 * started intents, played sources or files on storage. Screens that load remote content call
 * AppHost.backend first.
 */
package com.zenritec.anything;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.anything.sound.SoundManifest;
import com.zenritec.anything.ui.billboard.next.UIBanner;
import com.zenritec.anything.ui.content.standard.UIWebView;
import com.zenritec.anything.ui.menu.UINav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A24: each developer screen of package `test` declared in the manifest starts and does what it shows. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest
{
    private static Activity start(String name) throws Exception
    {
        AppHost.freshProcess();
        // MediaInfo(100, 0): a 100 ms duration and no preparation delay for any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The intent names the screen's own component; the class is loaded by name and set up
        // through create, start and resume.
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** A finger moving now; its times come from a clock that, unlike the test clock, never goes back between tests. */
    private static void drag(View view, float fromY, float toY)
    {
        // Six events 20 ms apart: DOWN, four MOVEs, then UP, with y spread evenly; 400 to 100
        // gives 400, 340, 280, 220, 160 and 100.
        long t = System.currentTimeMillis();
        for (int i = 0; i <= 5; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
    }

    /** The config screen shows nothing; the zip screen shows an empty web view. */
    @Test
    public void everyDeclaredScreenStarts() throws Exception
    {
        List<String> screens = new ArrayList<>();
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            if (info.name.startsWith("test."))
                screens.add(info.name);
        // Exactly ten such screens must be declared.
        assertEquals(10, screens.size());
        for (String name : screens)
        {
            ViewGroup shown = start(name).findViewById(android.R.id.content);
            // Only these two screens get content checks; the rest need only start without
            // throwing.
            if (name.equals("test.services.TestAppConfigService"))
                assertEquals(0, shown.getChildCount());
            if (name.equals("test.services.TestZipUtil"))
                assertTrue(shown.getChildAt(0) instanceof UIWebView);
        }
    }

    @Test
    public void zipScreenUnpacksTheSampleArchive() throws Exception
    {
        AppHost.backend();
        Activity screen = start("test.services.TestZipUtil");
        // The unpacked folder is named by the hash code of the intro URL string, under external
        // storage.
        java.io.File index = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                screen.getString(R.string.jake_intro_url).hashCode() + "/index.html");
        assertTrue(AppHost.idleUntil(10000, index::exists));
    }

    @Test
    public void swipeScreenToastsBottomOnADownwardFling() throws Exception
    {
        Activity screen = start("test.gestures.TestOnSwipeListener");
        View red = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // An upward drag shows no toast; only the downward one shows "bottom".
        drag(red, 400, 100);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        drag(red, 100, 400);
        assertEquals("bottom", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundScreenPlaysTheNextSoundOnEachTouchAndWrapsAround() throws Exception
    {
        Activity screen = start("test.sound.TestSoundManager");
        List<DataSource> played = new ArrayList<>();
        // The provider is replaced after start, so only sources prepared by the touches below are
        // recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // 34 tap pairs play 34 sounds; swipe_1 is at index 32 and index 33 repeats index 0, so the
        // cycle is 33 sounds long.
        for (int i = 0; i < 34; i++)
        {
            long t = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        }
        assertEquals(34, played.size());
        String raw = "android.resource://" + screen.getPackageName() + "/";
        assertEquals(DataSource.toDataSource(raw + SoundManifest.LOOKUP.get("correct_1")), played.get(0));
        assertEquals(DataSource.toDataSource(raw + SoundManifest.LOOKUP.get("background_1")), played.get(1));
        assertEquals(DataSource.toDataSource(raw + SoundManifest.LOOKUP.get("swipe_1")), played.get(32));
        assertEquals(played.get(0), played.get(33));
    }

    @Test
    public void termsScreenShowsTheDialogAcceptDismissesItAndBackLeaves() throws Exception
    {
        Activity screen = start("test.ui.dialog.TestUITermsDialog");
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.ui_acceptBtn).performClick();
        assertFalse(terms.isShowing());
        assertFalse(screen.isFinishing());

        // A fresh screen; pressing back on its dialog must finish the screen.
        screen = start("test.ui.dialog.TestUITermsDialog");
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void navAndMenuScreensMoveTheHighlightFlipPagesAndOpenMoreApps() throws Exception
    {
        Activity screen = start("test.ui.menu.TestUINav");
        UINav nav = AppHost.find(screen.getWindow().getDecorView(), UINav.class);
        View likes = nav.findViewById(R.id.likesBtn), help = nav.findViewById(R.id.helpBtn), legal = nav.findViewById(R.id.legalBtn);
        // The selected button becomes unclickable, and selecting another makes it clickable again.
        help.performClick();
        assertTrue(help.isSelected());
        assertFalse(help.isClickable());
        legal.performClick();
        assertTrue(legal.isSelected());
        assertFalse(help.isSelected());
        assertTrue(help.isClickable());
        nav.findViewById(R.id.moreAppsBtn).performClick();
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://www.youtube.com/"));

        screen = start("test.ui.menu.TestUIMenu");
        likes = screen.findViewById(R.id.likesBtn);
        // The menu opens with likes selected; tapping help flips pages within 2 s, leaving help
        // upright at 0 rotation.
        assertTrue(likes.isSelected());
        screen.findViewById(R.id.helpBtn).performClick();
        View helpPage = screen.findViewById(R.id.help), likesPage = screen.findViewById(R.id.likes);
        assertTrue(AppHost.idleUntil(2000, () -> likesPage.getVisibility() == View.INVISIBLE));
        assertEquals(View.VISIBLE, helpPage.getVisibility());
        assertEquals(0f, helpPage.getRotationX(), 0);
        assertFalse(likes.isSelected());
    }

    @Test
    public void bannerNextAndPreviousPanelScreensShowTheirSampleCard() throws Exception
    {
        Activity screen = start("test.ui.next.TestUIBanner");
        UIBanner banner = AppHost.find(screen.getWindow().getDecorView(), UIBanner.class);
        assertEquals("WATCH ITZ", ((TextView) banner.findViewById(R.id.actionTxt)).getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The backend must be up before this screen loads its card image.
        AppHost.backend();
        screen = start("test.ui.next.TestUINextContent");
        assertEquals("WATCH ITZ", ((TextView) screen.findViewById(R.id.actionTxt)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.banner).getVisibility());
        ImageView card = screen.findViewById(R.id.image);
        assertTrue(AppHost.idleUntil(5000, () -> card.getDrawable() != null));

        screen = start("test.ui.prev.TestUIPrevContent");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image).getVisibility());
        ImageView postLikeCard = screen.findViewById(R.id.postlike_image);
        assertTrue(AppHost.idleUntil(5000, () -> postLikeCard.getDrawable() != null));
        TextView title = screen.findViewById(R.id.titleTxt);
        // The title is the first post_text entry in upper case.
        assertEquals(screen.getResources().getStringArray(R.array.post_text)[0].toUpperCase(), title.getText().toString());
        assertFalse(screen.findViewById(R.id.likeBtn).isSelected());
    }
}
