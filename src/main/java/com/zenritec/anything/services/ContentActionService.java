/*
 * Reports a like or a view of a content item by POSTing a small JSON body to one of two configured
 * URLs. like and recordView differ only in the URL they pass to ping, so likeURL, viewURL and
 * authKey must be set on the public fields before either is called. Replies are only logged. If
 * the body cannot be built, the error is logged and dropped, and the caller gets no callback.
 */
package com.zenritec.anything.services;

import android.content.Context;
import android.util.Log;

import com.zenritec.anything.data.Content;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.HTTPResponseHandler;
import com.jalsator.net.StringDecoder;
import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ContentActionService
{
    public String likeURL;
    public String viewURL;
    public String authKey;
    protected AsyncHttpClient m_client;

    public ContentActionService(AsyncHttpClient p_client)
    {
        this.m_client = p_client;
    }

    public void like(Context p_context, Content p_content)
    {
        this.ping(p_context, p_content, this.likeURL);
    }

    public void recordView(Context p_context, Content p_content)
    {
        this.ping(p_context, p_content, this.viewURL);
    }

    protected void ping(Context p_context, Content p_content, String p_url)
    {
        // JSONObject.quote adds the surrounding quotes and escaping for the three content fields,
        // which is why their placeholders carry no quotes. authKey and the fixed values go inside
        // literal quotes in the format string instead.
        String l_body = String.format(
            "{ \"cardId\": %s, \"cardName\" : %s, \"contentType\" : %s, \"Property\" : \"%s\", \"authKey\" : \"%s\", \"sponsorFor\" : \"%s\"}",
            JSONObject.quote(p_content.contentID),
            JSONObject.quote(p_content.actionWord),
            JSONObject.quote(p_content.contentType),
            "",
            this.authKey,
            "android"
        );

        StringEntity l_entity;

        try
        {
            l_entity = new StringEntity(l_body, "UTF-8");
        }
        catch (IllegalArgumentException e)
        {
            Log.d("HTTP", "StringEntity: IllegalArgumentException");
            return;
        }
        catch (UnsupportedEncodingException e)
        {
            Log.d("HTTP", "StringEntity: UnsupportedEncodingException");
            return;
        }

        this.m_client.post(p_context, p_url, l_entity, "application/json", new HTTPResponseHandler(new AsyncDataHandler()
        {
            @Override
            public void onSucceeded(Object p_data)
            {
                Log.d("ContentViewLikeService", (String) p_data);
            }
        }, new StringDecoder()));
    }
}
