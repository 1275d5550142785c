// Stand-in for the ad SDK: the video ad events; the app overrides the ones it wants.
package com.adtech.mobilesdk.publisher.vast;

import com.adtech.mobilesdk.publisher.vast.model.creatives.CompanionAds;

import java.util.List;
import java.util.Map;

public class VideoViewListener {
    public void onAdsPrepared() {}
    public void onLinearAdStarted(AdType type, List<CompanionView> companionViews, CompanionAds.Required required) {}
    public void onLinearAdStarted(AdType type, Map<String, Object> extraData) {}
    public void onLinearAdStopped(AdType type) {}
    public void onAdProgressChanged(AdType type, int position, int duration) {}
    public void onAdPodStarted(AdType type, int count) {}
    public void onAdPodStopped(AdType type) {}
    public void onAdPodProgress(AdType type, int position, int duration) {}
    public void onLinearSkipped(AdType type) {}
}
