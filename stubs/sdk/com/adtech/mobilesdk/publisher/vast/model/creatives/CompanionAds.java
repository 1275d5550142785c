// Stand-in for the ad SDK: the companion ads of a video ad, with their "required" rule.
package com.adtech.mobilesdk.publisher.vast.model.creatives;

public class CompanionAds {
    public enum Required {
    }
}
