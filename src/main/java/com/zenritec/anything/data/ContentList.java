/*
 * A playlist ID and its Content items, converted to and from JSON by Gson. Gson uses the
 * no-argument constructor, so JSON without an items key yields an empty list.
 */
package com.zenritec.anything.data;

import com.google.gson.Gson;

import java.util.ArrayList;

public class ContentList
{
    protected static final Gson k_GSON = new Gson();

    public String playlistID;
    public ArrayList<Content> items;

    public ContentList()
    {
        this.items = new ArrayList<Content>();
    }

    public static ContentList create(String p_serialized)
    {
        return k_GSON.fromJson(p_serialized, ContentList.class);
    }

    public String serialize()
    {
        return k_GSON.toJson(this);
    }


}
