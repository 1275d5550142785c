// Stand-in for the ad SDK: the video ad configuration. Keeps the linear ad types asked for.
package com.adtech.mobilesdk.publisher.vast;

import com.adtech.mobilesdk.publisher.configuration.AdConfigurationBase;

import java.util.Arrays;
import java.util.List;

public class AdtechVideoConfiguration extends AdConfigurationBase {
    protected List<AdType> m_linearAdTypes = Arrays.asList();

    public AdtechVideoConfiguration(String contentTag) { super(contentTag); }

    public void setLinearAdTypes(AdType... types) { m_linearAdTypes = Arrays.asList(types); }

    public List<AdType> getLinearAdTypes() { return m_linearAdTypes; }
}
