package com.zenritec.anything;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalsator.widget.UIImage;
import com.zenritec.anything.config.AppConfig;
import com.zenritec.anything.config.AppConfigJSONDecoder;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.services.ContentService;
import com.zenritec.anything.services.decoders.ContentJSONDecoder;
import com.zenritec.anything.states.BillboardState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A2 and A4 from the launcher entry, and the rules the start rests on: playlist paging, likes check, config decoding. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest
{
    /**
     * Base URL of the backend's zip files; content URLs and stored content paths below are built
     * from it.
     */
    static final String k_ZIPS = "http://localhost:" + AppHost.PORT + "/zip/";

    /** Launches and lets the intro video end; the config runs on as the app's start has it. */
    static MainController launchPastVideo() throws Exception
    {
        // AppHost.launch resets the app's statics first, so each test starts as a new process
        // would.
        MainController app = (MainController) AppHost.launch(null).get();
        // Ending the intro video lets the start go on to fetch the config.
        AppHost.endVideo(AppHost.find(app.getWindow().getDecorView(), VideoView.class));
        return app;
    }

    static SharedPreferences prefs(String name)
    {
        // Mode 0 is MODE_PRIVATE; the tests seed and read the app's own stores by these names.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    @Test
    public void configFailureShowsRetryAndRetrySucceedsOnceTheBackendIsUp() throws Exception
    {
        // The backend is down at the start; AppHost is handed the one that comes up, for the tests after this.
        Backend down = AppHost.backend();
        // With the shared backend stopped, the config request fails.
        down.stop();
        // Reflection gives access to AppHost's private static so the backend started later can be
        // handed back to it.
        Field held = AppHost.class.getDeclaredField("s_backend");
        held.setAccessible(true);
        try
        {
            MainController app = launchPastVideo();
            ViewGroup root = app.findViewById(android.R.id.content);
            assertTrue(AppHost.idleUntil(20000, () -> root.findViewById(R.id.ui_button0) != null));
            assertEquals(app.getString(R.string.offlineAlertTitle), ((TextView) root.findViewById(R.id.title)).getText());
            // Only the retry button is offered, since the second button's frame is hidden.
            assertEquals(View.INVISIBLE, root.findViewById(R.id.fl_button1).getVisibility());
            assertFalse(app.m_model.getConfigComplete());
            // The new backend takes the same port before retry is clicked, and AppHost keeps it
            // for the tests that run after this one.
            held.set(null, Backend.start(AppHost.PORT));
            root.findViewById(R.id.ui_button0).performClick();
            // On this first run the terms dialog appears once the config succeeds.
            assertTrue(AppHost.idleUntil(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            assertTrue(app.m_model.getConfigComplete());
            assertNull(root.findViewById(R.id.ui_button0));
        }
        finally
        {
            // If the test failed before the swap, the field still holds the stopped backend, so a
            // new one is started for the later tests.
            if (held.get(null) == down)
                held.set(null, Backend.start(AppHost.PORT));
        }
    }

    @Test
    public void secondStartShowsTheNextCardLoadsItsPageAndFlipsTheBannerWhenReady() throws Exception
    {
        AppHost.backend();
        // commit writes synchronously, so both flags are stored before the launch reads them.
        prefs("app_prefs").edit().putBoolean("acceptedTerms", true).putBoolean("introContentComplete", true).commit();
        MainController app = AppHost.launchThroughIntro(null);
        View next = app.m_uiNextContent, banner = next.findViewById(R.id.banner), loader = next.findViewById(R.id.loader);
        UIImage card = next.findViewById(R.id.image);
        assertEquals("http://localhost:" + AppHost.PORT + "/img/c01.png", card.getURL());
        assertEquals("DRAW", ((TextView) banner.findViewById(R.id.actionTxt)).getText().toString());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, loader.getVisibility());

        WebView page = AppHost.pageLoaded(app);
        // The page is loaded from the stored local copy of c01.zip, not from the network.
        String stored = ContentService.getStoredContentPath(app, k_ZIPS + "c01.zip") + "index.html";
        assertTrue(new File(stored).isFile());
        assertEquals("file://" + stored, app.getModel_url());
        assertTrue(AppHost.idleUntil(5000, () -> card.getDrawable() != null));
        // This is the page's script calling the app's "ready" handler with no params.
        AppHost.page(page, "ready", null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // It turns up about its bottom edge, to upright.
        assertEquals(banner.getHeight(), banner.getPivotY(), 0);
        // The flip runs on the looper's clock; rotationX reaching 0 means the banner stands
        // upright.
        assertTrue(AppHost.idleUntil(2000, () -> banner.getRotationX() == 0));
        assertEquals(View.INVISIBLE, loader.getVisibility());
        assertTrue(app.getCurrentState() instanceof BillboardState);
    }

    @Test
    public void playlistPagesFollowTheStoredOffsetAndPlaylistAndOldItemsAreTrimmed() throws Exception
    {
        AppHost.backend();
        SharedPreferences prefs = prefs("app_prefs");
        // The asserts below imply pages of 12 items: a stored offset of 5 becomes 5 + 12 = 17
        // after the first page, then 17 + 12 = 29 after the next.
        prefs.edit().putString("playlistID", "pl-kids").putInt("contentOffset", 5).commit();
        MainController app = launchPastVideo();
        Model model = app.m_model;
        assertTrue(AppHost.idleUntil(10000, model::getConfigComplete));
        assertEquals("c06", model.getContentList().get(0).contentID);
        assertEquals("pl-kids", prefs.getString("playlistID", ""));
        assertEquals(17, prefs.getInt("contentOffset", 0));

        model.setIntroContentComplete();
        for (int i = 0; i < 7; i++)
            model.advanceContent(app, null);
        // After seven advances a second page has been fetched, so the list holds 24 items.
        assertTrue(AppHost.idleUntil(10000, () -> model.getContentList().size() == 24));
        assertEquals("c04", model.getContentList().get(12).contentID);
        assertEquals(29, prefs.getInt("contentOffset", 0));

        for (int i = 0; i < 4; i++)
            model.advanceContent(app, null);
        // Four more advances trim older items, leaving 16 entries with contentIndex 3 (c03
        // current, c02 previous).
        assertEquals(16, model.getContentList().size());
        assertEquals(3, prefs.getInt("contentIndex", 0));
        assertEquals("c03", model.getCurrentContent().contentID);
        assertEquals("c02", model.getPreviousContent().contentID);
    }

    @Test
    public void storedLikesAreCheckedAtStartKeepingTheBackendsAndDroppingTheRest() throws Exception
    {
        AppHost.backend();
        MainController app = (MainController) AppHost.launch(null).get();
        // Likes stored before the config's answers arrive: the catalogue's, the intro's (its like URL), one whose
        // content moved and one the catalogue no longer has.
        String[][] likes = {{"c01", "c01.zip"}, {"cfYAVDfCTebK", "intro.zip"}, {"c02", "c02-old.zip"}, {"gone", "gone.zip"}};
        // The likes are added before the video ends, so they are already stored when the config's
        // answers arrive.
        for (String[] like : likes)
            app.m_model.m_likesManager.add(Content.create("{\"contentID\":\"" + like[0] + "\",\"contentURL\":\"" + k_ZIPS + like[1] + "\"}"));
        AppHost.endVideo(AppHost.find(app.getWindow().getDecorView(), VideoView.class));
        assertTrue(AppHost.idleUntil(10000, app.m_model::getConfigComplete));
        // Only the catalogue's like and the intro's like remain, in the order they were added.
        assertEquals(List.of("c01", "cfYAVDfCTebK"), app.m_model.getLikes().stream().map(c -> c.contentID).collect(Collectors.toList()));
        // The dropped likes are also removed from the stored likes preference.
        assertFalse(prefs("likes_icon_selected").getString("items", "").contains("gone"));
    }

    @Test
    public void configDecodingNeedsTheRequiredKeysAndStripsOnlyCommasBeforeABrace() throws Throwable
    {
        AppHost.backend();
        String config;
        try (java.io.InputStream in = new URL("http://localhost:" + AppHost.PORT + "/config").openStream())
        {
            config = new String(in.readAllBytes(), "UTF-8");
        }
        AppConfigJSONDecoder decoder = new AppConfigJSONDecoder();
        // The edits below rely on the config ending with a string value followed by four closing
        // braces.
        assertTrue(config.endsWith("\"}}}}"));
        // A comma before the outermost closing brace is accepted.
        AppConfig decoded = (AppConfig) decoder.decode(config.substring(0, config.length() - 1) + ",}");
        assertEquals(k_ZIPS + "intro.zip", decoded.introLikeContentURL);
        // A missing playlistPath leaves contentPath empty rather than failing.
        assertEquals("", ((AppConfig) decoder.decode(config.replace("\"playlistPath\"", "\"unused\""))).contentPath);
        assertEquals("https://h/c.zip", new ContentJSONDecoder().decode("{\"actionWord\":\"go\",\"contentURL\":\"https://h/c.zip\"}").contentURL);
        // Renaming any of these three keys must fail, and so must a comma placed before the
        // innermost of the four closing braces.
        for (String bad : new String[] {config.replace("\"faqPath\"", "\"faq\""), config.replace("\"sponsorTrackPath\"", "\"track\""),
                config.replace("\"contentByIDPath\"", "\"byId\""), config.substring(0, config.length() - 4) + ",}}}}"})
        {
            Throwable thrown = null;
            try
            {
                decoder.decode(bad);
            }
            catch (Throwable t)
            {
                thrown = t;
            }
            // bad is the assertion message, so a failure names the input that decoded without
            // error.
            assertNotNull(bad, thrown);
        }
    }
}
