/*
 * Carries one URL string, taken as given with no checks.
 */
package com.zenritec.anything.events;

public class PostLikeEvent
{
    public String postLikeURL;

    public PostLikeEvent(String url)
    {
        this.postLikeURL = url;
    }
}
