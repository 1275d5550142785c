/*
 * Fires fire-and-forget tracking GET requests at a sponsor URL; callers must assign the public url
 * field before calling track.
 */
package com.zenritec.anything.services;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.HTTPResponseHandler;
import com.loopj.android.http.AsyncHttpClient;

import java.util.Date;

public class TrackSponsorService {

    protected AsyncHttpClient m_client;

    public String url;

    public TrackSponsorService(AsyncHttpClient client) {

        m_client = client;

    }

    public void track(){
        this.track(null);
    }

    public void track(AsyncDataHandler handler){

        // A new timestamp per call gives each request a distinct URL, e.g. "t?r=${RANDOM_NUMBER}"
        // becomes "t?r=1234567890123".
        String trackURL = url.replace("${RANDOM_NUMBER}",String.valueOf(new Date().getTime()));

        HTTPResponseHandler responseHandler = new HTTPResponseHandler(handler);

        m_client.get(trackURL, responseHandler);

    }
}
