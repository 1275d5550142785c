/*
 * Plain holder for the settings decoded by AppConfigJSONDecoder: mostly service paths and URLs,
 * plus the intro Content. AppConfigurator stores it in the model and copies the service paths onto
 * the services.
 */
package com.zenritec.anything.config;

import com.zenritec.anything.data.Content;

public class AppConfig
{
    public String contentPath;
    public String contentByIdPath;
    public String deepLinkPath;
    public String interfacePath;
    public String faqPath;
    public String privacyPolicyPath;
    public String termsOfUsePath;
    public String legalPath;
    public String notificationUrl;
    public Content introContent;
    public String sponsorTrackPath;
    public String verifyPath;
    public String viewPath;
    public String likePath;
    public String introLikeContentURL;
}
