package com.zenritec.anything.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.data.ContentList;

/**
 * Typed accessors over one SharedPreferences file. Every setter calls commit(), so each write is
 * synchronous and blocks the calling thread until it reaches disk.
 */
public class AppPrefs
{
    protected static final String k_PREFS_KEY = "app_prefs";

    protected Context m_context;
    protected SharedPreferences m_prefs;

    public AppPrefs(Context p_context)
    {
        this.m_context = p_context;

        // MODE_PRIVATE keeps the file readable only by this app.
        this.m_prefs = p_context.getSharedPreferences(k_PREFS_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Gets the acceptedTerms value.
     *
     * @return Returns a boolean value.
     */
    public boolean getAcceptedTerms()
    {
        return this.m_prefs.getBoolean("acceptedTerms", false);
    }

    /**
     * Sets the acceptedTerms value.
     *
     * @param p_val Boolean value
     */
    public void setAcceptedTerms(boolean p_val)
    {
        SharedPreferences.Editor editor = this.m_prefs.edit();
        editor.putBoolean("acceptedTerms", p_val);
        editor.commit();
    }

    /**
     * Gets the data for an activity
     *
     * @param activityKey key.
     *
     * @return Returns a string value of the activity data (by key)
     */
    public String getActivityData(String activityKey)
    {
        // A missing key yields "{}", so callers always get parseable JSON for an empty object
        // instead of null.
        return this.m_prefs.getString(activityKey, "{}");
    }

    /**
     * Sets the activity data value
     *
     * @param activityKey activity key.
     * @param activityData JSON data
     */
    public void setActivityData(String activityKey, String activityData)
    {
        SharedPreferences.Editor editor = this.m_prefs.edit();
        editor.putString(activityKey, activityData);
        editor.commit();
    }

    /**
     * Gets the contentIndex value.
     *
     * @return Returns an Integer value.
     */
    public Integer getContentIndex()
    {
        // getInt returns a primitive that is auto-boxed, so this never returns null. It returns 0
        // when unset.
        return this.m_prefs.getInt("contentIndex", 0);
    }

    /**
     * Sets the contentIndex value.
     *
     * @param p_val Integer value
     */
    public void setContentIndex(Integer p_val)
    {
        SharedPreferences.Editor editor = this.m_prefs.edit();
        // p_val must not be null. putInt unboxes it and would throw a NullPointerException.
        editor.putInt("contentIndex", p_val);
        editor.commit();
    }

    /**
     * Gets the contentList value.
     *
     * @return Returns a Content List object.
     */
    public ContentList getContentList()
    {
        // The default is a JSON document with an empty items array, so ContentList.create always
        // receives input to parse, even on first run.
        String l_json = this.m_prefs.getString("contentList", "{\"items\":[], \"playlistID\":\"\"}");
        return ContentList.create(l_json);
    }

    /**
     * Sets the contentList value.
     *
     * @param p_list ContentList object
     */
    public void setContentList(ContentList p_list)
    {
        SharedPreferences.Editor editor = this.m_prefs.edit();
        // p_list must not be null, because serialize() is called on it.
        editor.putString("contentList", p_list.serialize());
        editor.commit();
    }

    /**
     * Gets the contentOffset value.
     *
     * @return Returns an Integer value.
     */
    public Integer getContentOffset()
    {
        // Returns 0 when unset and never returns null.
        return this.m_prefs.getInt("contentOffset", 0);
    }

    /**
     * Sets the contentOffset value.
     *
     * @param p_val Integer value
     */
    public void setContentOffset(Integer p_val)
    {
        SharedPreferences.Editor editor = this.m_prefs.edit();
        // p_val must not be null. Unboxing it for putInt would throw.
        editor.putInt("contentOffset", p_val);
        editor.commit();
    }

    /**
     * Gets the introContentComplete value
     *
     * @return Returns a boolean value.
     */
    public Boolean getIntroContentComplete()
    {
        return this.m_prefs.getBoolean("introContentComplete", false);
    }

    /**
     * Sets the introContentComplete value
     */
    public void setIntroContentComplete()
    {
        // This flag is only ever set to true. Nothing in this class clears it.
        SharedPreferences.Editor editor = this.m_prefs.edit();
        editor.putBoolean("introContentComplete", true);
        editor.commit();
    }

    /**
     * Gets the appStarted value.
     *
     * @return Returns a boolean value.
     */
    public Boolean getAppStarted()
    {
        return this.m_prefs.getBoolean("appStarted", false);
    }

    /**
     * Sets the appStarted value.
     */
    public void setAppStarted()
    {
        // This flag is only ever set to true. Nothing in this class clears it.
        SharedPreferences.Editor editor = this.m_prefs.edit();
        editor.putBoolean("appStarted", true);
        editor.commit();
    }

    /**
     * Gets the playlistID
     *
     * @return Returns a String value of the playlist ID.
     */
    public String getPlaylistID()
    {
        // Returns an empty string when unset. ContentListService.load leaves the playlistID
        // parameter out for that value.
        return this.m_prefs.getString("playlistID", "");
    }

    /**
     * Sets the playlistID
     *
     * @param p_val Playlist ID
     */
    public void setPlaylistID(String p_val)
    {
        SharedPreferences.Editor editor = this.m_prefs.edit();
        editor.putString("playlistID", p_val);
        editor.commit();
    }

    /**
     * Gets the previousContent value
     *
     * @return Returns a Content object.
     */
    public Content getPreviousContent()
    {
        // The null default separates "never stored" from a stored value, so this method returns
        // null and callers must check for it.
        String l_str = this.m_prefs.getString("previousContent", null);
        if(l_str != null)
        {
            return Content.create(l_str);
        }
        else
        {
            return null;
        }
    }

    /**
     * Sets the previousContent value
     *
     * @param p_content Content object
     */
    public void setPreviousContent(Content p_content)
    {
        SharedPreferences.Editor editor = this.m_prefs.edit();
        // p_content must not be null, because serialize() is called on it.
        editor.putString("previousContent", p_content.serialize());
        editor.commit();
    }

    /**
     * Gets the name of the last bitmap that was displayed
     *
     * @return Returns a String value.
     */
    public String getPreviousBitmapName()
    {
        // Returns null when no name has been stored.
        return this.m_prefs.getString("previousBitmapName", null);
    }

    /**
     * Sets the name of the last bitmap that was displayed
     *
     * @param p_name Name of bitmap
     */
    public void setPreviousBitmapName(String p_name)
    {
        SharedPreferences.Editor editor = this.m_prefs.edit();
        editor.putString("previousBitmapName", p_name);
        editor.commit();
    }

    /**
     * Sets the closed caption preference
     *
     * @param p_val Boolean value.
     */
    public void setCCEnabled(Boolean p_val)
    {
        SharedPreferences.Editor editor = this.m_prefs.edit();
        // p_val must not be null. putBoolean unboxes it.
        editor.putBoolean("ccEnabled", p_val);
        editor.commit();
    }

    /**
     * Gets the ccEnabled preference.
     *
     * @return Returns a Boolean value.
     */
    public Boolean getCCEnabled()
    {
        return this.m_prefs.getBoolean("ccEnabled", false);
    }

    /**
     * Gets the tagsCountry value
     *
     * @return Returns a String value.
     */
    public String getTagCountry()
    {
        // Read from a string resource, not from preferences. Nothing in this class can change it
        // at runtime.
        return this.m_context.getString(R.string.tagsCountry);
    }
}
