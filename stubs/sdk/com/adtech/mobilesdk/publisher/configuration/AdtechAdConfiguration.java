// Stand-in for the ad SDK: the banner (interstitial) ad configuration.
package com.adtech.mobilesdk.publisher.configuration;

import java.util.TimeZone;

public class AdtechAdConfiguration extends AdConfigurationBase {
    public AdtechAdConfiguration(String contentTag) { super(contentTag); }

    public void setUserTimeZone(TimeZone zone) {}
    public void setHideAfterRefreshInterval(boolean hide) {}
}
