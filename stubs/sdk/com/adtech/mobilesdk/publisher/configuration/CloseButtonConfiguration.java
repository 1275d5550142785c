// Stand-in for the ad SDK: the close-button settings of an ad configuration. Keeps the Button the app gives.
package com.adtech.mobilesdk.publisher.configuration;

import android.widget.Button;

public class CloseButtonConfiguration {
    protected Button m_closeButton;

    public void setCloseButton(Button button) { m_closeButton = button; }

    public Button getCloseButton() { return m_closeButton; }
}
