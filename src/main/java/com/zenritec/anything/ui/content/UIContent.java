/*
 * A view component that hosts a web view, loads an activity URL into it together with a JavaScript
 * interface script, and maps named JavaScript callbacks to native actions: progress bar, sound,
 * saved activity data, screenshots and camera capture. init builds the child views, timers and
 * handler map, then asks the interface service for the script. doLoad loads nothing until that
 * request has succeeded or failed. The load timeout timer and the "ready" callback coordinate
 * through m_timeout and m_contentInitialized, so only one of them reports the outcome. Each
 * permission request pauses the web view, and onPermissionResult resumes it after continuing to
 * the screenshot segment or camera preview, or after reporting the denial to the page.
 */
package com.zenritec.anything.ui.content;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.zenritec.anything.data.ContentTick;
import com.zenritec.anything.events.ContentBeginLoadEvent;
import com.zenritec.anything.events.ContentCompleteEvent;
import com.zenritec.anything.events.ContentFailedEvent;
import com.zenritec.anything.events.ContentReadyEvent;
import com.zenritec.anything.events.CrashlyticsLogEvent;
import com.zenritec.anything.events.EnableTouchEvent;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.PermissionResultEvent;
import com.zenritec.anything.events.SavedScreenshotEvent;
import com.zenritec.anything.services.InterfaceService;
import com.zenritec.anything.ui.camera.Consumer;
import com.zenritec.anything.ui.camera.UICameraPreview;
import com.zenritec.anything.ui.dialog.UIGenericDialog;
import com.jalsator.app.BaseActivity;
import com.jalsator.app.PermissionManager;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.external.JavaScriptHandler;
import com.jalsator.external.JavaScriptInterface;
import com.jalsator.logging.Log;
import com.jalsator.sound.SoundManager;
import com.jalsator.sound.SoundRequest;
import com.jalsator.time.Timer;
import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.time.events.TimerUpdatedEvent;
import com.jalsator.utils.RawUtil;
import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIImage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.inject.Inject;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * UIContent represents the web view content
 */
public class UIContent extends UIComponent {

    /**
     * Total length of the save-screenshot segment. createScreenShotTimer divides it by its 50 tick
     * interval to get 80, which is both the tick count and the denominator of the progress
     * fraction.
     */
    protected static final int k_SAVE_SCREENSHOT_TIME = 4000;
    /**
     * Passed to the load timeout timer created in init; that timer's update event reaches
     * onContentTimeout.
     */
    protected final static int k_CONTENT_TIMEOUT = 10000;

    /**
     * Request codes passed to the permission manager and matched again in onPermissionResult to
     * tell storage results from camera results.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 75;
    private static final int CAMERA_PERMISSION_REQUEST = 76;


    /**
     * Shared Gson instance that parses each "tick" payload into a ContentTick.
     */
    protected final static Gson k_DATA_BROKER = new Gson();

    @Inject
    protected InterfaceService m_interfaceService;

    @Inject
    protected Model m_model;

    @Inject
    protected SoundManager m_soundMgr;

    @Inject
    protected PermissionManager m_permissionMgr;

    /**
     * Built in createJSHandler and passed with every load. The script begins as the raw resource
     * text with a "javascript:" prefix, and a successful interface service response replaces it.
     */
    protected JavaScriptInterface m_jsInterface;
    protected String m_jsInterfaceScript;

    /**
     * Set by "captureMedia" only when its payload has a type, and by "saveScreenshot" to IMAGE.
     * Read when building the page's capture success and failure calls.
     */
    private MediaTypes m_mediaType;

    protected View m_uiProgressBar;
    protected AbstractUIWebView m_uiWebView;

    private UIComponent m_uiRecordBtn;
    private UIComponent m_uiCancelBtn;
    private UICameraPreview m_uiPreview;

    protected UIImage m_uiSaveScreenShotBtn;
    protected UIImage m_uiSponsorImage;

