// Stand-in for the ad SDK: the banner ad view. It reaches no ad server: load() always fills with a
// plain placeholder reading "Ad" and reports it; stop() or the configured close button ends it.
package com.adtech.mobilesdk.publisher.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;

public class AdtechInterstitialView extends FrameLayout {
    protected final Handler m_handler = new Handler(Looper.getMainLooper());
    protected AdtechInterstitialViewCallback m_callback = new AdtechInterstitialViewCallback();
    protected TextView m_placeholder;

    public AdtechInterstitialView(Context context) { super(context); }

    public AdtechInterstitialView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdConfiguration(AdtechAdConfiguration configuration) {
        Button close = configuration.getCloseButtonConfiguration().getCloseButton();
        if (close != null) {
            close.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) { stop(); }
            });
        }
    }

    public void setViewCallback(AdtechInterstitialViewCallback callback) { m_callback = callback; }

    public void load() {
        m_handler.post(new Runnable() {
            @Override public void run() {
                if (m_placeholder == null) {
                    m_placeholder = new TextView(getContext());
                    m_placeholder.setText("Ad");
                    m_placeholder.setGravity(Gravity.CENTER);
                    m_placeholder.setTextColor(Color.WHITE);
                    m_placeholder.setBackgroundColor(Color.DKGRAY);
                    addView(m_placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                m_callback.onAdSuccessWithSignal();
            }
        });
    }

    public void stop() {
        if (m_placeholder == null) return;
        removeView(m_placeholder);
        m_placeholder = null;
        m_callback.onAdDismiss();
    }
}
