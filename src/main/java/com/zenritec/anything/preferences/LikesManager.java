package com.zenritec.anything.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.LikeEvent;
import com.zenritec.anything.events.LikesChangedEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps up to k_MAX_LIKES liked items in insertion order, oldest first, persisted as JSON.
 * m_likesLookup indexes the same items by the decimal string of contentURL.hashCode() and must
 * stay in step with m_likes.
 */
public class LikesManager
{
    protected static final String k_PREFS_KEY = "likes_icon_selected";
    protected static final String k_DATA_ITEMS = "items";
    protected static final int k_MAX_LIKES = 20;
    protected static final Gson k_DATA_BROKER = new Gson();

    protected SharedPreferences m_prefs;
    protected ArrayList<Content> m_likes;
    protected HashMap<String, Content> m_likesLookup;

    public LikesManager(Context p_context)
    {
        this.m_prefs = p_context.getSharedPreferences(LikesManager.k_PREFS_KEY, Context.MODE_PRIVATE);
        String l_itemsJSON = this.m_prefs.getString(LikesManager.k_DATA_ITEMS, null);

        // Gson needs the TypeToken to restore the generic element type as Content. With nothing
        // stored, the list starts empty.
        this.m_likes = (l_itemsJSON == null) ? new ArrayList<>() : LikesManager.k_DATA_BROKER.fromJson(l_itemsJSON, new TypeToken<ArrayList<Content>>(){}.getType());
        this.m_likesLookup = new HashMap<String, Content>();

        // Populate the Hash Map with likes
        for(Content l_content : this.m_likes)
        {
            // The key is the signed hash as text; a hash of -42 becomes "-42". Items whose URLs
            // share a hash code share one key, and the later item wins in the lookup.
            this.m_likesLookup.put("" + l_content.contentURL.hashCode(), l_content);
        }

        // Registers the Likes Manager with the event bus
        EventManager.bus.register(this);
    }

    /**
     * Returns the current set of Likes.
     *
     * @return ArrayList with Likes
     */
    public ArrayList<Content> getLikes()
    {
        // Returns the live list, not a copy. Edits made through it bypass the lookup, flush() and
        // the change event.
        return this.m_likes;
    }

    /**
     * Add an item to the Likes array
     *
     * @param p_content Content object
     */
    public void add(Content p_content)
    {
        String l_id = "" + p_content.contentURL.hashCode();
        // An item whose key is already present is ignored: no write and no event.
        if(!this.has(l_id))
        {
            // Add the content to the list
            this.m_likes.add(p_content);
            this.m_likesLookup.put(l_id, p_content);

            // Drop the oldest like once the limit is exceeded
            if(this.m_likes.size() > LikesManager.k_MAX_LIKES)
            {
                int l_elementID = this.m_likes.get(0).contentURL.hashCode();
                Content l_oldest = this.m_likesLookup.remove("" + l_elementID);
                this.m_likes.remove(l_oldest);
            }

            // Persisted on every successful add, before listeners are notified.
            this.flush();

            // Post an event that the likes changed
            EventManager.bus.post(new LikesChangedEvent());
        }
    }

    /**
     * Return whether or not the likes contains a content blob.
     *
     * @param p_id Content ID
     * @return Returns true if it contains the content item
     */
    public boolean has(String p_id)
    {
        // p_id is the hash-code string of contentURL, not Content.contentID.
        return this.m_likesLookup.containsKey(p_id);
    }

    /**
     * Removes an item from the Likes array.
     *
     * @param p_id Content ID
     */
    public void remove(String p_id)
    {
        if(this.has(p_id))
        {
            Content l_content = this.m_likesLookup.remove(p_id);
            this.m_likes.remove(l_content);
            this.flush();

            // Posts an event that the likes changed
            EventManager.bus.post(new LikesChangedEvent());
        }
    }

    /**
     * Verify all of the likes against the current catalog. If any of the IDs are missing from the catalog, delete them.
     *
     * @param p_IDs ArrayList of IDs
     */
    public void verify(ArrayList<String> p_IDs)
    {
        // Guard against missing lists
        if(p_IDs == null)
            return;

        // Keys are copied into an array first because remove() changes the map. Iterating keySet()
        // directly would throw ConcurrentModificationException.
        Object[] l_likeIDs = this.m_likesLookup.keySet().toArray();
        int l_len = this.m_likesLookup.size();
        String l_id;

        for(int i = 0; i < l_len; i++)
        {
            l_id = (String)l_likeIDs[i];
            // p_IDs must use the same hash-string format as the lookup keys. An empty list removes
            // every like, and contains() is a linear scan for each like.
            if(!p_IDs.contains(l_id))
            {
                // Each removal flushes and posts its own LikesChangedEvent.
                this.remove(l_id);
            }
        }
    }

    /**
     * Store the likes locally.
     */
    protected void flush()
    {
        SharedPreferences.Editor l_editor = this.m_prefs.edit();
        // The whole list is rewritten each time. The lookup map is not stored; the constructor
        // rebuilds it.
        l_editor.putString(LikesManager.k_DATA_ITEMS, LikesManager.k_DATA_BROKER.toJson(this.m_likes));
        l_editor.commit();
    }


    /**
     * Event received when a like is added.
     *
     * @param p_event LikeEvent
     */
    @Subscribe
    public void onAddLike(LikeEvent p_event)
    {
        // A LikeEvent without content is ignored.
        if(p_event.content != null)
        {
            this.add(p_event.content);
        }
    }
}
