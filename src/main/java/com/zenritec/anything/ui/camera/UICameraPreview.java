/*
 * Shows a live preview from the device's first front-facing camera on a SurfaceView and turns a
 * captured photo into mirrored JPEG bytes. The caller runs init, then getIsCameraAvailable to pick
 * the camera id, then startPreview. startPreview opens the camera, starts rendering and enables an
 * orientation listener that rotates the preview. takePicture then captures a frame, and the
 * picture callback decodes and transforms it on a new thread and posts the JPEG bytes to the
 * registered consumer on the main thread. The callback also closes the camera through stopPreview,
 * so each further picture needs another startPreview. Surface callbacks restart the preview when
 * the surface changes and release the camera when the surface goes away.
 */
package com.zenritec.anything.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UICameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public static final String TAG = "UICameraPreview";
    protected int m_cameraID;
    protected SurfaceHolder m_previewHolder;
    protected Camera m_camera = null;

    protected boolean m_cameraConfigured = false;
    protected boolean m_inPreview = false;
    protected int m_lastRotation;

    protected OrientationEventListener orientationEventListener;

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    protected SurfaceHolder.Callback m_callback;
    protected Consumer<byte[]> m_returnFileConsumer;

    /**
     * Runs on the thread the camera delivers the photo on. The bitmap work moves to a new thread,
     * so this callback returns and releases the camera straight away. A null data array skips all
     * processing but still stops the preview.
     */
    protected Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            if(data != null) {

                Thread mythread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
                        Log.d(TAG, "bitmap dimens - width: " + source.getWidth() + ", height: " + source.getHeight());

                        Matrix matrix = new Matrix();
                        matrix.preScale(-1, 1); // applies flip for preview mirroring effect
                        Log.d("CAMERA_ROTATION", "last rotation: " + m_lastRotation);
                        // m_lastRotation is 270 after init and is changed only by
                        // handleOrientationChange, to 90 or 270. At 90 the photo is turned 180
                        // degrees on top of the flip.
                        if(m_lastRotation == 90) {
                            Log.d("CAMERA_ROTATION", "should rotate 180");
                            matrix.preRotate(180);
                        }
                        // On devices whose model string contains this token, small captures are
                        // enlarged threefold. setScale replaces the whole matrix, so for such an
                        // image the flip and rotation set above are dropped. For example, a
                        // 480x640 source becomes 1440x1920 with no flip.
                        if(Build.MODEL.contains("KFAPWI")) {
                            if (source.getWidth() <= 600 || source.getHeight() <= 600) {
                                matrix.setScale(3,3);
                            }
                        }

                        // run on background thread
                        source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);

                        // A second pass on the same devices, applied to the already transformed
                        // bitmap: a horizontal flip followed by a 180 degree turn, which together
                        // amount to a vertical flip.
                        if(Build.MODEL.contains("KFAPWI")) {
                            matrix = new Matrix();
                            matrix.preScale(-1, 1);
                            matrix.preRotate(180);

                            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
                        }

                        // Marks the bitmap with the platform's default density before it is
                        // encoded.
                        source.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                        final ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        // Encodes at JPEG quality 70 out of 100 into memory; these bytes are what
                        // the consumer receives.
                        source.compress(Bitmap.CompressFormat.JPEG, 70, stream);

                        // Closing a ByteArrayOutputStream has no effect, and toByteArray still
                        // works afterwards, so the later read on the main thread is unaffected.
                        try {
                            stream.close();
                        }
                        catch(IOException e) {
                            //do nothing on close error
                        }

                        // The consumer is checked here on the background thread, but the bytes are
                        // read out only when the posted task runs on the main looper, so the
                        // consumer is always invoked on the UI thread.
                        if( m_returnFileConsumer != null ) {
                            // post back to the main thread
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    m_returnFileConsumer.accept(stream.toByteArray());
                                }
                            });
                        }

                    }
                });
                mythread.start();

            }
            //done with rendering the photo, stop the preview
            stopPreview();
        }
    };

    public UICameraPreview(Context context) {
        super(context);
    }

    public UICameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UICameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before startPreview, because it registers this view on its own surface holder, and
     * startPreview hands that holder to the camera. The view starts hidden, and m_lastRotation
     * starts at 270, the value for which captured photos get no extra rotation.
     */
    public void init() {
        m_previewHolder = getHolder();
        m_previewHolder.addCallback(this);
        m_previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        m_inPreview = false;
        m_cameraConfigured = false;
        m_lastRotation = 270;
        setVisibility(View.INVISIBLE);
    }

    public void setReturnFileConsumer(Consumer<byte[]> returnFileConsumer) {
        m_returnFileConsumer = returnFileConsumer;
    }

    /**
     * Also stores the id of the first front-facing camera for startPreview to use. The id is -1
     * when the device has none, and in that case startPreview does nothing.
     */
    public boolean getIsCameraAvailable() {
        m_cameraID = findFrontFacingCamera();
        return (m_cameraID != -1);
    }

    /**
     * Opens the camera chosen by getIsCameraAvailable, binds it to the holder from init and starts
     * rendering. The view is made visible even if opening then fails, and an IOException from
     * binding the display is only logged. The orientation listener is built once and reused, and
     * it is re-enabled on every start because stopPreview disables it.
     */
    public void startPreview(){

        // if a camera was detected and retrieved
        if (m_cameraID > -1) {
            try {
                // show the preview view
                setVisibility(View.VISIBLE);

                // instantiate the camera
                m_camera = getCameraInstance(m_cameraID);

                // if the camera was created
                if (m_camera != null) {
                    // connect to the preview render surface
                    m_camera.setPreviewDisplay(m_previewHolder);

                    // begin rendering the preview
                    m_camera.startPreview();

                    m_cameraConfigured = true;

                    if(orientationEventListener == null) {
                        orientationEventListener = new LocalOrientationEventListener(getContext()) {
                            @Override
                            public void onOrientationChanged(int orientation) {
                                // ORIENTATION_UNKNOWN (-1) is reported when the device lies flat.
                                if (orientation == ORIENTATION_UNKNOWN) {
                                    return;
                                }
                                // Angles from 45 to 315 fall into buckets of 90, 180 or 270;
                                // anything else counts as 0. Only the two sideways buckets reach
                                // handleOrientationChange. For example, 100 gives 90 and 250 gives
                                // 270, while 200 gives 180 and is ignored.
                                int newOrientation = 0;
                                if (orientation >= 45 && orientation <= 315) {

                                    if (orientation < 135) {
                                        newOrientation = 90;
                                    } else if (orientation < 225) {
                                        newOrientation = 180;
                                    } else {
                                        newOrientation = 270;
                                    }
                                }

                                if (newOrientation == 90 || newOrientation == 270) {
                                    handleOrientationChange(newOrientation);
                                }
                            }
                        };
                    }
                    orientationEventListener.enable();
                }
                else {
                    Log.d(TAG, "Camera was not created.  Id: " + m_cameraID);
                }
            }
            catch (IOException e) {
                Log.d(TAG, "Error setting camera preview: " + e.getMessage());
            }
        }
    }

    /**
     * Gives the abstract OrientationEventListener an empty onOrientationChanged; startPreview
     * overrides it in an anonymous subclass.
     */
    private class LocalOrientationEventListener extends OrientationEventListener {

        public LocalOrientationEventListener(Context context) {
            super(context);
        }
        @Override
        public void onOrientationChanged(int orientation) {
        }
    }

    /**
     * Does nothing when no camera is open. The display orientation is the rotation plus 90,
     * wrapped at 360, so 90 gives 180 and 270 gives 0. On the one device model checked below, the
     * two results are swapped: 90 gives 0 and 270 gives 180. The stored rotation later decides
     * whether a photo is turned 180 degrees.
     */
    protected void handleOrientationChange(int rotation) {
        if (m_camera != null) {
            m_lastRotation = rotation;

            m_camera.setDisplayOrientation((rotation+90)%360);
            if(Build.MODEL.equals("Nexus 6")) {
                if (m_lastRotation == 90) {
                    m_camera.setDisplayOrientation(0);
                } else if (m_lastRotation == 270) {
                    m_camera.setDisplayOrientation(180);
                }
            }
        }
    }

    /**
     * Needs an open camera, so it works only between startPreview and the next stopPreview. The
     * JPEG data goes to pictureCallback, which ends by closing the camera.
     */
    public void takePicture() {
        m_camera.takePicture(null, null, pictureCallback);
    }

    /**
     * Does nothing when no camera is open, so a second call, from the picture callback or
     * surfaceDestroyed, has no effect. The camera is released and the field cleared, so the next
     * startPreview opens it afresh.
     */
    public void stopPreview() {
        if(m_camera != null) {
            m_camera.stopPreview();
            m_camera.release();
            m_camera = null;
            if (orientationEventListener != null) orientationEventListener.disable();

            //hide preview
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //do nothing
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(m_previewHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // Any exception is swallowed, including when no camera is open. The preview restarts on
        // the changed surface.
        try{
            m_camera.stopPreview();
            m_camera.setPreviewDisplay(m_previewHolder);
            m_camera.startPreview();
        }
        catch(Exception e){
            //ignore: tried to stop a non-existent preview
        }
    }

    /**
     * Tears the preview down together with the surface; stopPreview does nothing if no camera is
     * open.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
    }

    /**
     * Catches any failure to open, such as the camera being held by another client, and logs it
     * with its stack trace.
     */
    protected static Camera getCameraInstance(int camId) {
        Camera c = null;

        try {
            c = Camera.open(camId); // attempt to get a Camera instance
        }
        catch (Exception e){
            Log.d(TAG, "unable to open camera", e);
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Scans camera ids in ascending order and returns the first front-facing one. It returns -1
     * when none is front-facing or the device reports no cameras.
     */
    protected int findFrontFacingCamera() {

        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Log.d(TAG, "Camera found: " + i);
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

}
