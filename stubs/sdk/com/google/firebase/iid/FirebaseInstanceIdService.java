// Stand-in for the push SDK: the service told when the push token changes. The host may call onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override public IBinder onBind(Intent intent) { return null; }

    public void onTokenRefresh() {}
}
