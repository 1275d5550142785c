package com.zenritec.anything.services;

import android.content.Context;
import android.util.Log;

import com.zenritec.anything.data.Content;
import com.zenritec.anything.services.decoders.ContentVerificationJSONDecoder;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.HTTPResponseHandler;
import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * url and authKey are public fields that must be set before verify() is called.
 */
public class ContentVerificationService
{
    public String url;
    public String authKey;
    protected AsyncHttpClient m_client;

    public ContentVerificationService(AsyncHttpClient p_client)
    {
        this.m_client = p_client;
    }

    /**
     * Verifies a list of content.
     *
     * @param p_context Context
     * @param pa_items ArrayList of Content
     * @param p_handler Async data handler
     */
    public void verify(Context p_context, ArrayList<Content> pa_items, AsyncDataHandler p_handler)
    {
        // Return immediately if there are no items to validate
        if(pa_items.size() == 0)
        {
            p_handler.onFinished();
            return;
        }

        StringEntity l_entity = null;

        try
        {
            l_entity = new StringEntity(this.getParams(pa_items), "UTF-8");
        }
        catch (IllegalArgumentException e)
        {
            Log.d("HTTP", "StringEntity: IllegalArgumentException");
            // On these errors, p_handler gets no callback at all.
            return;
        }
        catch (UnsupportedEncodingException e)
        {
            Log.d("HTTP", "StringEntity: UnsupportedEncodingException");
            return;
        }

        // The header stays on the shared client for later requests too.
        this.m_client.addHeader("authentication", this.authKey);

        this.m_client.post(p_context, this.url, l_entity, "application/json", new HTTPResponseHandler(p_handler, new ContentVerificationJSONDecoder()));
    }

    /**
     * Returns params string.
     *
     * @param pa_items ArrayList of Content
     * @return Returns a string value of a comma separated content IDs
     */
    protected String getParams(ArrayList<Content> pa_items)
    {
        // IDs go into one comma-joined string, not a JSON array; items with IDs a, b and c give
        // {"ids":"a,b,c"}.
        String l_params = "{\"ids\":\"";

        for(int i=0; i < pa_items.size(); i++)
        {
            l_params += pa_items.get(i).contentID;
            // A comma goes after every item except the last.
            if(i < (pa_items.size() - 1))
            {
                l_params += ",";
            }
        }

        l_params += "\"}";

        return l_params;
    }
}
