/*
 * Drives app startup. init plays the intro video and requests remote configuration at the same
 * time, and each completion callback calls checkForReady, so the later of the two moves on to the
 * terms dialog or to m_controller.start(). A failed configuration request shows an offline dialog,
 * and its retry button repeats getConfig. Pausing the activity dismisses the terms dialog, closes
 * the intro and removes the retry dialog.
 */
package com.zenritec.anything.states;

import android.content.DialogInterface;
import android.view.View;

import com.zenritec.anything.MainController;
import com.zenritec.anything.R;
import com.zenritec.anything.config.AppConfigurator;
import com.zenritec.anything.events.GenericAlertEvent;
import com.zenritec.anything.ui.dialog.UIGenericDialog;
import com.zenritec.anything.ui.dialog.UITermsDialog;
import com.zenritec.anything.ui.dialog.constants.AlertButtonGroup;
import com.zenritec.anything.ui.intro.UIIntroVideo;
import com.jalsator.app.ActivityLifeCycleState;
import com.jalsator.app.BaseActivity;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.delegates.CompletedHandler;
import com.squareup.otto.Subscribe;

public class ConfigState extends State {

    private final static String TAG = ConfigState.class.getName();

    /**
     * Null whenever no terms dialog is open; the dialog's dismiss listener clears it, so a later
     * pause does not dismiss it again.
     */
    protected UITermsDialog m_uiTerms;

    protected AppConfigurator m_configurator;

    protected UIIntroVideo m_uiIntroVideo;

    protected UIGenericDialog m_uiRetryDialog;

    public ConfigState() {
        super();

        m_stateName = "ConfigState";
    }

    @Override
    public void destroy() {
        super.destroy();

        removeRetryDialog();
    }

    @Override
    public void init(MainController controller) {
        super.init(controller);

        // Must exist before getConfig runs below.
        m_configurator = new AppConfigurator(controller.getApplicationContext());

        // When the model already reports both config and intro as complete, the intro and the
        // config request are skipped and the terms dialog or start happens at once.
        if(!checkForReady(true)) {
            playIntro();

            getConfig(controller);
        }
    }

    protected boolean checkForReady(boolean fromCallback) {

        // Returns false until both flags are set, so a callback that finishes first does nothing
        // here.
        if(m_model.getConfigComplete() && m_model.getIntroComplete()) {

            // Without accepted terms, start is deferred to the dialog's accept listener.
            if(!m_model.getAcceptedTerms())
                showTermsDialog();
            else
                m_controller.start();

            return true;
        }

        return false;
    }

    protected void getConfig(BaseActivity activity) {

        m_configurator.configure(activity, new AsyncDataHandler() {

            public void onSucceeded(Object data) {

                // A successful retry clears the offline dialog left by an earlier failure.
                removeRetryDialog();

                checkForReady(false);
            }

            public void onFailed(Throwable e) {

                // There is no automatic retry; only the dialog's retry button calls getConfig
                // again.
                showRetryDialog();
            }
        });

    }

    protected void playIntro() {

        m_uiIntroVideo = new UIIntroVideo(m_controller);

        m_uiIntroVideo.setCompletedHandler(new CompletedHandler() {

            @Override
            public void onCompleted(boolean success) {

                // The intro counts as complete whatever the success flag says, so a failed video
                // does not block startup.
                m_model.setIntroComplete(true);
                m_model.setAppStarted();
                // Cleared before checkForReady so a later pause does not try to close a finished
                // video.
                m_uiIntroVideo = null;

                checkForReady(false);

            }

        });

        m_uiIntroVideo.start();
        m_controller.setContentView(m_uiIntroVideo);
    }

    protected void removeRetryDialog() {

        if (m_uiRetryDialog != null)
            m_uiRetryDialog.removeDialog();

        m_uiRetryDialog = null;
    }

    protected void showRetryDialog() {

        // Removing any existing dialog first keeps at most one retry dialog alive when failures
        // repeat.
        removeRetryDialog();

        String title = m_controller.getString(R.string.offlineAlertTitle);
        String message = m_controller.getString(R.string.offlineAlertMessage);

        m_uiRetryDialog = new UIGenericDialog(title, message, AlertButtonGroup.RETRY);
        // The listener is a plain object with an Otto @Subscribe method, and only RETRY events
        // restart the config request.
        m_uiRetryDialog.registerListener(new Object() {
            @Subscribe
            public void onClickHandler(GenericAlertEvent event) {

                // retry button
                if (event.type == GenericAlertEvent.RETRY) {
                    getConfig(m_controller);
                }
            }
        });
    }

    protected void showTermsDialog() {

        // Replaces the intro video view with the logo layout behind the dialog.
        m_controller.setContentView(R.layout.logo);

        m_uiTerms = new UITermsDialog(m_controller, m_model.getPrivacyPolicyPath(), m_model.getTermsOfUsePath());
        m_uiTerms.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                m_uiTerms = null;
            }
        });
        m_uiTerms.setAcceptedOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_model.setAcceptedTerms(true);
                m_controller.start();
            }
        });
        m_uiTerms.show();

    }

    @Override
    public void setLifeCycleState(ActivityLifeCycleState lifecycleState) {

        // Only DESTROYED and PAUSED are handled; other lifecycle states leave the intro and
        // dialogs as they are.
        switch (lifecycleState) {

            case DESTROYED:
                destroy();
                break;

            case PAUSED:

                if(m_uiTerms != null)
                    m_uiTerms.dismiss();

                if (m_uiIntroVideo != null) {
                    m_uiIntroVideo.close();
                    m_uiIntroVideo = null;
                }

                removeRetryDialog();

                break;
        }

    }

}
