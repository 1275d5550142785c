/*
 * Fetches the app config: load issues a GET on the given URL and hands the response to an
 * HTTPResponseHandler that pairs the caller's handler with an AppConfigJSONDecoder.
 */
package com.zenritec.anything.config;

import android.content.Context;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.HTTPResponseHandler;
import com.loopj.android.http.AsyncHttpClient;

public class AppConfigService
{
    protected AsyncHttpClient m_client;

    public AppConfigService(AsyncHttpClient p_client)
    {
        m_client = p_client;
    }

    public void load(Context p_context, String p_url, AsyncDataHandler p_handler)
    {
        m_client.get(p_url, new HTTPResponseHandler(p_handler, new AppConfigJSONDecoder()));
    }
}
