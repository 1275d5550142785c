// Stand-in for the push SDK: the install's push token. The token is made once, locally, and kept in
// the app's preferences, so it stays the same for the install. It is null before the app exists.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    protected static final FirebaseInstanceId k_INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() { return k_INSTANCE; }

    public synchronized String getToken() {
        Application app = ActivityThread.currentApplication();
        if (app == null) return null;
        SharedPreferences prefs = app.getSharedPreferences("push_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
