package com.zenritec.anything.services;

import android.content.Context;

import com.zenritec.anything.services.decoders.ContentListJSONDecoder;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.HTTPResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * url and authKey are public fields that must be set before load() is called.
 */
public class ContentListService
{
    public String url;
    public String authKey;
    protected AsyncHttpClient m_client;

    public ContentListService(AsyncHttpClient p_client)
    {
        this.m_client = p_client;
    }

    /**
     * Loads a content list.
     *
     * @param p_context Context
     * @param p_playlistID String value of the playlist ID
     * @param p_offset Content offset
     * @param p_tagsCountry String value of the tags country
     * @param p_handler Async Data Handler
     */
    public void load(final Context p_context, String p_playlistID, int p_offset, String p_tagsCountry, AsyncDataHandler p_handler)
    {
        RequestParams p_params = new RequestParams();
        p_params.add("device", "android");

        // p_tagsCountry and p_playlistID must not be null, because equals() is called on them.
        // Empty values are left out of the query rather than sent blank.
        if(!p_tagsCountry.equals(""))
        {
            p_params.add("tagsCountry", p_tagsCountry);
        }

        if(!p_playlistID.equals(""))
        {
            p_params.add("playlistID", p_playlistID);
        }

        // An offset of 0 is left out. Any other value is sent as a decimal string, so 40 becomes
        // offset=40.
        if(p_offset != 0)
        {
            p_params.add("offset", "" + p_offset);
        }

        // addHeader stores the header on the shared client, so it is also sent on later requests
        // made through that client.
        this.m_client.addHeader("authentication", this.authKey);

        this.m_client.get(p_context, this.url, p_params, new HTTPResponseHandler(p_handler, new ContentListJSONDecoder()));
    }
}
