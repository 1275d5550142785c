/*
 * Describes one content item and converts it to and from JSON with one shared Gson instance. The
 * Boolean fields are boxed, so a flag absent from the JSON stays null rather than false.
 */
package com.zenritec.anything.data;

import com.google.gson.Gson;

public class Content
{

    protected static final Gson k_GSON = new Gson();

    public String contentID;
    public String name;
    public String contentCardURL;
    public String contentURL;
    public String contentType;
    public String actionWord;
    public Boolean adSlot;
    public String property;
    public Boolean sponsorFlag;
    public String postLikeURL;
    public String postLikeText;
    public Boolean postLikeAD;
    public String sponsoredImage;
    public String subType;

    public String serialize()
    {
        return k_GSON.toJson(this);
    }

    public static Content create(String value)
    {
        return k_GSON.fromJson(value, Content.class);
    }
}
