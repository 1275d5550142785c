/*
 * Maps one JSON content record to a Content object. The string overload parses the text and
 * delegates to the JSONObject overload, which fills each field with a default when its key is
 * missing, normalises card and content URLs, and turns any failure into a RuntimeException.
 */
package com.zenritec.anything.services.decoders;

import android.util.Log;

import com.zenritec.anything.data.Content;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentJSONDecoder {

    /**
     * A parse failure is logged and rethrown as a RuntimeException that carries its message.
     */
    public Content decode(String data)throws RuntimeException {

        JSONObject object = null;

        // decode jsonstring to object
        try {
            object = new JSONObject(data);
        } catch (Exception e) {
            android.util.Log.d("ContentJSONDecoder", e.getMessage());
            throw new RuntimeException(e.getMessage());
        }

        // parse object values to Content object
        return this.decode(object);
    }

    /**
     * Only actionWord and contentURL are required; a missing one makes getString throw, which
     * surfaces as a RuntimeException.
     */
    public Content decode(JSONObject data)throws RuntimeException {

        Content content = new Content();

        try {
            JSONArray property;
            if(data.has("property")) {
                property = data.getJSONArray("property");
                // Two or more properties collapse to "Cross Property"; one is used as is; an empty
                // array makes get(0) throw and fails the whole decode.
                if (property.length() > 1) {
                    content.property = "Cross Property";
                } else {
                    content.property = property.get(0).toString();
                }
            } else {
                content.property = "";
            }

            if(data.has("name")){
                content.name = data.getString("name");
            }else{
                content.name = "";
            }

            if(data.has("postLikeAD")){
                content.postLikeAD = data.getBoolean("postLikeAD");
            }else{
                content.postLikeAD = false;
            }

            if(data.has("adSlot")){
                content.adSlot = data.getBoolean("adSlot");
            }else{
                content.adSlot = false;
            }

            // "contentID" wins over "id"; with neither the id is empty.
            if(data.has("contentID")) {
                content.contentID = data.getString("contentID");
            }else{
                if(data.has("id")) {
                    content.contentID = data.getString("id");
                }else{
                    content.contentID = "";
                }
            }

            content.actionWord = data.getString("actionWord");

            if(data.has("contentType")) {
                content.contentType = data.getString("contentType");
            }else{
                content.contentType = "";
            }

            if(data.has("subType")) {
                content.subType = data.getString("subType");
            }else{
                content.subType = "";
            }

            content.contentURL = data.getString("contentURL");

            if(data.has("sponsorFlag")) {
                content.sponsorFlag = data.getBoolean("sponsorFlag");
            }else{
                content.sponsorFlag = false;
            }

            if(data.has("sponsoredImage")){
                content.sponsoredImage = data.getString("sponsoredImage");
            }else{
                content.sponsoredImage = "";
            }

            if(data.has("postLikeText")) {
                content.postLikeText = data.getString("postLikeText");
            }else{
                content.postLikeText = "";
            }

            if(data.has("postLikeURL")) {
                content.postLikeURL = data.getString("postLikeURL");
                // The literal text "undefined" is treated the same as an absent URL.
                if(content.postLikeURL.equals("undefined")){
                    content.postLikeURL = "";

                }
            }else{
                content.postLikeURL = "";
            }

            // A plain Object serves as a marker: when neither spelling of the key exists it
            // matches neither class check below and the field becomes null.
            Object contentCardURL = new Object();
            if(data.has("contentCardURL")){
                contentCardURL = data.get("contentCardURL");
            }else if(data.has("contentCardUrl")){
                contentCardURL = data.get("contentCardUrl");
            }

            // Exact class checks, so a number or nested object also yields null; for an array only
            // the first entry is kept, and an empty array gives "".
            if (contentCardURL.getClass() == String.class){
                content.contentCardURL = (String) contentCardURL;
            }else if(contentCardURL.getClass() == JSONArray.class){
                content.contentCardURL = ((JSONArray)contentCardURL).optString(0);
            }else{
                content.contentCardURL = null;
            }

            // content URLs not starting with http:// or https:// are treated as local files
            if (content.contentURL.indexOf("http://") != 0 && content.contentURL.indexOf("https://") != 0) {
                content.contentURL = "file://" + content.contentURL;
            }

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }

        return content;
    }
}
