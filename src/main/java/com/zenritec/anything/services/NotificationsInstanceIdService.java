/*
 * Re-registers the device with the push backend whenever Firebase issues a new FCM token, posting
 * to the URL held in the push_config_url string resource.
 */
package com.zenritec.anything.services;

import static android.content.ContentValues.TAG;

import android.util.Log;

import com.zenritec.anything.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.loopj.android.http.AsyncHttpClient;

public class NotificationsInstanceIdService extends FirebaseInstanceIdService {

    NotificationService m_notificationService;

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // A new service and HTTP client are built on each refresh; postDataToBackend fetches the
        // token itself, so refreshedToken is only logged.
        m_notificationService = new NotificationService(new AsyncHttpClient(), getBaseContext());
        m_notificationService.postDataToBackend(this.getString(R.string.push_config_url));
    }

}
