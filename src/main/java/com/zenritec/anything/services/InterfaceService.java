/*
 * Loads a text document from a configurable URL and passes it to the handler.
 */
package com.zenritec.anything.services;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.HTTPResponseHandler;
import com.jalsator.net.StringDecoder;
import com.loopj.android.http.AsyncHttpClient;

public class InterfaceService
{
    public String url;
    protected AsyncHttpClient m_client;

    public InterfaceService(AsyncHttpClient p_client)
    {
        this.m_client = p_client;
    }

    public void load(AsyncDataHandler p_handler)
    {
        // With no URL set, no request is made, and the handler is told of success and completion
        // right away.
        if (this.url == null || this.url.isEmpty()) {
            p_handler.dispatchSuccessAndFinished(true);
            return;
        }
        this.m_client.get(this.url, new HTTPResponseHandler(p_handler, new StringDecoder()));
    }
}
