/*
 * Registers the device with a push backend by posting its identity and state. postDataToBackend
 * checks whether a stored likes list exists in private preferences, gathers the Android ID, SDK
 * level, current FCM token, today's date and the package name, and posts them as form parameters
 * through the injected AsyncHttpClient. The call returns at once; the response handler only logs
 * success or failure and reports nothing back to the caller.
 */
package com.zenritec.anything.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.jalsator.logging.Log;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class NotificationService {
    protected static final String k_DATA_ITEMS = "items";
    /**
     * Used as the name of the preferences file, not as a key inside it; the list itself sits under
     * k_DATA_ITEMS.
     */
    protected static final String k_PREFS_KEY = "likes_icon_selected";

    protected Context m_context;
    protected AsyncHttpClient m_client;

    private String android_id;
    /**
     * Sent as the literal strings "TRUE" or "FALSE", not as a boolean.
     */
    protected String hasLikes;

    protected SharedPreferences m_prefs;

    public NotificationService(AsyncHttpClient client, Context context) {
        m_client = client;
        m_context = context;

    }

    public void postDataToBackend(String url) {

        // Preferences are read on every call, so the flag reflects the latest stored likes.
        m_prefs = m_context.getSharedPreferences(k_PREFS_KEY, Context.MODE_PRIVATE);

        String items = m_prefs.getString(k_DATA_ITEMS, null);

        // Only presence is checked: an empty stored string still counts as having likes.
        if (items == null) {
            hasLikes = "FALSE";
        } else {
            hasLikes = "TRUE";
        }

        // The Android ID identifies the device on the backend across token changes.
        android_id = Settings.Secure.getString(m_context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        RequestParams params = new RequestParams();

        params.put("id", android_id);
        params.put("so", "android");
        params.put("version", String.valueOf(android.os.Build.VERSION.SDK_INT));
        // Read straight from FirebaseInstanceId at call time, so it may be null if no token has
        // been issued yet.
        String FCMtoken = FirebaseInstanceId.getInstance().getToken();

        params.put("token", FCMtoken);
        params.put("hasLike", hasLikes);

        // Formats in the default locale and time zone, e.g. 3 February 2024 becomes "02/03/2024".
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String currentDateandTime = sdf.format(new Date());

        params.put("lastLogin", currentDateandTime);//need only date formatt: MM/DD/YYYY
        // The "language" parameter carries the application package name.
        params.put("language", m_context.getPackageName());
        // Only the success and failure callbacks do anything, and only by logging; the rest are
        // empty, and asynchronous mode is reported.
        m_client.post(url, params, new ResponseHandlerInterface() {

            @Override
            public void sendResponseMessage(HttpResponse response) throws IOException {

            }

            @Override
            public void sendSuccessMessage(int statusCode, Header[] headers,
                                           byte[] responseBody) {
                Log.d("Succes","success");

            }

            @Override
            public void sendFailureMessage(int statusCode, Header[] headers,
                                           byte[] responseBody, Throwable error) {
                Log.e("Error ","Error sending notification login");

            }

            @Override
            public void sendStartMessage() {

            }

            @Override
            public void sendFinishMessage() {

            }

            @Override
            public void sendProgressMessage(int bytesWritten, int bytesTotal) {

            }

            @Override
            public void sendCancelMessage() {

            }

            @Override
            public URI getRequestURI() {
                return null;
            }

            @Override
            public void setRequestURI(URI requestURI) {

            }

            @Override
            public Header[] getRequestHeaders() {
                return new Header[0];
            }

            @Override
            public void setRequestHeaders(Header[] requestHeaders) {

            }

            @Override
            public boolean getUseSynchronousMode() {
                return false;
            }

            @Override
            public void setUseSynchronousMode(boolean value) {

            }

            @Override
            public void sendRetryMessage(int retryNo) {

            }

        });

    }

}
