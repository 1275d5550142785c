// Stand-in for the ad SDK: the video view that plays a pre-roll ad before the app's video. It reaches
// no ad server: play() runs one short linear ad (no picture, only its events), then plays the URI
// the app gave, so the app's completion and error listeners fire as a VideoView's would.
package com.adtech.mobilesdk.publisher.vast;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

public class AdtechVideoView extends VideoView {
    protected static final int k_AD_MS = 3000;
    protected static final int k_TICK_MS = 500;
    protected static final int k_SKIP_OFFSET_MS = 1000;

    protected final Handler m_handler = new Handler(Looper.getMainLooper());
    protected AdtechVideoConfiguration m_configuration;
    protected VideoViewListener m_listener = new VideoViewListener();
    protected String m_uri;
    protected int m_adPosition = -1;

    protected final Runnable m_tick = new Runnable() {
        @Override public void run() {
            m_adPosition = Math.min(m_adPosition + k_TICK_MS, k_AD_MS);
            m_listener.onAdProgressChanged(AdType.PRE_ROLL, m_adPosition, k_AD_MS);
            if (m_adPosition < k_AD_MS) m_handler.postDelayed(this, k_TICK_MS);
            else endAd();
        }
    };

    public AdtechVideoView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setVideoConfiguration(AdtechVideoConfiguration configuration) {
        m_configuration = configuration;
        Button close = configuration.getCloseButtonConfiguration().getCloseButton();
        if (close != null) {
            close.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (m_adPosition < k_SKIP_OFFSET_MS) return;
                    m_handler.removeCallbacks(m_tick);
                    m_listener.onLinearSkipped(AdType.PRE_ROLL);
                    endAd();
                }
            });
        }
    }

    public void setVideoURI(String uri) { m_uri = uri; }

    public void setVideoViewListener(VideoViewListener listener) { m_listener = listener; }

    public void play() {
        m_handler.removeCallbacks(m_tick);
        m_adPosition = -1;
        if (m_configuration == null || !m_configuration.getLinearAdTypes().contains(AdType.PRE_ROLL)) {
            playContent();
            return;
        }
        m_adPosition = 0;
        Map<String, Object> extraData = new HashMap<>();
        extraData.put("SKIP_OFFSET", k_SKIP_OFFSET_MS);
        m_listener.onAdsPrepared();
        m_listener.onLinearAdStarted(AdType.PRE_ROLL, extraData);
        m_handler.postDelayed(m_tick, k_TICK_MS);
    }

    @Override public boolean isPlaying() { return m_adPosition >= 0 || super.isPlaying(); }

    @Override public void pause() {
        m_handler.removeCallbacks(m_tick);
        m_adPosition = -1;
        super.pause();
    }

    protected void endAd() {
        m_adPosition = -1;
        m_listener.onLinearAdStopped(AdType.PRE_ROLL);
        playContent();
    }

    protected void playContent() {
        if (m_uri == null) return;
        setVideoURI(Uri.parse(m_uri));
        start();
    }
}
