/*
 * Base activity that turns Android activity callbacks into app-wide state changes on the shared
 * AppState, and also sets up injection, analytics lifecycle collection, crash reporting and an
 * interstitial ad view for each screen. onStart, onPause and onStop read and write the static
 * started and pausing flags on AppState to choose between posting STARTED, RESUMED, PAUSED or
 * CLOSING. Each callback also records its own ActivityLifeCycleState, and the started flag is
 * saved in the instance state so a recreated activity keeps it.
 */
package com.jalsator.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.adobe.mobile.Config;
import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialView;
import com.zenritec.anything.R;
import com.zenritec.anything.services.NotificationService;
import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class BaseActivity extends Activity {

    // ------------------------------------------------------------------------------
    // Dependencies
    // ------------------------------------------------------------------------------

    @Inject
    protected NotificationService m_notificationService;

    // ------------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------------

    protected ActivityLifeCycleState m_lifeCycleState = ActivityLifeCycleState.UNINITIALIZED;

    protected AdtechAdConfiguration m_Adtechconfiguration;
    protected AdtechInterstitialView m_AdtechView;

    protected SharedPreferences prefs = null;

    protected boolean videoPlayed = false;

    protected int contador = 0;
    protected Boolean canShowBanner = true;

    protected Boolean isSuspendingByMinimize = false;

    // ------------------------------------------------------------------------------
    // Accessors ~ Public
    // ------------------------------------------------------------------------------

    public final AppState appState() {

        return AppState.instance();
    }

    public Boolean getIsSuspendingByMinimize() {
        return isSuspendingByMinimize;
    }

    public void setIsSuspendingByMinimize(Boolean isSuspendingByMinimize) {
        this.isSuspendingByMinimize = isSuspendingByMinimize;
    }

    public Boolean getCanShowBanner() {
        return canShowBanner;
    }

    public void setCanShowBanner(Boolean canShowBanner) {
        this.canShowBanner = canShowBanner;
    }

    public int getContador() {
        return contador;
    }

    public void incrementContador() {
        // Cycles from 1 to 10: at 10 it resets to 0 and the increment makes it 1, so starting from
        // 0 the calls give 1, 2, ... 10, then 1 again. Each call also allows the banner again.
        if (contador == 10) {
            contador = 0;
        }
        contador++;

        canShowBanner = true;
    }

    public ActivityLifeCycleState getLifeCycleState() {

        return m_lifeCycleState;
    }

    public AdtechInterstitialView getM_AdtechView() {
        return m_AdtechView;
    }

    protected void setLifeCycleState(ActivityLifeCycleState value) {

        this.m_lifeCycleState = value;
    }

    public boolean isVideoPlayed() {
        return videoPlayed;
    }

    public void setVideoPlayed(boolean videoPlayed) {
        this.videoPlayed = videoPlayed;
    }

    // ------------------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ((BaseApplication) getApplication()).setupDependencies(this);

        // Injection through the application happens just before this, so @Inject fields such as
        // m_notificationService are filled before the rest of creation runs.
        super.onCreate(savedInstanceState);

        Config.setContext(getApplicationContext());

        // Static fields start false in a new process, so the saved flag restores k_started;
        // without it a recreated activity would post STARTED again in onStart.
        if (savedInstanceState != null) {
            AppState.k_started = savedInstanceState.getBoolean("session_started");
            AppState.k_pausing = false;
        }

        this.prefs = this.getSharedPreferences(
                getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

        m_AdtechView = new AdtechInterstitialView(this);

        setLifeCycleState(ActivityLifeCycleState.CREATED);

        Fabric.with(new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setLifeCycleState(ActivityLifeCycleState.DESTROYED);
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Only the task's root activity finishing counts as closing the app. A non-root activity
        // that is finishing changes no flags, and one that is not finishing marks k_pausing for
        // onStop.
        if (this.isTaskRoot() && this.isFinishing()) {

            //Cierre de app
            AppState.k_pausing = false;
            AppState.k_started = false;
            appState().setState(AppStateType.CLOSING);
        } else if (!this.isFinishing())
            AppState.k_pausing = true;

        Config.pauseCollectingLifecycleData();

        setLifeCycleState(ActivityLifeCycleState.PAUSED);
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        setLifeCycleState(ActivityLifeCycleState.RESTARTED);
    }

    @Override
    protected void onResume() {

        super.onResume();

        HashMap<String, Object> myData = new HashMap<String, Object>();
        // Extra context sent with the lifecycle data: a fixed label plus the country tag resource.
        myData.put("cnanything.AppName", "CN Anything " + getResources().getString(R.string.tagsCountry));

        Config.collectLifecycleData(this, myData);

        setLifeCycleState(ActivityLifeCycleState.RESUMED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putBoolean("session_started", AppState.k_started);
    }

    @Override
    protected void onStart() {

        super.onStart();

        // The first start of a session posts STARTED. Later starts post RESUMED only when coming
        // back from UNINITIALIZED or PAUSED, so moving between screens of a running app posts
        // nothing.
        if (!AppState.k_started) {

            AppState.k_started = true;

            appState().setState(AppStateType.STARTED);

        } else if (appState().value() == AppStateType.UNINITIALIZED
                || appState().value() == AppStateType.PAUSED) {

            appState().setState(AppStateType.RESUMED);

        }

        // Cleared on every start, so a pause left by the previous screen does not turn into PAUSED
        // in that screen's onStop.
        AppState.k_pausing = false;
        setLifeCycleState(ActivityLifeCycleState.STARTED);
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Android runs the next activity's onStart before the old one's onStop, so k_pausing
        // survives only when no BaseActivity started in between, which is when the app goes to the
        // background. Example: Home pressed gives onPause (k_pausing true), then onStop posts
        // PAUSED, and the next onStart posts RESUMED.
        if (AppState.k_pausing && AppState.k_started) {

            AppState.k_pausing = false;
            appState().setState(AppStateType.PAUSED);
        }

        setLifeCycleState(ActivityLifeCycleState.STOPPED);
    }

}
