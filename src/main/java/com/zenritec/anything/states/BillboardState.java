/*
 * Drives the billboard screen, which shows the previous item's billboard, the next item's
 * billboard, the content view and the menu. On init it fills both billboards from the model,
 * animates them in, and then either starts a content fetch or reloads the stored content URL. A
 * fetch goes through ContentService: success loads a local index.html into the content view, and
 * failure sets the "isDialogOpen" preference and shows a retry or skip dialog. Horizontal drags
 * move the views in step, and on release the last percentX, compared with m_threshold, picks
 * ContentState, MenuState or a return to the billboard. Otto bus events drive skip, replay,
 * insert, like, share, cleanup and readiness, and touch input is switched off and on throughout
 * these steps.
 */
package com.zenritec.anything.states;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.adobe.mobile.Analytics;
import com.zenritec.anything.MainController;
import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.ContentBeginLoadEvent;
import com.zenritec.anything.events.ContentFailedEvent;
import com.zenritec.anything.events.ContentReadyEvent;
import com.zenritec.anything.events.DisableTouchEvent;
import com.zenritec.anything.events.EnableTouchEvent;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.GenericAlertEvent;
import com.zenritec.anything.events.InsertContentEvent;
import com.zenritec.anything.events.LikeEvent;
import com.zenritec.anything.events.ReplayEvent;
import com.zenritec.anything.events.SetStateEvent;
import com.zenritec.anything.events.ShareEvent;
import com.zenritec.anything.events.ViewPrivacyEvent;
import com.zenritec.anything.services.ContentService;
import com.zenritec.anything.ui.dialog.Hint;
import com.zenritec.anything.ui.dialog.UIGenericDialog;
import com.zenritec.anything.ui.dialog.constants.AlertButtonGroup;
import com.jalsator.animation.AnimatorListener;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.utils.AppUtil;
import com.google.inject.Inject;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class BillboardState extends State {
    /**
     * Supplies the current and previous content, the display size and the intro and config flags.
     */
    @Inject protected Model m_model;

    @Inject protected ContentService m_contentService;
    protected Content m_currentContent;
    protected Content m_previousContent;
    protected String m_url;
    /**
     * This is the share of the start-X position that a horizontal drag must exceed to commit. A
     * drag that starts at x=800 must travel more than 100 px left to open the content.
     */
    protected float m_threshold = 0.125f;
    protected View m_privacyPane;

    protected FrameLayout m_frame;
    protected VideoView m_videoView;
    /**
     * These record the touch-down point, which onTouchMove uses to turn travel into ratios.
     */
    protected float startX;
    protected float startY;
    /**
     * These are updated on every move, and onTouchUp reads the last percentX to decide where to
     * go.
     */
    protected float percentX;
    protected float percentY;
    /**
     * Holds the persisted "isDialogOpen" flag, which loadNextContent checks before it fetches
     * anything.
     */
    protected SharedPreferences prefs = null;

    public BillboardState() {
        m_stateName = "BillboardState";
    }

    @Override
    public void init(MainController controller) {

        super.init(controller);
        prefs = controller.getSharedPreferences(
                controller.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);


        // Touch input stays off until adBuffer's end callback or onContentReady turns it back on.
        m_controller.setTouchEnabled(false);

        // Runs after the entry animation ends, so loading starts only once the billboards are in
        // place.
        final AnimatorListener adBuffer = new AnimatorListener() {
            public void onAnimationEnd(Animator animation) {

                m_uiPrevBillboard.displayAnimation();

                // A fetch starts only when nothing is loaded yet and the controller still wants
                // content loaded.
                if(!m_controller.getContentIsLoaded() && m_controller.getShouldLoadContent()){
                    loadNextContent();
                }

                // content already fetched: load the stored URL into the content view
                else if(m_controller.getContentIsLoaded()){
                    m_controller.setTouchEnabled(false);
                    m_uiContent.load(m_controller.getModel_url());
                }

                // On the main fetch path, loadNextContent has already cleared this flag, so touch
                // input stays off until the content is ready.
                if(m_controller.getShouldLoadContent()) {
                    m_controller.setTouchEnabled(true);
                }

            }
        };

        Hint.getInstance().resetHint();

        // Both billboards must hold data before the entry animation runs and before loadContent
        // reads m_currentContent.
        prepareNextContent(false);

        // Returning from ContentState plays the reverse transition. Any other entry eases in and,
        // until the intro content is complete, shows the looping logo video.
        if ("ContentState".equals(m_prevStateName)) {
            easeFromContentToBillboard(adBuffer);
        }
        else {
            easeToBillboard(adBuffer);
            if(!m_model.getIntroContentComplete()) {
                showVideoLoop();
            } else {
                // The video ad plays only when the counter equals exactly 3, the ad has not played
                // yet and the app has started.
                if(!m_controller.isVideoPlayed() &&
                        m_model.getAppStarted() &&
                        m_controller.getContador() == 3){
                    m_controller.playVideoAd();
                }
            }
        }
        // The pane is looked up once here and shown later by onViewPrivacyPolicyClick.
        m_privacyPane = m_controller.findViewById(R.id.privacyWebView);

    }



    /**
     * Plays the raw logo video on a loop and slides it up from the bottom of the screen.
     * onContentReady later slides it down, removes it and nulls the field.
     */
    protected void showVideoLoop(){

        m_frame = (FrameLayout)m_controller.findViewById(R.id.frame);
        m_videoView = (VideoView)m_controller.findViewById(R.id.intro_video);

        if(m_videoView != null) {
            m_videoView.setVisibility(VideoView.VISIBLE);
            // The URI is built from the package name and the raw resource id, so the video is read
            // from the app's own resources.
            Uri videoUri = Uri.parse("android.resource://" + m_controller.getPackageName() + "/" + R.raw.anything_logo);
            m_videoView.setVideoURI(videoUri);
            m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Looping is set in the prepared callback because the MediaPlayer only exists
                    // at that point.
                    mediaPlayer.setLooping(true);
                }
            });
            m_videoView.requestFocus();

            // change visibility of the assets
            m_uiNextBillboard.setVisibility(View.INVISIBLE);

            // set position
            m_videoView.setY(m_model.getDisplayHeight());

            // start playing video
            m_videoView.start();

            // animate the video layer into view from bottom of screen
            ObjectAnimator move = ObjectAnimator.ofFloat(m_videoView, "y",
                    new float[] {m_model.getDisplayHeight(), 0});
            move.setDuration(500); // in ms
            move.start();

        }
    }

    /**
     * With ignore set to true the previous billboard keeps its data, which callers use after
     * removing the current content. While a deep link is loading, only delayLoad is called and
     * neither content field changes.
     */
    public void prepareNextContent(Boolean ignore) {
        if(m_controller.isLoadingDeepLink()) {
            m_uiNextBillboard.delayLoad();
        }
        else {
            if(!ignore) {
                m_previousContent = m_model.getPreviousContent();
                m_uiPrevBillboard.setData(m_previousContent);
            }
            m_currentContent = m_model.getCurrentContent();
            m_uiNextBillboard.setData(m_currentContent);
        }
    }

    /**
     * The "isDialogOpen" flag chooses the branch. When it is clear, a fetch starts. When it is set
     * during an ad, the flag is cleared and the fetch is retried. When it is set otherwise, the
     * error dialog is shown again.
     */
    public void loadNextContent() {
        if (!prefs.getBoolean("isDialogOpen", false)) {

            // disable the touches
            m_controller.setTouchEnabled(false);

            // The banner ad is activated only when the counter equals exactly 10 and a banner is
            // allowed.
            if(m_controller.getContador() == 10  && m_controller.getCanShowBanner()){
                m_controller.activateAd();
            }

            if(!m_controller.isVideoPlayed() && m_model.getAppStarted() && m_controller.getContador() == 3){
                m_controller.playVideoAd();
            }

            // Clearing the flag lets adBuffer and onContentReady tell that a fetch is already
            // under way.
            m_controller.setShouldLoadContent(false);

            loadContent();
        } else if(m_controller.getAdPlaying()) {
            // No dialog shows while an ad plays: the flag is cleared and the fetch is tried again.
            prefs.edit().putBoolean("isDialogOpen", false).commit();
            loadContent();
        }else {
            showDialog();
        }
    }



    /**
     * Fetches the document for m_currentContent.contentURL, so prepareNextContent must have set
     * m_currentContent beforehand.
     */
    private void loadContent() {

            String documentUrl = m_currentContent.contentURL;

            m_contentService.load(documentUrl, new AsyncDataHandler() {
                @Override
                public void onSucceeded(Object result) {

                    loadWebView();
                }

                @Override
                public void onFailed(Throwable error) {

                    // The flag is set before the dialog is shown, so any later loadNextContent
                    // call shows the dialog again instead of fetching.
                    prefs.edit().putBoolean("isDialogOpen", true).commit();
                    Hint.getInstance().enableHint(false);

                    Log.d("BillboardState", "FAILED TO FETCH AND UNZIP CONTENT. ERROR TO FOLLOW");
                    error.printStackTrace();
                    // While an ad plays, loadNextContent takes its ad branch, which clears the
                    // flag and retries at once.
                    if(m_controller.getAdPlaying()) {
                        loadNextContent();
                    } else {
                        showDialog();
                    }

                }
            });


    }

    private void loadWebView() {

        m_controller.setModel_url("file://" + ContentService.getStoredContentPath(m_controller, m_currentContent.contentURL) + "index.html");

        m_uiContent.load(m_controller.getModel_url());

        m_uiContent.setSponsorFlag(m_currentContent.sponsorFlag);

        m_controller.setTouchEnabled(true);
    }

    /**
     * When online, the dialog offers retry and skip; when offline, it offers retry only.
     */
    private void showDialog() {

        UIGenericDialog dialog;
        if (AppUtil.hasInternetConnection(m_controller)) {
            String title = m_controller.getResources().getString(R.string.contentLoadErrorTitle);
            String message = m_controller.getResources().getString(R.string.contentLoadErrorMessage);
            dialog = new UIGenericDialog(title, message, AlertButtonGroup.RETRY_SKIP);
        } else {
            String title = m_controller.getResources().getString(R.string.offlineAlertTitle);
            String message = m_controller.getResources().getString(R.string.offlineAlertMessage);
            dialog = new UIGenericDialog(title, message, AlertButtonGroup.RETRY);
        }

        // Every click clears the flag. SKIP posts ContentFailedEvent, which onContentFailed
        // handles by dropping the current item, while any other button retries the same item
        // through loadNextContent.
        dialog.registerListener(new Object() {

            @Subscribe
            public void onClickHandler(GenericAlertEvent event) {
                prefs.edit().putBoolean("isDialogOpen", false).commit();
                // skip this content
                if(event.type == GenericAlertEvent.SKIP) {

                    EventManager.bus.post(new ContentFailedEvent());
                } else {

                    loadNextContent();

                }
                m_controller.setTouchEnabled(true);
                Hint.getInstance().enableHint(true);
            }
        });

    }

    @Subscribe
    public void onViewPrivacyPolicyClick(ViewPrivacyEvent event) {
        FrameLayout frame = (FrameLayout)m_controller.findViewById(R.id.frame);
        if(m_privacyPane != null) {
            // re-add the pane to the frame if it is not attached there
            if(m_privacyPane.getParent() != frame) {
                frame.addView(m_privacyPane);
            }
            Hint.getInstance().resetHint();
            m_privacyPane.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onContentFailed(ContentFailedEvent event) {
        // Removes the failed item and moves on to the next one. Passing true leaves the previous
        // billboard unchanged.
        m_model.removeCurrentContent();
        prepareNextContent(true);
        m_controller.setContentIsLoaded(false);
        loadNextContent();
    }

    @Subscribe
    public void onEnableTouch(EnableTouchEvent event) {
        m_controller.setTouchEnabled(true);
    }

    @Subscribe
    public void onDisableTouch(DisableTouchEvent event) {
        m_controller.setTouchEnabled(false);
    }

    @Subscribe
    public void onShare(ShareEvent event){

        sendMetric();

    }

    @Subscribe
    public void onLike(LikeEvent event){

        peek();

    }

    /**
     * Share and like both report on m_previousContent, the item on the previous billboard, using
     * the key name:property:contentID:contentType.
     */
    private void sendMetric(){
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        //Key will be the tag name
        contextData.put("cnanything.AppName", "CN Anything " + m_controller.getResources().getString(R.string.tagsCountry));
        contextData.put("cnanything.social.Share", m_previousContent.name+":"+m_previousContent.property+":"+m_previousContent.contentID+":"+m_previousContent.contentType);
        // Tracking Action
        Analytics.trackAction("cnanything.SocialShare", contextData);
        Log.e("Share Content", m_previousContent.name+":"+m_previousContent.property+":"+m_previousContent.contentID+":"+m_previousContent.contentType);
    }

    private void peek() {

        HashMap<String, Object> contextData = new HashMap<String, Object>();
        //Key will be the tag name
        contextData.put("cnanything.AppName", "CN Anything " + m_controller.getResources().getString(R.string.tagsCountry));
        contextData.put("cnanything.social.Like", m_previousContent.name+":"+m_previousContent.property+":"+m_previousContent.contentID+":"+m_previousContent.contentType);
        // Tracking Action
        Analytics.trackAction("cnanything.SocialLike", contextData);
        Log.e("Like Content", m_previousContent.name+":"+m_previousContent.property+":"+m_previousContent.contentID+":"+m_previousContent.contentType);


        // With a display 1080 wide, distance is 270, so next moves to 810, menu to -810 and
        // previous to 270, which splits the screen.
        float distance = m_model.getDisplayWidth()/4f;

        ObjectAnimator nextAnim = ObjectAnimator.ofFloat(
                m_uiNextBillboard, "x", m_uiNextBillboard.getX(), distance + m_model.getDisplayWidth()/2f);

        ObjectAnimator menuAnim = ObjectAnimator.ofFloat(
                m_uiMenu, "x", m_uiMenu.getX(), -m_model.getDisplayWidth() + distance);

        ObjectAnimator prevAnim = ObjectAnimator.ofFloat(
                m_uiPrevBillboard, "x", m_uiPrevBillboard.getX(), 0 + distance);

        // The open sound plays when the next billboard starts to move, which is after the set's
        // 500 ms start delay.
        nextAnim.addListener(new AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                m_soundMgr.playByResourceID(R.raw.sound_draweropen_splitscreen);
            }

            @Override
            public void onAnimationEnd(Animator animation) { }
        });

        AnimatorSet move = new AnimatorSet();
        move.playTogether(nextAnim, prevAnim, menuAnim);
        move.setStartDelay(500);
        move.setDuration(500);
        move.addListener(new AnimatorListener() {
            // After the split, the previous billboard slides to its likes view and all the views
            // ease back.
            public void onAnimationEnd(Animator animation) {
                m_uiPrevBillboard.slideToLikes();
                easeToBillboard();
                m_soundMgr.playByResourceID(R.raw.sound_drawerclose_splitscreen);
            }
        });

        move.start();
    }

    /**
     * Deletes the previous item's stored files, unless its URL is the one the content view is
     * currently showing.
     */
    @Subscribe
    public void onBeginLoad(ContentBeginLoadEvent cble){
        // Cleanup any previous content
        Content prevContent = m_model.getPreviousContent();
        // Don't delete the browser's current location
        if (prevContent != null &&
           m_currentContent != null &&
           !prevContent.contentURL.equals(m_currentContent.contentURL)) {
            m_contentService.deleteStoredContent(prevContent.contentURL);
        }
    }

    @Override
    @Subscribe
    public void onContentReady(ContentReadyEvent cre) {
        super.onContentReady(cre);
        Hint.getInstance().resetAndStartHintTimer();
        m_controller.setTouchEnabled(true);

        // The first ready event after the intro marks the video as played, allows loading again
        // and clears the intro flag, instead of marking the content as loaded.
        if (!m_model.getM_showingIntro()) {
            m_controller.setContentIsLoaded(true);
        } else {
            m_controller.setVideoPlayed(true);
            m_controller.setTouchEnabled(true);
            m_controller.setShouldLoadContent(true);
            m_model.setM_showingIntro(false);
        }

        if (!m_controller.getShouldLoadContent()) {
            m_controller.setTouchEnabled(true);
        }

        // This runs after the earlier enables, so touch input stays off while an ad is loading.
        if(m_controller.isLoadingAd()){
            m_controller.setTouchEnabled(false);
        }

        m_uiNextBillboard.ready();

        // If the intro video is still shown, it slides down and is removed before the transition
        // finishes; otherwise the transition finishes at once.
        if(m_videoView != null) {

            m_videoView.stopPlayback();

            // animate the video layer out of view to the bottom of the screen
            ObjectAnimator move = ObjectAnimator.ofFloat(m_videoView, "y",
                    new float[] {m_videoView.getY(), m_model.getDisplayHeight()});
            move.setDuration(500); // in ms
            move.addListener(new AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    m_frame.removeView(m_videoView);
                    m_videoView = null;
                    finishTransitionAfterContentLoaded();
                }
            });
            move.start();
        } else {
            finishTransitionAfterContentLoaded();
        }
    }

    /**
     * Acts only while the intro content is incomplete: it eases to the content and switches to
     * ContentState without a swipe. In every other case it does nothing.
     */
    protected void finishTransitionAfterContentLoaded() {
        if(!m_model.getIntroContentComplete()) {
            easeToContent(new AnimatorListener() {
                public void onAnimationEnd(Animator animation) {
                    m_uiNextBillboard.setVisibility(View.VISIBLE);

                    EventManager.bus.post(new SetStateEvent(new ContentState()));
                }
            });
        }
    }

    /**
     * Follows the same steps as onContentFailed and also plays the reveal sound.
     */
    public void skipContent() {
        m_model.removeCurrentContent();
        prepareNextContent(true);
        m_controller.setContentIsLoaded(false);
        m_soundMgr.playByResourceID(R.raw.sound_reveal_2);
        loadNextContent();
    }

    /**
     * A double tap likes the item by clicking the previous billboard's like button.
     */
    @Override
    public void onDoubleTouch() {
        ((ImageButton)m_uiPrevBillboard.findViewById(R.id.likeBtn)).performClick();
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        super.onTouchDown(event);

        startX = event.getX();
        startY = event.getY();
    }

    @Override
    public void onTouchMove(MotionEvent event) {
        super.onTouchMove(event);

        float endX = event.getX();
        float endY = event.getY();
        float trueX = startX-endX;
        float trueY = startY-endY;

        // A start coordinate of 0 would make the ratios below divide by zero, so such gestures are
        // ignored.
        if(startX == 0) return;
        if(startY == 0) return;

        // The travel is divided by the start position: dragging left from x=800 to x=400 gives a
        // percentX of 0.5.
        percentY = (trueY)/(startY);
        percentX = (trueX)/(startX);

        if(percentX != 0 || percentY != 0) {
            firstTouch = false;
        }

        // left-right swipe
        if(Math.abs(percentX) > Math.abs(percentY)) {

            // Touch input is off while the views are repositioned and comes back on after this
            // branch.
            m_controller.setTouchEnabled(false);

            if(trueX >= 0) {
                try {

                    // With percentX 0.5, cos(pi/4) is about 0.707, so rotation is about -26.4
                    // degrees and the content's rotation is about 63.6 degrees. On a display 1080
                    // wide, the next billboard goes to x=0 and the content to x=540.
                    float rotation = -90*(1-(float)Math.cos(percentX*Math.PI/2));
                    float offsetX = m_model.getDisplayWidth() * percentX;

                    float baseX = m_model.getDisplayWidth() * .5f;

                    float offsetContentX;

                    offsetContentX = m_model.getDisplayWidth() - offsetX;

                    float targetX = baseX - offsetX;
                    m_uiNextBillboard.setX(targetX);
                    m_uiNextBillboard.setRotationY(rotation);

                    m_uiContent.setX(offsetContentX);
                    m_uiContent.setRotationY(90 + rotation);


                    // The previous billboard shrinks and fades in proportion: percentX 0.5 gives a
                    // scale and alpha of 0.5.
                    m_uiPrevBillboard.setScaleX(1-percentX);
                    m_uiPrevBillboard.setScaleY(1-percentX);
                    m_uiPrevBillboard.setAlpha(1-percentX);

                    m_uiMenu.setX(-m_model.getDisplayWidth());

                } catch (Throwable e) {
                    Log.e("MAINCONTROLLER", "error in move: "+e.getMessage());
                }

            } else {

                // On a rightward drag trueX is negative, so subtracting it moves every view to the
                // right, and the menu follows in from off-screen on the left.
                m_uiNextBillboard.setRotationY(0);
                m_uiNextBillboard.setX(m_model.getDisplayWidth() * .5f  - trueX );

                m_uiContent.setRotationY(90);

                m_uiPrevBillboard.setX(-trueX);
                m_uiMenu.setX(-m_model.getDisplayWidth() - trueX);
            }



            m_controller.setTouchEnabled(true);

        } else { // up-down swipe
            // This threshold is in raw pixels from touch-down, not a ratio.
            if(Math.abs(trueY) > 200) {
                skipContent();
            }

        }
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        super.onTouchUp(event);

        m_controller.setTouchEnabled(true);

        // percentX keeps the value from the last move event. Above the threshold the content
        // opens, below its negative the menu opens, and in between the views snap back.
        if (percentX > m_threshold) {

            easeToContent(new AnimatorListener() {
                public void onAnimationEnd(Animator animation) {
                    HashMap<String, Object> contextData = new HashMap<String, Object>();
                    //Key will be the tag name
                    contextData.put("cnanything.AppName", "CN Anything " + m_controller.getResources().getString(R.string.tagsCountry));
                    // The view is reported only after the animation ends, and then the counter is
                    // incremented, which the counter checks for the video ad and the banner read.
                    Analytics.trackState(m_currentContent.name+":"+m_currentContent.property+":"+m_currentContent.contentID+":"+m_currentContent.contentType, contextData);
                    EventManager.bus.post(new SetStateEvent(new ContentState()));
                    m_controller.setTouchEnabled(true);
                    m_controller.incrementContador();
                }
            });

        }
        else if (percentX < -m_threshold) {

            easeToMenu(new AnimatorListener() {
                public void onAnimationEnd(Animator animation) {
                    EventManager.bus.post(new SetStateEvent(new MenuState()));
                    m_controller.setTouchEnabled(true);
                }
            });

        }
        else {

            // The hint timer restarts only after configuration is complete.
            if(m_model.getConfigComplete()) {
                Hint.getInstance().resetAndStartHintTimer();
            }

            easeToBillboard(new AnimatorListener() {
                public void onAnimationEnd(Animator animation) {
                    m_controller.setTouchEnabled(true);
                }
            });
        }
    }


    @Subscribe
    public void onReplayContent(ReplayEvent event){
        m_model.removeCurrentContent();
        m_model.insertContent(event.content);
        prepareNextContent(false);
        loadNextContent();

        m_uiPrevBillboard.displayAnimation();

        HashMap<String, Object> contextData = new HashMap<String, Object>();
        //Key will be the tag name
        contextData.put("cnanything.AppName", "CN Anything " + m_controller.getResources().getString(R.string.tagsCountry));
        Analytics.trackState(m_currentContent.name+":"+m_currentContent.property+":"+m_currentContent.contentID+":"+m_currentContent.contentType, contextData);
    }

    @Subscribe
    public void onInsertContent(InsertContentEvent event){
        m_model.insertContent(event.content);
        prepareNextContent(false);
        loadNextContent();
    }
}
