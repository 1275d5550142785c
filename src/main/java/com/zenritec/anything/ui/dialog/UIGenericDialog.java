/*
 * Builds a one-off alert from the generic_alert layout and attaches it over the activity's content
 * FrameLayout as soon as it is constructed. The AlertButtonGroup sets the button labels, whether
 * the second button is visible, and which GenericAlertEvent constant each button posts. Each
 * instance posts on its own Otto Bus, so listeners added with registerListener hear only this
 * dialog. They must be registered before the user clicks; every click posts at most one event and
 * then removes the dialog.
 */
package com.zenritec.anything.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenritec.anything.MainController;
import com.zenritec.anything.R;
import com.zenritec.anything.events.GenericAlertEvent;
import com.zenritec.anything.ui.dialog.constants.AlertButtonGroup;
import com.jalsator.widget.UIText;
import com.squareup.otto.Bus;

public class UIGenericDialog {
    protected View m_dialog;
    /**
     * Otto's default Bus enforces the main thread, and button clicks already arrive on it.
     */
    protected Bus m_eventDispatcher = new Bus();

    public UIGenericDialog(String title, String message, final AlertButtonGroup buttons) {
        // m_dialog is still null in a fresh instance, so this call returns at once.
        this.removeDialog();

        LayoutInflater inflater = MainController.activity.getLayoutInflater();
        m_dialog = inflater.inflate(R.layout.generic_alert, null);

        UIText uiTxtTitle = (UIText) m_dialog.findViewById(R.id.title);
        uiTxtTitle.setText(title);

        TextView uiTxtMessage = (TextView) m_dialog.findViewById(R.id.message);
        uiTxtMessage.setText(message);

        UIText uiButton0 = (UIText)m_dialog.findViewById(R.id.ui_button0);
        // The first label always comes from title_0, whatever the group is; title_1 is read only
        // for two-button groups.
        uiButton0.setText(buttons.title_0());

        // optional button
        FrameLayout uiButton1 = (FrameLayout)m_dialog.findViewById(R.id.fl_button1);
        // OK and RETRY are the single-button groups; INVISIBLE hides the second button while
        // keeping its space in the layout.
        if (buttons.equals(AlertButtonGroup.OK) || buttons.equals(AlertButtonGroup.RETRY)) {
            uiButton1.setVisibility(View.INVISIBLE);
            uiButton0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same listener handles both single-button groups by comparing the
                    // captured buttons value at click time.
                    if (buttons == AlertButtonGroup.OK) {
                        m_eventDispatcher.post(new GenericAlertEvent(GenericAlertEvent.OK));
                    } else if (buttons == AlertButtonGroup.RETRY) {
                        m_eventDispatcher.post(new GenericAlertEvent(GenericAlertEvent.RETRY));
                    }

                    // Removed after posting, so subscribers run while the dialog view is still
                    // attached.
                    removeDialog();
                }
            });
        } else {
            UIText uiTxtButton1 = (UIText)uiButton1.findViewById(R.id.ui_button1);
            uiTxtButton1.setText(buttons.title_1());

            // Button 0 maps OK_CANCEL to OK, YES_NO to YES and RETRY_SKIP to RETRY; any other
            // group posts nothing but still closes the dialog.
            uiButton0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttons == AlertButtonGroup.OK_CANCEL) {
                        m_eventDispatcher.post(new GenericAlertEvent(GenericAlertEvent.OK));
                    } else if (buttons == AlertButtonGroup.YES_NO) {
                        m_eventDispatcher.post(new GenericAlertEvent(GenericAlertEvent.YES));
                    } else if (buttons == AlertButtonGroup.RETRY_SKIP) {
                        m_eventDispatcher.post(new GenericAlertEvent(GenericAlertEvent.RETRY));
                    }

                    removeDialog();
                }
            });
            // Button 1 is the negative choice: CANCEL, NO or SKIP for the same three groups.
            uiButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttons == AlertButtonGroup.OK_CANCEL) {
                        m_eventDispatcher.post(new GenericAlertEvent(GenericAlertEvent.CANCEL));
                    } else if (buttons == AlertButtonGroup.YES_NO) {
                        m_eventDispatcher.post(new GenericAlertEvent(GenericAlertEvent.NO));
                    } else if (buttons == AlertButtonGroup.RETRY_SKIP) {
                        m_eventDispatcher.post(new GenericAlertEvent(GenericAlertEvent.SKIP));
                    }

                    removeDialog();
                }
            });
        }

        // The dialog is shown here, during construction, so there is no separate show step.
        FrameLayout frameLayout = (FrameLayout)MainController.activity.findViewById(android.R.id.content);
        frameLayout.addView(m_dialog);
    }

    public void removeDialog() {
        // The null check makes a second removal, for example from a repeated click, do nothing.
        if(m_dialog == null) {
            return;
        }

        m_dialog.setVisibility(View.INVISIBLE);
        FrameLayout frameLayout =  (FrameLayout)MainController.activity.findViewById(android.R.id.content);
        frameLayout.removeView(m_dialog);
        m_dialog = null;
    }

    public void registerListener(Object listener) {
        m_eventDispatcher.register(listener);
    }

    public void unregisterListener(Object listener) {
        m_eventDispatcher.unregister(listener);
    }
}