    /**
     * Moves the progress bar during the screenshot segment. When it completes, it hides the save
     * button and takes the completion screenshot.
     */
    protected Timer m_saveScreenShotTimer;
    protected String m_url;

    protected Timer m_loadTimeoutTimer;

    /**
     * m_timeout is set by onContentTimeout and cleared by doLoad. While it is true, the "ready"
     * callback is ignored.
     */
    protected boolean m_timeout;
    protected boolean m_contentInitialized;
    protected boolean m_jsInterfaceScriptLoaded;

    protected UIGenericDialog dialog;

    /**
     * Set to true when a permission request is sent. The "saveScreenshot" handler clears it first.
     * Callers can read or change it through the getter and setter.
     */
    private boolean requestingPermission;

    public boolean isM_timeout() {
        return m_timeout;
    }

    public void setM_timeout(boolean m_timeout) {
        this.m_timeout = m_timeout;
    }

    public boolean getIsRequestingPermission() {
        return requestingPermission;
    }

    public void setIsRequestingPermission(boolean value) {
        requestingPermission = value;
    }
    public UIContent(final Context context) {
        super(context);

    }

    public UIContent(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);

    }

    public UIContent(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    /**
     * Unboxing a null Boolean throws a NullPointerException here.
     */
    public void setSponsorFlag(final Boolean visible) {

        m_uiSponsorImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Load activity url
     * @param url activity url
     */
    public void load(final String url) {
        // Hides any save button left over from earlier content. The "complete" handler does
        // nothing while that button is shown.
        m_uiSaveScreenShotBtn.setVisibility(GONE);
        m_url = url;

        // Returns without loading if the interface script has not arrived yet. m_url is kept, so
        // the service callback loads it later.
        doLoad();
    }


    public void pause() {
        m_uiWebView.pause();
    }

    /**
     * Reset content
     */
    public void reset() {
        // Clearing m_url makes a later doLoad, such as a delayed interface-service callback, load
        // nothing.
        m_url = null;
        m_loadTimeoutTimer.reset();
        m_uiWebView.reset();
        m_uiRecordBtn.setVisibility(GONE);
        m_saveScreenShotTimer.stop();
        m_saveScreenShotTimer.reset();

    }

    /**
     * Resume the web view
     */
    public void resume() {
        m_uiWebView.resume();
    }

    /**
     * Start the web view
     */
    public void start() {
        m_uiWebView.start();
    }

    /**
     * Stop the web view
     */
    public void stop() {
        m_uiWebView.stop();
    }

    /**
     * Create JavaScript handler
     */
    protected void createJSHandler() {

      //JAVA CALLBACKS
        m_jsInterface = new JavaScriptInterface();

        // Ignored once the timeout has fired. Otherwise it marks the content initialized and stops
        // the timeout timer, so onContentTimeout will not also post a failure.
        m_jsInterface.handlers.put("ready", new JavaScriptHandler() {
            @Override
            public void execute(final Object data) {

                if (!m_timeout) { //If activity is ready but has already timed out, ignore
                    m_contentInitialized = true;
                    m_loadTimeoutTimer.stop();
                    Log.i("UIContent", "Content is ready: " + m_url);
                    EventManager.bus.post(new ContentReadyEvent());
                }
            }
        });

        m_jsInterface.handlers.put("startSegment", new JavaScriptHandler() {
            @Override
            public void execute(final Object data) {

                // The payload must be a JsonObject. A missing hideProgressBar key counts as false,
                // which leaves the bar visible.
                final JsonObject json = (JsonObject) data;
                final JsonElement element = json.get("hideProgressBar");

                final boolean hideProgressBar = element != null && element.getAsBoolean();

                m_uiProgressBar.setVisibility(hideProgressBar ? INVISIBLE : VISIBLE);
            }
        });

        //tick update progress bar
        m_jsInterface.handlers.put("tick", new JavaScriptHandler() {
            @Override
            public void execute(final Object data) {

                // The bar width is the elapsed fraction times the display width. For example, a
                // tick a quarter of the way through on a 1080-pixel display gives 270 pixels.
                final ContentTick tick = k_DATA_BROKER.fromJson(data.toString(), ContentTick.class);
                // this will only work if the JS works properly

                final int progress = (int)((tick.time/tick.duration) * m_model.getDisplayWidth());
                setLoadProgress(progress);
            }
        });


        //activity complete: save its data and take a screenshot
        m_jsInterface.handlers.put("complete", new JavaScriptHandler() {
            @Override
            public void execute(final Object data) {

                // Skipped while the save button is shown, because the screenshot segment's timer
                // takes the screenshot itself. The URL's hash code is the same key doLoad uses to
                // pass saved data back in, so these items come back on the next load of the same
                // URL.
                if (!m_uiSaveScreenShotBtn.isShown()) {
                    final Integer activityID = m_url.hashCode();
                    final String jsonData = ((JsonObject) data).get("savedItems").getAsString();
                    setLoadProgress(0);
                    m_model.setActivityData(activityID.toString(), jsonData);
                    m_model.getCurrentContent();
                    takeScreenShot();

                    //reset sound
                    m_soundMgr.stopCurrentBackgroundSound();
                    m_soundMgr.stopLoopingSounds();
                }
            }
        });

        //play audio data: SoundRequest
        m_jsInterface.handlers.put("playAudio", new JavaScriptHandler() {
            @Override
            public void execute(final Object data) {
                // The payload is parsed into a SoundRequest and handed to the sound manager.
                m_soundMgr.playRequest(SoundRequest.fromJSON((JsonObject)data));
            }
        });

        //stop audio data: SoundRequest
        m_jsInterface.handlers.put("stopAudio", new JavaScriptHandler() {
            @Override
            public void execute(final Object data) {
                m_soundMgr.playRequest(SoundRequest.fromJSON((JsonObject)data));
            }
        });

        // Records the requested media type, then either starts the camera preview or asks for
        // camera permission first.
        m_jsInterface.handlers.put("captureMedia", new JavaScriptHandler() {

            @Override
            public void execute(final Object data) {
                final JsonObject jsonObject = (JsonObject) data;

                if (jsonObject.has("type")) {

                   m_mediaType = MediaTypes.getMediaTypeForString(jsonObject.get("type").getAsString());
                }

                checkCameraPermissions();
            }
        });

        m_jsInterface.handlers.put("saveScreenshot", new JavaScriptHandler() {
            @Override
            public void execute(final Object data) {

                // The media type is set to IMAGE so that a storage denial tells the page an image
                // capture failed. The web view is paused while the dialog is up, and
                // onPermissionResult resumes it.
                m_mediaType = MediaTypes.IMAGE;
                requestingPermission = false;
                if (ContextCompat.checkSelfPermission(UIContent.this.getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showScreenShotSegment();
                } else {
                    requestingPermission = true;
                    // The web view's context must be a BaseActivity, or this cast throws.
                    m_permissionMgr.requestPermission((BaseActivity)
                            m_uiWebView.getContext(),
                            STORAGE_PERMISSION_REQUEST,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    m_uiWebView.pause();
                }

            }
        });
    }


    /**
     * Load url after JavaScript has been generated
     */
    protected void doLoad() {

        // This is reached from load() and from both interface-service callbacks. Until a script
        // has been fetched, it returns and keeps m_url, which onSucceeded loads later. After
        // onFailed the flag is set too, and the script from init is used.
        if (!m_jsInterfaceScriptLoaded) {
            return;
        }

        if (m_url != null) {

            // Posts the begin event, clears both flags and restarts the timeout window from zero
            // before the load, so a "ready" that arrives quickly is still counted.
            EventManager.bus.post(new ContentBeginLoadEvent());
            m_contentInitialized = false;
            setM_timeout(false);
            m_loadTimeoutTimer.reset();
            m_loadTimeoutTimer.start();

            // Saved data is looked up under the string form of the URL's hash code, the key the
            // "complete" handler writes.
            m_uiWebView.load(m_url, m_model.getActivityData("" + m_url.hashCode()),
                    m_jsInterfaceScript, m_jsInterface);
        }
    }

    @Override
    protected void init() {
        // Steps run in order: the bus registration and timer come before the layout, and
        // findViewById works only after setContentView. createJSHandler runs before loadInterface
        // because the service callback's doLoad passes m_jsInterface.
        super.init();
        requestingPermission = false;
        // register object so we can receive named events
        EventManager.bus.register(this);

        // This script stays in use if the interface service fails.
        m_jsInterfaceScript = "javascript:" + RawUtil.getText(getContext(), R.raw.content_interface);
        m_loadTimeoutTimer = new Timer(k_CONTENT_TIMEOUT, 1);
        // The timer reports to this object, whose TimerUpdatedEvent subscriber is
        // onContentTimeout.
        m_loadTimeoutTimer.registerListener(this);
        
        // child components
        super.setContentView(R.layout.ui_content);

        m_uiProgressBar = findViewById(R.id.progress_bar);
        m_uiSponsorImage = (UIImage) findViewById(R.id.sponsoredImage);
        m_uiPreview = (UICameraPreview) findViewById(R.id.preview);

        m_uiPreview.init();
        m_uiPreview.setReturnFileConsumer(new Consumer<byte[]>() {

            @Override
            public void accept(final byte[] jpegBytes) {

                // NO_WRAP keeps the Base64 text on one line so it fits inside the single-quoted
                // JavaScript string.
                final String encoded = Base64.encodeToString(jpegBytes, Base64.NO_WRAP);
                final String js = "javascript:window.CNContentInterface.onMediaCaptureSucceded('"
                        + m_mediaType.getValue()
                        +"','data:image/jpg;base64," + encoded + "')";

                // Sends the data URL to the page and makes the web view opaque again, since
                // proceedWithCamera set it transparent to show the preview.
                m_uiWebView.loadURL(js);
                m_uiWebView.setAlpha(1f);
                m_uiRecordBtn.setVisibility(GONE);
            }
        });
        m_uiWebView = (AbstractUIWebView)findViewById(R.id.contentViewer);
        // The web view pivots at its top centre, half the display width across.
        m_uiWebView.setPivotX(m_model.getDisplayWidth() / 2.0f);
        m_uiWebView.setPivotY(0);
        m_uiRecordBtn = (UIComponent) findViewById(R.id.recordBtn);

        // Hides both buttons before capture. The picture arrives in the consumer set on
        // m_uiPreview above.
        m_uiRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_uiRecordBtn.setVisibility(GONE);
                m_uiCancelBtn.setVisibility(GONE);
                m_uiPreview.takePicture();
            }
        });

        m_uiRecordBtn.setVisibility(GONE);
        m_uiCancelBtn = (UIComponent) findViewById(R.id.cancelBtn);
        m_uiCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the page the capture was CANCELED, stops the preview and restores the web
                // view's opacity.
                final String js = "javascript:window.CNContentInterface.onMediaCaptureFailed('"
                        + m_mediaType.getValue()
                        +"','" + FailureTypes.CANCELED.getValue() + "')";
                m_uiPreview.stopPreview();
                m_uiWebView.loadURL(js);
                m_uiWebView.setAlpha(1f);
                m_uiRecordBtn.setVisibility(GONE);
                m_uiCancelBtn.setVisibility(GONE);

            }
        });

        m_uiCancelBtn.setVisibility(GONE);

        m_uiSaveScreenShotBtn = (UIImage) findViewById(R.id.save_screenshot_btn);
        m_uiSaveScreenShotBtn.setSelected(false);
        m_uiSaveScreenShotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Selecting and disabling the button stops repeat taps until showScreenShotSegment
                // re-enables it. The segment timer keeps running, so its completion still takes
                // the completion screenshot.
                m_uiSaveScreenShotBtn.setSelected(true);
                m_uiSaveScreenShotBtn.setEnabled(false);
                m_uiWebView.takeScreenShot(new AbstractUIWebView.ScreenShotHandler() {
                    @Override
                    public void onScreenShotCreated(final Bitmap bm) {
                        m_soundMgr.stopCurrentBackgroundSound();
                        m_soundMgr.stopLoopingSounds();
                        sendScreenShotToGallery(bm);
                    }
                });
            }
        });

        createScreenShotTimer();
        createJSHandler();
        loadInterface();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The screen is closed: it leaves the bus that init registered it on.
        EventManager.bus.unregister(this);
    }

    protected void loadInterface() {
        
        //Load interface
        m_interfaceService.load(new AsyncDataHandler() {
            @Override
            public void onSucceeded(final Object o) {
                m_jsInterfaceScriptLoaded = true;
                m_jsInterfaceScript = "javascript:" + o.toString();
                doLoad();
            }

            @Override
            public void onFailed(final Throwable throwable) {
                m_jsInterfaceScriptLoaded = true;
                doLoad();
            }
        });
    }

    /**
     * Set the progress bar width
     * @param width new width
     */
    protected void setLoadProgress(final int width) {
        // Width is in pixels. Setting the layout params again applies the new width.
        final ViewGroup.LayoutParams layoutParams = m_uiProgressBar.getLayoutParams();
        layoutParams.width = width;
        m_uiProgressBar.setLayoutParams(layoutParams);
    }

    /**
     * Take a screenshot of current screen
     */
    protected void takeScreenShot() {
        // Stops background and looping sounds, then posts the bitmap in a ContentCompleteEvent.
        m_uiWebView.takeScreenShot(new AbstractUIWebView.ScreenShotHandler() {
            @Override
            public void onScreenShotCreated(final Bitmap bm) {
                m_soundMgr.stopCurrentBackgroundSound();
                m_soundMgr.stopLoopingSounds();
                EventManager.bus.post(new ContentCompleteEvent(bm));
            }
        });
    }

    /**
     * post timeout. If activity uses a live event that requires data to timeout please
     * stop the timer and restart it once all data is retrieved.
     * @param event
     */
    @Subscribe
    public void onContentTimeout(final TimerUpdatedEvent event) {
        // Setting m_timeout makes a later "ready" callback for this load be ignored. The failure
        // and enable-touch events let other components react.
        EventManager.bus.post(new CrashlyticsLogEvent("UIContent", "Content timed out while loading in web view: " + m_url));

        Log.i("UIContent", "CONTENT TIMED OUT");
        setM_timeout(true);
        EventManager.bus.post(new ContentFailedEvent());
        EventManager.bus.post(new EnableTouchEvent());
    }

    @Subscribe
    public void closeDialogContentReady(final ContentReadyEvent event){

    }
    /**
     * Create a screenshot timer that goes for 4 seconds
     */
    protected void createScreenShotTimer() {
        // Ticks every 50 for 80 counts, covering k_SAVE_SCREENSHOT_TIME.
        m_saveScreenShotTimer = new Timer(50, k_SAVE_SCREENSHOT_TIME/50);
        m_saveScreenShotTimer.registerListener(new Object() {

            @Subscribe
            public void onTimer(final TimerUpdatedEvent e) {
                // The cast to float comes before the division, so the fraction is not truncated to
                // zero. For example, count 20 of 80 gives 0.25, which is 270 pixels on a
                // 1080-pixel display.
                final float progress = (float)m_saveScreenShotTimer.getCurrentCount() / (k_SAVE_SCREENSHOT_TIME/50);
                setLoadProgress((int) (progress * m_model.getDisplayWidth()));
            }

            @Subscribe
            public void onTimerComplete(TimerCompletedEvent e) {
                // At the end of the segment, the bar and button are hidden and the completion
                // screenshot is taken.
                m_uiProgressBar.setVisibility(GONE);
                m_uiSaveScreenShotBtn.setVisibility(GONE);
                takeScreenShot();
            }
        });
    }

    private void sendScreenShotToGallery(final Bitmap bm) {
        // Writes into the public Pictures directory. mkdirs creates it if it is missing.
        final File externalStorageDirectory = Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file name is the date and the time of day in 24-hour form, for example
        // 20240131_151542.jpg.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        final String currentDateandTime = sdf.format(new Date());
        // A second save within the same second gets the same name, and FileOutputStream replaces
        // the earlier file.
        final File file = new File(externalStorageDirectory, currentDateandTime + ".jpg");

        try {

            externalStorageDirectory.mkdirs();

            final OutputStream out = new FileOutputStream(file);
            // Saves as a JPEG at quality 100, then asks the media scanner to index the file so
            // gallery apps can list it.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

            MediaScannerConnection.scanFile(getContext(), new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });

            // Posted only after a successful write. An IOException is only logged, and no event is
            // posted.
            EventManager.bus.post(new SavedScreenshotEvent(m_model.getCurrentContent()));


        } catch (IOException e) {

            Log.e("Error writing " + file, e.getLocalizedMessage());
        }
    }

    protected void showScreenShotSegment() {
        // Re-enables and deselects the button that the click handler disabled, then restarts the
        // timer from zero.
        m_uiSaveScreenShotBtn.setEnabled(true);
        m_uiSaveScreenShotBtn.setSelected(false);
        m_uiSaveScreenShotBtn.setVisibility(VISIBLE);
        m_uiProgressBar.setVisibility(VISIBLE);
        m_saveScreenShotTimer.reset();
        m_saveScreenShotTimer.start();
    }

    protected void checkCameraPermissions() {

        // Only an explicit PERMISSION_DENIED triggers a request. The web view is paused first, and
        // the context must be a BaseActivity for the cast.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            requestingPermission = true;
            m_uiWebView.pause();
            m_permissionMgr.requestPermission((BaseActivity)
                            getContext(),
                    CAMERA_PERMISSION_REQUEST,
                    Manifest.permission.CAMERA);
        } else {
            proceedWithCamera();
        }

    }

    private void proceedWithCamera() {
        // Without an available camera, the page gets the DENIED failure. Otherwise the web view
        // becomes transparent so the preview shows through, and the record and cancel buttons
        // appear.
        if (!m_uiPreview.getIsCameraAvailable()) {
            sendPermissionDenied();
        } else {
            m_uiPreview.startPreview();
            m_uiWebView.setAlpha(0f);
            m_uiRecordBtn.setVisibility(VISIBLE);
            m_uiCancelBtn.setVisibility(VISIBLE);
        }
    }

    private void sendPermissionDenied() {
        // Used for storage denials, camera denials and an unavailable camera alike. It reports the
        // current m_mediaType.
        final String js = "javascript:window.CNContentInterface.onMediaCaptureFailed('"
                + m_mediaType.getValue()
                + "','" + FailureTypes.DENIED.getValue() + "')";
        m_uiWebView.loadURL(js);
    }

    @Subscribe
    public void onPermissionResult(PermissionResultEvent event) {

        // Only the first result is checked, since each request asks for one permission. An empty
        // result array or an unknown request code skips both branches.
        if (event.getResultCode().length > 0) {
            switch (event.getRequestCode()) {
                case STORAGE_PERMISSION_REQUEST:
                    if (event.getResultCode()[0] == PackageManager.PERMISSION_DENIED) {
                        sendPermissionDenied();
                    } else {
                        showScreenShotSegment();
                    }
                    break;
                case CAMERA_PERMISSION_REQUEST:

                    if (event.getResultCode()[0] == PackageManager.PERMISSION_DENIED) {
                        sendPermissionDenied();
                    } else {
                        proceedWithCamera();
                    }
                    break;
                default:
                    break;
            }
        }
        // Always resumes, matching the pause done before each request.
        m_uiWebView.resume();
    }
}
