/*
 * Runs a first start up to the billboard. It checks that the card image gets a drawable, that the
 * content page loads and receives its init call, and that the page's ready report opens the
 * content.
 */
package com.zenritec.anything;

import android.webkit.WebView;
import android.widget.ImageView;

import com.zenritec.anything.states.ContentState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A4 and A5: the billboard's next card, its page loaded and ready; the first run's intro. */
@RunWith(RobolectricTestRunner.class)
public class BillboardTest
{
    @Test
    public void firstRunLoadsTheBundledIntroAndOpensItWhenReady() throws Exception
    {
        MainController app = AppHost.startToBillboard();
        ImageView card = app.findViewById(R.id.billboard).findViewById(R.id.image);
        assertTrue(AppHost.idleUntil(5000, () -> card.getDrawable() != null));
        WebView page = AppHost.pageLoaded(app);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:window.CNContentInterface.init"));
        // The ready call sent through the NativeInterface bridge is what moves the app into
        // ContentState.
        AppHost.page(page, "ready", null);
        assertTrue(AppHost.idleUntil(5000, () -> app.getCurrentState() instanceof ContentState));
    }
}
