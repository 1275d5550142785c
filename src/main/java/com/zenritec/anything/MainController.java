/*
 * Runs the app's main screen: it builds the content stream layout, hands touches and lifecycle
 * changes to a swappable State object, and drives a banner interstitial ad and an intro video ad
 * through the Adtech SDK. Touches reach the current state only while a counter of disable requests
 * is at zero; ad callbacks, post-like events and dialog buttons raise and lower it through
 * setTouchEnabled. onResume registers on the event bus and enters ConfigState, while start builds
 * the UI, switches to BillboardState and checks for a deep link. A deep link's last path segment
 * is fetched as a content id and, on success, inserted through the bus.
 */
package com.zenritec.anything;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.adtech.mobilesdk.publisher.ErrorCause;
import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;
import com.adtech.mobilesdk.publisher.vast.AdType;
import com.adtech.mobilesdk.publisher.vast.AdtechVideoConfiguration;
import com.adtech.mobilesdk.publisher.vast.AdtechVideoView;
import com.adtech.mobilesdk.publisher.vast.CompanionView;
import com.adtech.mobilesdk.publisher.vast.VideoViewListener;
import com.adtech.mobilesdk.publisher.vast.model.creatives.CompanionAds;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialView;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialViewCallback;
import com.zenritec.anything.animations.PostLikeAnimation;
import com.zenritec.anything.animations.PostLikeCancelAnimation;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.ContentFailedEvent;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.GenericAlertEvent;
import com.zenritec.anything.events.InsertContentEvent;
import com.zenritec.anything.events.PostLikeCancelEvent;
import com.zenritec.anything.events.PostLikeEvent;
import com.zenritec.anything.events.SetStateEvent;
import com.zenritec.anything.services.GetContentByIdService;
import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.states.ConfigState;
import com.zenritec.anything.states.ContentState;
import com.zenritec.anything.states.MenuState;
import com.zenritec.anything.states.State;
import com.zenritec.anything.ui.billboard.next.UINextContent;
import com.zenritec.anything.ui.billboard.prev.UIPostLikeBuffer;
import com.zenritec.anything.ui.billboard.prev.UIPrevContent;
import com.zenritec.anything.ui.content.UIContent;
import com.zenritec.anything.ui.dialog.Hint;
import com.zenritec.anything.ui.dialog.UIGenericDialog;
import com.zenritec.anything.ui.dialog.constants.AlertButtonGroup;
import com.zenritec.anything.ui.menu.UIMenu;
import com.jalsator.app.ActivityLifeCycleState;
import com.jalsator.app.AppStateType;
import com.jalsator.app.BaseActivity;
import com.jalsator.app.PermissionManager;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.sound.SoundManager;
import com.jalsator.text.FontRegistry;
import com.jalsator.utils.AppUtil;
import com.google.inject.Inject;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MainController extends BaseActivity
{
    /**
     * Assigned to the running instance in onResume. initUI finds the banner views through this
     * reference, so it must already be set when initUI runs.
     */
    public static Activity activity;
    protected FrameLayout m_adBannerContainer;
    protected FrameLayout m_videoFrame;
    protected Button m_adBannerCloseBtn;
    /**
     * The fake button is hidden and registered as the SDK's close button in configVideo. The real
     * button is the one the user sees, and it forwards its touches to the fake one.
     */
    protected Button m_FakeVideoButton, m_RealVideoButton;
    /**
     * Its width is set from the ad's progress in onAdProgressChanged, so it grows from zero to the
     * full display width.
     */
    protected  View m_progress_bar;
    protected ImageButton m_adBannerCloseBtnReal;
    protected  Typeface font;
    private TextView textPublicidadVideo;


    public boolean isLoadingAd() {
        return isLoadingAd;
    }

    public void setLoadingAd(boolean loadingAd) {
        isLoadingAd = loadingAd;
    }

    public View getM_progress_bar() {
        return m_progress_bar;
    }

    public Integer getM_gestureDisableCount() {
        return m_gestureDisableCount;
    }

    public void setM_gestureDisableCount(Integer m_gestureDisableCount) {
        this.m_gestureDisableCount = m_gestureDisableCount;
    }

    public Boolean getAdPlaying() {
        return isAdPlaying;
    }

    public void setAdPlaying(Boolean adPlaying) {
        isAdPlaying = adPlaying;
    }



    public FrameLayout getM_adBannerContainer() {
        return m_adBannerContainer;
    }



    public Boolean getContentIsLoaded() {
        return contentIsLoaded;
    }

    public Boolean getShouldLoadContent() {
        return shouldLoadContent;
    }

    public void setShouldLoadContent(Boolean shouldLoadContent) {
        this.shouldLoadContent = shouldLoadContent;
    }



    public void setContentIsLoaded(Boolean contentIsLoaded) {
        this.contentIsLoaded = contentIsLoaded;
    }

    public String getModel_url() {
        return model_url;
    }

    public void setModel_url(String model_url) {
        this.model_url = model_url;
    }

    /**
     * Tag used to log each lifecycle state name in setLifeCycleState.
     */
    protected String TAG="MainActivity";
    protected FrameLayout m_uiFrame;
    protected UIContent m_uiContent;
    protected UIMenu m_uiMenu;
    protected FrameLayout m_uiView;
    protected UINextContent m_uiNextContent;
    protected UIPrevContent m_uiPrevContent;
    protected View m_uiPrivacyDialog, m_uiPrivacyCloseBtn;
    protected UIPostLikeBuffer m_uiPostBuffer;
    /**
     * Most banner callbacks issue an enable request only when this is true, so touch stays locked
     * until content has loaded.
     */
    protected Boolean contentIsLoaded=false;
    protected String model_url="";

    protected PostLikeAnimation m_postLikeAnimation;
    protected PostLikeCancelAnimation m_postLikeCancelAnimation;
    /**
     * Number of outstanding disable requests. setTouchEnabled never leaves it below zero, and
     * setLifeCycleState resets it to zero on RESUMED.
     */
    protected Integer m_gestureDisableCount = 0;
    /**
     * Makes the banner close button and the configuration go to the ad view only once, even though
     * initUI calls setM_AdtechView on every run.
     */
    protected Boolean button_configurado=false;
    /**
     * Set after the first configVideo call, so later playVideoAd calls reuse the same video
     * configuration and listener.
     */
    protected Boolean video_button_configurado=false;
    protected Boolean shouldLoadContent=true;
    protected Boolean isAdPlaying = false;
    private boolean isLoadingAd = false;

    public Boolean getVideo_button_configurado() {
        return video_button_configurado;
    }

    public void setVideo_button_configurado(Boolean video_button_configurado) {
        this.video_button_configurado = video_button_configurado;
    }

    protected AdtechVideoView m_uiAdIntroVideo;



    @Inject
    protected Model m_model;
    @Inject
    protected PermissionManager m_permissionMgr;
    @Inject
    protected SoundManager m_soundMgr;
    /**
     * Current screen state. It receives touch events and lifecycle changes, and setState replaces
     * it.
     */
    protected State m_state;
    @Inject
    protected GetContentByIdService getContentByIdService;
    /**
     * Builds a pre-roll configuration whose tag is "CN Anything " plus the country string, with
     * the hidden fake button as its close button. It sets a bundled raw resource as the video and
     * installs a listener that drives the label, the progress bar and the real close button. The
     * listener reads these fields only when its callbacks fire, so m_progress_bar can be assigned
     * after this call in playVideoAd.
     */
    private void configVideo() {

        String contentTagVideo = "CN Anything " + getResources().getString(R.string.tagsCountry);

        AdtechVideoConfiguration m_videoconfiguration = new AdtechVideoConfiguration(contentTagVideo);
        m_videoconfiguration.setLinearAdTypes(AdType.PRE_ROLL);
        m_videoconfiguration.setAlias(getResources().getString(R.string.video_ad_alias));
        m_videoconfiguration.setNetworkId(getResources().getInteger(R.integer.network_id));
        m_videoconfiguration.setSubnetworkId(getResources().getInteger(R.integer.subnetwork_id));
        m_videoconfiguration.setDomain(getResources().getString(R.string.hostname));
        m_videoconfiguration.getCloseButtonConfiguration().setCloseButton(m_FakeVideoButton);

        m_uiAdIntroVideo.setVideoConfiguration(m_videoconfiguration);
        Uri uri = Uri.parse("android.resource://" + getPackageName() +"/"+R.raw.anything_logo);
        m_uiAdIntroVideo.setVideoURI(String.valueOf(uri));
        m_uiAdIntroVideo.setVideoViewListener(new VideoViewListener() {
            // Stays zero unless the ad reports SKIP_OFFSET. At zero the real close button shows
            // after 1000 ms; an offset of 5000 shows it after 6000 ms.
            int skipOffsetInMills = 0;
            @Override public void onAdsPrepared() {
                super.onAdsPrepared();
            }
            @Override public void onLinearAdStarted(AdType videoType, List<CompanionView> companionView, CompanionAds.Required required) {
                super.onLinearAdStarted(videoType, companionView, required);
            }
            @Override public void onLinearAdStarted(AdType videoType, Map<String, Object> 	extraData) {
                super.onLinearAdStarted(videoType, extraData);
                if (extraData.containsKey("SKIP_OFFSET"))
                    skipOffsetInMills = (int) extraData.get("SKIP_OFFSET");
                // The label, progress bar and button changes are posted to the UI thread, because
                // views may only be changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isAdPlaying = true;
                        textPublicidadVideo.setText(getResources().getString(R.string.publicidad_ad_alias));
                        textPublicidadVideo.setTypeface(font);
                        textPublicidadVideo.setVisibility(View.VISIBLE);
                        m_progress_bar.setVisibility(View.VISIBLE);
                        // Created inside the UI-thread runnable, so it posts to the main thread's
                        // looper.
                        Handler handler = new Handler();
                        // The real close button appears one second after the ad's skip offset
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                m_RealVideoButton.setVisibility(View.VISIBLE);
                            }
                        }, skipOffsetInMills + 1000);
                    }
                });

            }

            @Override
            public void onLinearAdStopped(AdType videoType) {
                super.onLinearAdStopped(videoType);
                // Marks the video as played, hides the video frame and removes all of its child
                // views.
                clearViews();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textPublicidadVideo.setVisibility(View.GONE);
                        m_progress_bar.setVisibility(View.GONE);
                        m_RealVideoButton.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAdProgressChanged(AdType videoType, int adPosition, int adDuration) {
                super.onAdProgressChanged(videoType, adPosition, adDuration);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams lp = m_progress_bar.getLayoutParams();
                        // The width is the played fraction of the display width. For example, at
                        // position 5000 of a 20000 ms ad on a 1080 px display it is 5000 * 1080 /
                        // 20000 = 270 px.
                        lp.width = (int) (adPosition * m_model.getDisplayWidth() / adDuration);
                        m_progress_bar.setLayoutParams(lp);
                    }
                });
            }

            @Override
            public void onAdPodStarted(AdType videoType, int countads) {
                super.onAdPodStarted(videoType, countads);
            }

            @Override
            public void onAdPodStopped(AdType videoType) {
                super.onAdPodStopped(videoType);
            }

            @Override
            public void onAdPodProgress(AdType videoType, int adPosition, int adDuration) {
                super.onAdPodProgress(videoType, adPosition, adDuration);
            }

            @Override
            public void onLinearSkipped(AdType videoType) {
                super.onLinearSkipped(videoType);
                // A skip hides only the label and the real button. Hiding the frame is left to the
                // stop and completion paths.
                textPublicidadVideo.setVisibility(View.GONE);
                m_RealVideoButton.setVisibility(View.GONE);
            }
        });

    }

    public Button getM_RealVideoButton() {return m_RealVideoButton;}
    /**
     * Getter for the hidden fake video close button.
     */
    public Button getM_FakeVideoButton() {return m_FakeVideoButton;}
    ////////////////////////////////////////////////////////////////// BANNER AD ////////////////////////////////////////////////////////////////////////////
    protected void setAdConfig(){

        // Rebuilds the banner configuration on every call: the same tag form as the video, the
        // default time zone, the placement alias, the network ids, and the ad set to hide after
        // its refresh interval.
        String contentTag=  "CN Anything " + getResources().getString(R.string.tagsCountry);

        m_Adtechconfiguration = new AdtechAdConfiguration(contentTag);

        m_Adtechconfiguration.setDomain(getResources().getString(R.string.hostname));
        m_Adtechconfiguration.setUserTimeZone(TimeZone.getDefault());
        m_Adtechconfiguration.setAlias(getResources().getString(R.string.placement_alias));
        m_Adtechconfiguration.setNetworkId(getResources().getInteger(R.integer.network_id));
        m_Adtechconfiguration.setSubnetworkId(getResources().getInteger(R.integer.subnetwork_id));
        m_Adtechconfiguration.setHideAfterRefreshInterval(true);

    }



    /**
     * Set while a deep-link fetch is in flight and cleared by either outcome. start skips its own
     * deep-link check while it is set.
     */
    private boolean loadingDeepContent;

    /**
     * Stores the view and rebuilds the configuration. Only on the first call does it hide the fake
     * close button, register it and attach the configuration. The callback is attached again on
     * every call.
     */
    public void setM_AdtechView(AdtechInterstitialView AdtechView){
        m_AdtechView = AdtechView;
        setAdConfig();
        if(!button_configurado) {
            m_adBannerCloseBtn = (Button) m_adBannerContainer.findViewById(R.id.ad_container_close_button_fake);
            m_adBannerCloseBtn.setVisibility(View.GONE);
            m_Adtechconfiguration.getCloseButtonConfiguration().setCloseButton(m_adBannerCloseBtn);
            m_AdtechView.setAdConfiguration(m_Adtechconfiguration);
            button_configurado = true;
        }
        m_AdtechView.setViewCallback(adTechViewCallback);
    }

    /**
     * Each callback clears isLoadingAd. Each callback except onCustomMediation issues an enable
     * request only when content is loaded, which balances a disable request taken elsewhere.
     */
    private AdtechInterstitialViewCallback adTechViewCallback=new AdtechInterstitialViewCallback() {
        @Override public void onAdSuccess() {
            isLoadingAd = false;
            if(contentIsLoaded) {
                setTouchEnabled(true);
            }
        }

        // Called when the ad opens the browser. The banner is marked as not showable and not
        // suspended, so it is not brought back after the user returns.
        @Override public void onAdLeave() {
            Toast.makeText(getApplicationContext(), "Browser is opening.", Toast.LENGTH_SHORT).show();
            setCanShowBanner(false);
            setIsSuspendingByMinimize(false);
            if(contentIsLoaded) {
                setTouchEnabled(true);
            }
            isLoadingAd = false;
        }
        @Override public void onAdDismiss() {
            // Hides the banner and the ad view and turns the hint back on. The work runs on the UI
            // thread because it touches views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCanShowBanner(false);
                    setIsSuspendingByMinimize(false);
                    getM_adBannerContainer().setVisibility(View.GONE);
                    getM_AdtechView().setVisibility(View.GONE);
                    Hint.getInstance().enableHint(true);
                    if(contentIsLoaded) {
                        setTouchEnabled(true);
                    }
                    isLoadingAd = false;
                }
            });

        }
        @Override public void onAdFailure(ErrorCause errorCause) {
            Toast.makeText(getApplicationContext(), "Ad download failed. Reason: " + errorCause, Toast.LENGTH_SHORT).show();
            if(contentIsLoaded) {
                setTouchEnabled(true);
            }
            isLoadingAd = false;
        }
        @Override public void onCustomMediation() {
            Toast.makeText(getApplicationContext(), "Custom mediation received.", Toast.LENGTH_SHORT).show();
            setTouchEnabled(true);
            isLoadingAd = false;
        }
        @Override public void onAdFailureWithSignal(ErrorCause errorCause, int... signals) {
            Toast.makeText(getApplicationContext(), "Error with signals. Reason: " + errorCause, Toast.LENGTH_SHORT).show();
            if(contentIsLoaded) {
                setTouchEnabled(true);
            }
            isLoadingAd = false;
        }
        @Override public void onAdSuccessWithSignal(final int... signals) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the banner and turns the hint off while the ad is visible.
                    getM_adBannerContainer().setVisibility(View.VISIBLE);
                    getM_AdtechView().setVisibility(View.VISIBLE);
                    Hint.getInstance().enableHint(false);
                    if(contentIsLoaded) {
                        setTouchEnabled(true);
                    }
                    isLoadingAd = false;
                }
            });
        }

    };


    public State getCurrentState(){return m_state;}
    /**
     * The flag is set before load, so isLoadingAd reads true until one of the callbacks clears it.
     */
    public void activateAd(){
        isLoadingAd = true;
        m_AdtechView.load();
    }

    // Gestures stay disabled while any caller still holds a disable request
    public void setTouchEnabled(boolean enabled)
    {
        // For example, two disable calls raise the count to 2 and gestures stay off. The first
        // enable lowers it to 1, still off; the second lowers it to 0 and gestures turn on. An
        // extra enable goes to -1 and is clamped back to 0, so it cannot cancel a later disable.
        if (enabled)
        {
            m_gestureDisableCount--;
        }
        else
        {
            m_gestureDisableCount++;
        }

        if (m_gestureDisableCount <= 0)
        {
            m_gestureDisableCount = 0;
            m_gesturesEnabled = true;
        }
        else
        {
            m_gesturesEnabled = false;
        }
    }

    /**
     * Builds or repositions the views, enters BillboardState, then checks the current intent for a
     * deep link unless a fetch is already running.
     */
    public void start()
    {
        initUI();
        setState(new BillboardState());
        if (!loadingDeepContent)
        {
            checkDeepLink(getIntent());
        }
    }

    /**
     * Logs the state, passes it to the base class and to the current State, then acts on the app
     * state the base class reports.
     */
    protected void setLifeCycleState(ActivityLifeCycleState state)
    {
        Log.d(TAG, state.name());
        super.setLifeCycleState(state);
        if(m_state!=null)
        {
            m_state.setLifeCycleState(state);
        }
        // On resume, any disable requests left from before the pause are dropped so the screen
        // cannot stay locked.
        if(appState().value() == AppStateType.RESUMED) { m_gestureDisableCount = 0; m_gesturesEnabled = true; }
        if(appState().value()==AppStateType.CLOSING)
        {
            // Ends the whole process, not just this activity, when the app state is CLOSING.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    protected void setState(State state)
    {
        // Stays empty when there is no earlier state, so the first state sees an empty previous
        // name.
        String prevStateName = "";
        if(m_state!=null)
        {
            prevStateName=m_state.getStateName();
            // The old state is destroyed before the new one is assigned and initialized with this
            // controller.
            m_state.destroy();
        }
        m_state = state;
        m_state.setPrevStateName(prevStateName);
        m_state.init(this);
    }



    ///////////////////////////// INTRO VIDEO AD //////////////////////////////////////////////
    public void playVideoAd()
    {
        // Looks up the video views on every call, configures the video only once, wires the real
        // close button and both MediaPlayer listeners, then starts playback. The hint stays off
        // until clearViews turns it back on.
        Hint.getInstance().enableHint(false);




        m_videoFrame = (FrameLayout) m_uiView.findViewById(R.id.video_ad_container);
        m_FakeVideoButton=(Button)m_uiView.findViewById(R.id.ad_container_video_close_button_fake);
        m_RealVideoButton=(Button)m_uiView.findViewById(R.id.ad_container_video_close_button_real);
        font = FontRegistry.get(
                getResources().getString(R.string.font_AVENIR_NEXT_ROUNDED_STD_MED),
                getApplicationContext());

        m_RealVideoButton.setTypeface(font);
        textPublicidadVideo = (TextView) m_videoFrame.findViewById(R.id.text_publicidad_video);
        m_uiAdIntroVideo = (AdtechVideoView) m_uiView.findViewById(R.id.videoAd);


        // The guard keeps configVideo from building a second configuration and listener on later
        // plays.
        if(!getVideo_button_configurado()){
            configVideo();
            setVideo_button_configurado(true);


        }
        // A touch going down on the visible button becomes a click on the fake button the SDK
        // listens to. Returning true keeps the touch from going further.
        m_RealVideoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) m_FakeVideoButton.performClick();
                return true;
            }
        });

        m_progress_bar=m_uiView.findViewById(R.id.progress_bar_video);
        m_videoFrame.setVisibility(View.VISIBLE);
        m_uiAdIntroVideo.setVisibility(View.VISIBLE);
        m_uiAdIntroVideo.requestFocus();


        // On completion the playing flag is cleared and clearViews hides the frame and turns the
        // hint back on.
        m_uiAdIntroVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                isAdPlaying = false;
                clearViews();
            }
        });

        // An error only clears the playing flag. It leaves the frame visible and the hint off.
        m_uiAdIntroVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isAdPlaying = false;
                return false;
            }
        });

        m_uiAdIntroVideo.play();
    }

    /**
     * Turns the hint on, marks the video as played, hides the frame and removes its child views.
     * It is used by both the completion listener and onLinearAdStopped.
     */
    private void clearViews() {
        Hint.getInstance().enableHint(true);
        setVideoPlayed(true);
        m_videoFrame.setVisibility(View.GONE);
        m_videoFrame.removeAllViews();
    }
    ////////////////////////////////////////////////////////////////////////////////////////////

    protected void initUI()
    {
        // The layout is inflated and wired only once, but the positions, sizes and pivots below
        // are set again on every call using the model's display size.
        if(m_uiView==null)
        {

            m_uiView = (FrameLayout) getLayoutInflater().inflate(R.layout.content_stream, null, false);
            FrameLayout l = m_uiView;
            m_uiContent = (UIContent) l.findViewById(R.id.content);
            m_uiFrame = (FrameLayout)l.findViewById(R.id.frame);
            m_uiMenu = (UIMenu) l.findViewById(R.id.menu);
            m_uiNextContent = (UINextContent) l.findViewById(R.id.billboard);
            m_uiPostBuffer = (UIPostLikeBuffer) l.findViewById(R.id.postlike_buffer);
            m_uiPrevContent = (UIPrevContent)l.findViewById(R.id.previous);
            m_uiPrivacyCloseBtn = l.findViewById(R.id.privacyCloseBtn);
            // Closing the privacy dialog restarts the hint timer and removes the dialog from the
            // frame. Because the view is removed, a second close finds nothing to remove.
            m_uiPrivacyCloseBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    Hint.getInstance().resetAndStartHintTimer();
                    m_uiPrivacyDialog.setVisibility(View.INVISIBLE);
                    ((FrameLayout) m_uiView.findViewById(R.id.frame)).removeView(m_uiPrivacyDialog);
                }
            });
            m_uiPrivacyDialog = l.findViewById(R.id.privacyWebView);
            m_postLikeAnimation = new PostLikeAnimation(m_uiPostBuffer,m_uiPrevContent,m_uiNextContent);
            m_postLikeCancelAnimation = new PostLikeCancelAnimation(m_uiPostBuffer,m_uiPrevContent,m_uiNextContent);
            setContentView(l);
        }





        // With a 1080 x 1920 display, content starts at x = 1080, just off the right edge, and its
        // pivot is (0, 960). The menu starts at x = -1080, off the left edge.
        m_uiContent.setPivotX(0);
        m_uiContent.setPivotY(m_model.getDisplayHeight()*0.5f);
        m_uiContent.setX(m_model.getDisplayWidth());

        m_uiMenu.setX(-m_model.getDisplayWidth());

        m_uiNextContent.setX(m_model.getDisplayWidth());
        // The next and previous panels are each half the display width, 540 px in the example.
        // Next pivots on its center (540, 960); previous pivots at a quarter of the display width
        // (270, 960).
        m_uiNextContent.setLayoutParams(new FrameLayout.LayoutParams((int)(m_model.getDisplayWidth() * 0.5f), (int)m_model.getDisplayHeight()));
        m_uiNextContent.setPivotX(m_model.getDisplayWidth() * 0.5f);
        m_uiNextContent.setPivotY(m_model.getDisplayHeight() * 0.5f);

        m_uiPrevContent.setLayoutParams(new FrameLayout.LayoutParams((int) (m_model.getDisplayWidth() * 0.5f), (int) m_model.getDisplayHeight()));
        m_uiPrevContent.setPivotX(m_model.getDisplayWidth() * 0.25f);
        m_uiPrevContent.setPivotY(m_model.getDisplayHeight() * 0.5f);

        // Looked up through the static activity reference, which finds it in the content view set
        // above.
        m_adBannerContainer=(FrameLayout)activity.findViewById(R.id.banner_ad_container);

        // Returning true takes every touch on the banner area, so touches do not reach the views
        // beneath it.
        m_adBannerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        m_adBannerCloseBtnReal=(ImageButton) activity.findViewById(R.id.ad_container_real_button);
        // Any touch event on this button, not only a press, stops the banner and marks it as not
        // showable.
        m_adBannerCloseBtnReal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                m_AdtechView.stop();
                setCanShowBanner(false);
                return true;
            }
        });
        AdtechInterstitialView AdtechView = (AdtechInterstitialView)activity.findViewById(R.id.ad_container);


        setM_AdtechView(AdtechView);

    }

    @Override
    public void onBackPressed()
    {
        // From content or the menu, back returns to the billboard, resets the content view and
        // stops all sounds. From any other state the default back handling runs.
        if(m_state!=null && (m_state instanceof ContentState || m_state instanceof MenuState))
        {
            setState(new BillboardState());
            if(m_uiContent!=null)
            {
                m_uiContent.reset();
            }
            m_soundMgr.stopAll();
        }
        else
        {
            super.onBackPressed();
        }
    }




    protected  void onPause()
    {

        super.onPause();

        // A visible banner is stopped. If it was allowed to show, it is marked as suspended by
        // minimize.
        if(m_adBannerContainer!=null && m_adBannerContainer.getVisibility()==View.VISIBLE) {
            Boolean oldValue = getCanShowBanner();
            m_AdtechView.stop();
            if(oldValue) setIsSuspendingByMinimize(true);
        }

        if (m_uiAdIntroVideo != null)
        {
            // Pauses the intro video. If an ad was playing, one enable request is issued.
            if (m_uiAdIntroVideo.isPlaying()) m_uiAdIntroVideo.pause();
            if(isAdPlaying) setTouchEnabled(true);
        }


        Config.pauseCollectingLifecycleData();
        // While content is requesting a permission, the prompt pauses the activity. The teardown,
        // including unregistering from the bus, is skipped then, and onResume skips the matching
        // setup.
        if(m_uiContent==null || m_uiContent.getIsRequestingPermission()==false)
        {
            if(m_uiContent!=null) m_uiContent.reset();
            m_soundMgr.stopAll();
            Hint.getInstance().resetHint();
            EventManager.bus.unregister(this);

        }
    }

    /**
     * Plays the cancel animation, restarts the hint and releases the touch lock taken in
     * onPostLike.
     */
    @Subscribe
    public void onPostLikeCancel(PostLikeCancelEvent evt)
    {
        m_postLikeCancelAnimation.animate(m_model);
        Hint.getInstance().enableAndRestart();
        setTouchEnabled(true);
    }

    /**
     * Plays the post-like animation for the event's URL, turns the hint off and takes a touch lock
     * that onPostLikeCancel releases.
     */
    @Subscribe
    public void onPostLike(PostLikeEvent evt)
    {
        m_postLikeAnimation.animate(evt.postLikeURL, m_model);
        Hint.getInstance().enableHint(false);
        setTouchEnabled(false);
    }

    protected void onResume()
    {
        // Runs the full setup on every ordinary resume and enters ConfigState each time. It
        // registers on the bus, which the matching branch of onPause undoes.
        super.onResume();
        if((m_uiContent==null || m_uiContent.getIsRequestingPermission()==false))
        {
            // The preference defaults to true, so on a first install the video is marked as played
            // and the flag is stored as false.
            if (prefs.getBoolean("firstrun", true)) {
                setVideoPlayed(true);
                prefs.edit().putBoolean("firstrun", false).commit();
            }


            View decor = getWindow().getDecorView();

            // Dims the system bars and hides the status bar for a full-screen view.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);

            activity=this;

            Hint.getInstance().enableHint(true);

            EventManager.bus.register(this);

            setState(new ConfigState());

        }
        else
        {
            // The prompt's pause and resume have both passed, so the next pause is an ordinary one.
            m_uiContent.setIsRequestingPermission(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see the new intent. A YouTube link and a deep link are
        // then checked in that order.
        setIntent(intent);
        checkForYoutube(intent);
        checkDeepLink(intent);

    }

    protected void checkDeepLink(Intent intent)
    {
        Uri data = intent.getData();

        if (data != null)
        {
            loadingDeepContent = true;
            // Only the last path segment is kept as the id. For example, "/content/abc123" has its
            // last slash at index 8, so p = 9 and the id is "abc123". A path without a slash gives
            // p = 0 and keeps the whole path.
            String path = data.getEncodedPath();

            int p = path.lastIndexOf("/") + 1;

            path = path.substring(p);

            // The activity's intent is replaced with an empty one, so later checks of getIntent do
            // not load the same link again.
            intent = new Intent();
            setIntent(intent);

            loadDeepLinkContent(path);
        }
    }

    protected void loadDeepLinkContent(final String id)
    {
        // The response is parsed as a content item. Content with a URL is stored as shared
        // content, and it is posted for insertion only when the intro is not showing. Parse
        // results without a URL go through the same failure path.
        getContentByIdService.get(this, id, new AsyncDataHandler()
        {
            @Override
            public void onSucceeded(Object o)
            {
                loadingDeepContent=false;
                String s = (String)o;
                Content c = Content.create(s);

                if(c != null && c.contentURL!=null)
                {
                    // The previous panel is filled from the model before the shared content is
                    // set.
                    m_uiPrevContent.setData(m_model.getPreviousContent());
                    m_model.setSharedContent(c);
                    if(!m_model.getM_showingIntro()) EventManager.bus.post(new InsertContentEvent(c));
                }
                else
                {
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Throwable e)
            {
                loadingDeepContent=false;
                UIGenericDialog dialog;
                // With a connection the dialog offers retry or skip; offline it offers retry only.
                if(AppUtil.hasInternetConnection(MainController.this)) {
                    String title = getResources().getString(R.string.contentLoadErrorTitle);
                    String message = getResources().getString(R.string.contentLoadErrorMessage);
                    AlertButtonGroup bg = AlertButtonGroup.RETRY_SKIP;
                    dialog = new UIGenericDialog(title, message, bg);
                }else{
                        String title = getResources().getString(R.string.offlineAlertTitle);
                        String message = getResources().getString(R.string.offlineAlertMessage);
                        AlertButtonGroup bg = AlertButtonGroup.RETRY;
                        dialog = new UIGenericDialog(title, message, bg);
                }
                dialog.registerListener(new Object()
                {
                    @Subscribe
                    public void onClickHandler(GenericAlertEvent evt)
                    {

                        // Each button press clears the stored dialog-open flag before acting.
                        prefs.edit().putBoolean("isDialogOpen", false).commit();
                        // Skip posts ContentFailedEvent. Any other type requests the same id
                        // again, which can open a new dialog on failure.
                        if (evt.type == GenericAlertEvent.SKIP)
                        {
                            EventManager.bus.post(new ContentFailedEvent());
                        }
                        else { loadDeepLinkContent(id); }
                        // Every button press issues an enable request and turns the hint back on,
                        // whichever branch ran.
                        setTouchEnabled(true);
                        Hint.getInstance().enableHint(true);


                    }
                });
            }
        });
    }

    /**
     * Replaces the model's current content with the given item, then marks it as not loaded and
     * due to load.
     */
    private void setContent(Content content){

        m_model.removeCurrentContent();
        m_model.insertContent(content);
        setContentIsLoaded(false);
        setShouldLoadContent(true);

    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Handles a YouTube link in the launch intent. Later intents are handled in onNewIntent.
        checkForYoutube(getIntent());

    }

    private void checkForYoutube(Intent intent)
    {
        // Only when the extras carry contentType "youtube" is the "link" extra opened with
        // ACTION_VIEW. NO_HISTORY keeps that activity off the back stack, and CLEAR_TOP removes
        // activities above it.
        if(intent.getExtras()!=null && intent.getExtras().get("contentType")!= null && intent.getExtras().get("contentType").equals("youtube"))
        {
            String name = (String) intent.getExtras().get("link");
            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(name));
            youtubeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(youtubeIntent);
        }
    }

    public void onStop()
    {
        super.onStop();
    }

    /**
     * Lets other components switch the screen state by posting an event on the bus.
     */
    @Subscribe public void onSetState(SetStateEvent evt){ setState(evt.state); }

    protected boolean m_gesturesEnabled;

    /**
     * Time of the last press counted as a first tap, used for double-tap detection.
     */
    private long time = System.currentTimeMillis();

    public boolean onTouchEvent(MotionEvent event)
    {
        if(m_gesturesEnabled)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // A second press within 300 ms of a first tap counts as a double touch and
                    // clears the flag. For example, presses at 0, 250 and 400 ms give a touch
                    // down, a double touch, then a new touch down. The double-tap press sends no
                    // onTouchDown.
                    if(m_state.firstTouch && System.currentTimeMillis()-time<300)
                    {
                        m_state.firstTouch =false;
                        m_state.onDoubleTouch();
                    }
                    else
                    {
                        m_state.firstTouch=true;
                        time = System.currentTimeMillis();
                        m_state.onTouchDown(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    m_state.onTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    m_state.onTouchUp(event);
                    break;
            }
        }

        // The base class receives every event, whether or not gestures are enabled.
        return super.onTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the permission manager.
        m_permissionMgr.checkPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean isLoadingDeepLink()
    {
        // True while a deep-link fetch is in flight.
        return loadingDeepContent;
    }
}
