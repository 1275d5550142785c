/*
 * Fetches one content item by ID with a GET and passes the raw response body to the caller's
 * handler as a string.
 */
package com.zenritec.anything.services;

import android.content.Context;

import com.zenritec.anything.Model;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.HTTPResponseHandler;
import com.jalsator.net.StringDecoder;
import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpClient;

public class GetContentByIdService
{
    /**
     * Filled by field injection, so both fields stay null until the injector has processed this
     * instance; get needs both.
     */
    @Inject protected Model m_model;
    @Inject protected ContentListService contentListService;
    protected AsyncHttpClient m_client;

    public GetContentByIdService(AsyncHttpClient p_client)
    {
        m_client = p_client;
    }

    public void get(final Context p_context, final String p_contentID, final AsyncDataHandler p_handler)
    {
        // Each ${ID} in the model's path template is replaced; for example, .../items/${ID} with
        // ID 42 becomes .../items/42.
        final String l_path = m_model.getContentByIdPath().replace("${ID}", p_contentID);
        final String l_authKey = contentListService.authKey;

        m_client.addHeader("authentication", l_authKey);
        m_client.get(p_context, l_path, new HTTPResponseHandler(p_handler, new StringDecoder()));
    }
}
