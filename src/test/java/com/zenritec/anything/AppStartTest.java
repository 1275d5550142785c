/*
 * Checks the app's first start from the launcher entry: the model and sound manager exist, fonts
 * are registered, and the configuration arrives with a content list and a deep-link template. It
 * also checks the terms dialog's two links and its accept button. Both helpers wait up to ten
 * seconds through AppHost.idleUntil.
 */
package com.zenritec.anything;

import android.app.Dialog;
import android.content.Intent;
import android.widget.VideoView;

import com.jalsator.text.FontRegistry;
import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.ui.intro.UIIntroVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1 to A3: the app's start, from the launcher entry, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    static MainController launchThroughIntro() throws Exception
    {
        return AppHost.launchThroughIntro(null);
    }

    static Dialog termsDialog() throws InterruptedException
    {
        AppHost.idleUntil(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // If the wait times out, the result may be null or hidden, and the caller's assertion or
        // click then fails.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startInjectsRegistersFontsLoadsConfigAndShowsTerms() throws Exception
    {
        AppHost.backend();
        MainController app = launchThroughIntro();
        assertNotNull(app.m_model);
        assertNotNull(app.m_soundMgr);
        assertNotNull(FontRegistry.get(app.getString(R.string.font_CN), app));
        assertNotNull(FontRegistry.get(app.getString(R.string.font_AVENIR_NEXT_ROUNDED_STD_MED), app));

        assertTrue(termsDialog().isShowing());
        assertTrue(app.m_model.getConfigComplete());
        assertTrue(app.m_model.getContentList().size() > 10);
        // The deep-link path keeps its ${LANG} and ${ID} placeholders as the configuration gave
        // them.
        assertEquals("http://anything.example/${LANG}/content/${ID}", app.m_model.getDeepLinkPath());
    }

    @Test
    public void termsAcceptGoesOnAndLinksOpenTheBrowser() throws Exception
    {
        AppHost.backend();
        MainController app = launchThroughIntro();
        Dialog terms = termsDialog();
        terms.findViewById(R.id.ui_privacyBtn).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(app.getString(R.string.url_priv), browser.getDataString());
        // Opening a link dismisses the terms dialog. To try the next button, the dialog record is
        // reset and ConfigState is entered again so that a fresh dialog shows.
        assertTrue(!terms.isShowing());

        ShadowDialog.reset();
        app.setState(new com.zenritec.anything.states.ConfigState());
        terms = termsDialog();
        terms.findViewById(R.id.ui_termsBtn).performClick();
        assertEquals(app.getString(R.string.url_tou), shadowOf(app).getNextStartedActivity().getDataString());

        ShadowDialog.reset();
        app.setState(new com.zenritec.anything.states.ConfigState());
        termsDialog().findViewById(R.id.ui_acceptBtn).performClick();
        // Accepting records the acceptance in the model and moves the app to the billboard.
        assertTrue(app.m_model.getAcceptedTerms());
        assertTrue(app.getCurrentState() instanceof BillboardState);
    }
}
