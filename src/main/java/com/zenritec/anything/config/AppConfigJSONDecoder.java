/*
 * Turns the app-config JSON text into an AppConfig. The text first has one comma pattern removed
 * and is then handed to the base decoder, while the object overload reads the fields, most of them
 * from services.content. Keys read with getString or getJSONObject are required, so a missing one
 * throws and ends as a RuntimeException, while keys read with optString fall back to an empty
 * string.
 */
package com.zenritec.anything.config;

import com.zenritec.anything.services.decoders.ContentJSONDecoder;
import com.jalsator.net.json.AbstractJSONDecoder;

import org.json.JSONObject;

public class AppConfigJSONDecoder extends AbstractJSONDecoder<AppConfig>
{
    @Override
    public Object decode(String p_json) throws Throwable
    {
        // strips trailing commas that directly precede a closing brace
        p_json = p_json.replaceAll("\\},(\\s*\\})", "}$1");

        return super.decode(p_json);
    }

    @Override
    public AppConfig decode(JSONObject p_json) throws RuntimeException
    {
        AppConfig config = new AppConfig();

        try
        {
            config.contentByIdPath = p_json.getJSONObject("services").getJSONObject("content").getString("contentByIDPath");
            config.deepLinkPath    = p_json.getJSONObject("services").getJSONObject("content").getString("deeplinkPath");
            config.notificationUrl = p_json.getJSONObject("services").optString("notificationUrl");
            config.contentPath     = p_json.getJSONObject("services").getJSONObject("content").optString("playlistPath");
            config.interfacePath   = p_json.getJSONObject("services").getJSONObject("content").optString("interfacePath");
            config.faqPath         = p_json.getString("faqPath");
            config.privacyPolicyPath = p_json.getString("privacyPolicyPath");
            config.termsOfUsePath    = p_json.getString("termsOfUsePath");
            config.legalPath         = p_json.getString("legalPath");

            // introContent is itself a JSON string decoded by ContentJSONDecoder, and when the key
            // is absent the decoder is still called with the optString fallback.
            config.introContent    = new ContentJSONDecoder().decode(p_json.getJSONObject("services").getJSONObject("content").optString("introContent"));
            // The sponsorTrackPath object must be present, but only its android entry is read.
            config.sponsorTrackPath= p_json.getJSONObject("services").getJSONObject("content").getJSONObject("sponsorTrackPath").optString("android");

            config.verifyPath = p_json.getJSONObject("services").getJSONObject("content").optString("verifyPath");
            config.viewPath = p_json.getJSONObject("services").getJSONObject("content").optString("viewPath");

            config.likePath = p_json.getJSONObject("services").getJSONObject("content").optString("likePath");

            config.introLikeContentURL = p_json.getJSONObject("services").getJSONObject("content").optString("introLikeContentURL");
        }
        catch (Exception e)
        {
            // Only the message is carried over, and the original exception is not attached as the
            // cause.
            throw new RuntimeException(e.getMessage());
        }

        return config;
    }
}
