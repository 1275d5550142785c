/*
 * Drives app start-up as a chain of asynchronous steps: it downloads the app config, applies it to
 * the model and the injected services, records the display size, loads the content list through
 * the model and finally verifies the stored likes. Each step starts in the success callback of the
 * one before, so the config is in place before content loading begins. A failed config download or
 * content load ends the chain with an error on the caller's handler, while the like check always
 * ends it with success.
 */
package com.zenritec.anything.config;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;

import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.zenritec.anything.services.ContentActionService;
import com.zenritec.anything.services.ContentListService;
import com.zenritec.anything.services.ContentVerificationService;
import com.zenritec.anything.services.InterfaceService;
import com.zenritec.anything.services.TrackSponsorService;
import com.jalsator.app.BaseActivity;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.ioc.Actor;
import com.google.inject.Inject;

import java.util.ArrayList;

public class AppConfigurator extends Actor
{
    /**
     * dependencies
     */

    @Inject
    protected AppConfigService m_appConfigService;

    @Inject
    protected ContentListService m_contentListService;

    @Inject
    protected ContentVerificationService m_contentVerificationService;

    @Inject
    protected TrackSponsorService m_trackSponsorService;

    @Inject
    protected Model m_model;

    @Inject
    protected InterfaceService m_interfaceService;

    @Inject
    protected ContentActionService m_contentActionService;

    public AppConfigurator(Context p_context)
    {
        super(p_context);
    }

    /**
     * public
     */

    public void configure(final BaseActivity p_context, final AsyncDataHandler p_handler)
    {
        final AsyncDataHandler handler = new AsyncDataHandler() {
            @Override
            public void onSucceeded(Object data) {
                // Reads the decoded AppConfig from the handler's own data field, not from the
                // callback argument, and applies it before content loading starts.
                AppConfig config = (AppConfig)this.data;
                AppConfigurator.this.configure(p_context, config);
                AppConfigurator.this.loadContent(p_context, p_handler);
            }

            @Override
            public void onFailed(Throwable error) {
                p_handler.dispatchErrorAndFinished(error);
            }
        };

        // gather app config data
        this.m_appConfigService.load(p_context, p_context.getString(R.string.app_config_url), handler);
    }

    public void configure(BaseActivity p_context, AppConfig p_config)
    {
        // configure application model
        this.m_model.setAppConfig(p_config);

        // configure playhaven
        this.configurePlayhaven(p_context);

        //configure services
        this.configureServices(p_context, p_config);

        this.defineDisplaySize(p_context);
    }

    /**
     * protected
     */

    protected void configureServices(Context p_context, AppConfig p_config)
    {
        // One auth key from resources is shared by the action, list and verification services,
        // while the interface and sponsor-track services get only a URL.
        String authKey = p_context.getString(R.string.services_authkey);

        this.m_contentActionService.authKey = authKey;
        this.m_contentActionService.likeURL = p_config.likePath;
        this.m_contentActionService.viewURL = p_config.viewPath;

        this.m_contentListService.authKey = authKey;
        this.m_contentListService.url     = p_config.contentPath;

        this.m_contentVerificationService.authKey = authKey;
        this.m_contentVerificationService.url     = p_config.verifyPath;

        this.m_interfaceService.url = p_config.interfacePath;

        this.m_trackSponsorService.url = p_config.sponsorTrackPath;
    }

    protected void configurePlayhaven(Context p_context)
    {
    }

    protected void defineDisplaySize(BaseActivity p_context){

        // Width and height in pixels of the activity's default display go into the model, where
        // both post-like animations read them for pivots and slide targets.
        Display display                = p_context.getWindowManager().getDefaultDisplay();
        Point   size                   = new Point();
        display.getSize(size);

        this.m_model.setDisplayWidth(size.x);
        this.m_model.setDisplayHeight(size.y);
    }

    protected void loadContent(final Context p_context, final AsyncDataHandler p_handler)
    {
        AsyncDataHandler handler =  new AsyncDataHandler() {
            @Override
            public void onFailed(Throwable error) {
                p_handler.dispatchErrorAndFinished(error);
            }

            @Override
            public void onSucceeded(Object data) {
                // The content-list result is not used here, and success only moves on to checking
                // likes.
                AppConfigurator.this.verifyLikes(p_context, p_handler);
            }
        };

        this.m_model.loadContentList(p_context, handler);
    }

    protected void verifyLikes(final Context p_context, final AsyncDataHandler p_handler)
    {
        AsyncDataHandler handler = new AsyncDataHandler() {
            @Override
            public void onFinished() {
                // onFinished runs for both outcomes: the returned list is applied to the model
                // only when verification succeeded, but config is marked complete and the caller
                // gets success in every case, so a failed like check never fails start-up.
                if(succeeded)
                {
                    m_model.verifyLikes((ArrayList)this.data);
                }
                m_model.setConfigComplete(true);
                p_handler.dispatchSuccessAndFinished(true);
            }
        };

        // Sends the likes the model holds at this point, after the content list has loaded.
        this.m_contentVerificationService.verify(p_context, this.m_model.getLikes(), handler);
    }

}
