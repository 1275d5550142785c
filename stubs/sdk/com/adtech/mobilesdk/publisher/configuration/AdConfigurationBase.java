// Stand-in for the ad SDK: what the banner and video configurations share. The placement settings
// address an ad server, which the stand-in never contacts, so it takes them and keeps only the close button.
package com.adtech.mobilesdk.publisher.configuration;

public class AdConfigurationBase {
    protected final CloseButtonConfiguration m_closeButtonConfiguration = new CloseButtonConfiguration();

    public AdConfigurationBase(String contentTag) {}

    public void setDomain(String domain) {}
    public void setAlias(String alias) {}
    public void setNetworkId(int id) {}
    public void setSubnetworkId(int id) {}

    public CloseButtonConfiguration getCloseButtonConfiguration() { return m_closeButtonConfiguration; }
}
