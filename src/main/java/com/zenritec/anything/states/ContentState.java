/*
 * Shows the content that the model marks as current. init starts the content view and records a
 * view through the injected action service. Bus events drive the rest, since State.init registers
 * this object: a saved screenshot sends an analytics action, and the end of the content advances
 * the model, keeps its last bitmap and hands over to BillboardState through a SetStateEvent.
 */
package com.zenritec.anything.states;

import android.util.Log;

import com.adobe.mobile.Analytics;
import com.zenritec.anything.MainController;
import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.ContentCompleteEvent;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.SavedScreenshotEvent;
import com.zenritec.anything.events.SetStateEvent;
import com.zenritec.anything.services.ContentActionService;
import com.google.inject.Inject;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

/**
 * This state controlls the content being viewed
 * 
 */
public class ContentState extends State {

    /**
     * Content Action Service (Injected)
     */
    @Inject
    protected ContentActionService m_contentActionService;

    /**
     * Taken from the model in init; sendMetric reads its fields.
     */
    protected Content m_currentContent;

    /**
     * Constructs a ContentState
     */
    public ContentState() {
        m_stateName = "ContentState";
    }

    /**
     * {@inheritDoc}
     */
    public void init(MainController controller) {
        super.init(controller);

        m_currentContent = m_model.getCurrentContent();

        m_uiContent.start();

        // Runs after super.init, which performs dependency setup for this object;
        // m_contentActionService is only used from that point on.
        m_contentActionService.recordView(controller, m_currentContent);
    }

    /**
     * Event handler for when bitmap of the content is saved
     * 
     * @param event
     *            Saved Screenshot Event
     */
    @Subscribe
    public void onSavedScreenshot(SavedScreenshotEvent event) {
        sendMetric();
    }

    /**
     * Event handler for when the video is complete
     * 
     * @param event
     *            Content Complete Event
     */
    @Subscribe
    public void onContentComplete(ContentCompleteEvent event) {

        // Resets the controller's load flags before the model moves on to the next content.
        m_controller.setContentIsLoaded(false);
        m_controller.setShouldLoadContent(true);

        m_model.advanceContent(m_controller, null);
        m_model.setIntroContentComplete();

        // The bitmap is optional, and only a non-null one replaces the model's previous bitmap.
        if (event.bitmap != null) {
            m_model.setPreviousBitmap(m_controller, event.bitmap);
        }

        EventManager.bus.post(new SetStateEvent(new BillboardState()));
    }

    /**
     * Sends a metric about save screenshot to omniture
     */
    private void sendMetric() {

        HashMap<String, Object> params = new HashMap<String, Object>();

        // The app name carries the country tag from resources, e.g. "CN Anything US" when
        // tagsCountry is "US".
        params.put("cnanything.AppName",
                "CN Anything " + m_controller.getResources().getString(R.string.tagsCountry));

        // The value joins four content fields with colons, e.g. name "Intro", property "P", ID 7
        // and type "video" give "Intro:P:7:video".
        params.put(
                "cnanything.social.SavedScreenshot",
                m_currentContent.name + ":" + m_currentContent.property + ":" + m_currentContent.contentID + ":"
                        + m_currentContent.contentType);

        Analytics.trackAction("cnanything.SocialSavedScreenshot", params);

        // The same colon-joined string is also written to the log at error level.
        Log.e("Save Screenshot", m_currentContent.name + ":" + m_currentContent.property + ":"
                + m_currentContent.contentID + ":" + m_currentContent.contentType);
    }
}
