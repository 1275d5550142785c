/*
 * Extracts a list of card fingerprints from a verify-cards response, accepting either the plural
 * or singular wrapper key and rejecting any status other than Success.
 */
package com.zenritec.anything.services.decoders;

import com.jalsator.net.json.AbstractJSONDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentVerificationJSONDecoder extends AbstractJSONDecoder<ArrayList<String>> {

    @Override
    public ArrayList<String> decode(JSONObject data) throws RuntimeException {
        JSONObject rspObj;
        try{

            // The plural key is checked first; if neither key exists getJSONObject throws and the
            // method returns null.
            if(data.has("getVerifyCardsResponse"))
                rspObj = data.getJSONObject("getVerifyCardsResponse");
            else
                rspObj = data.getJSONObject("getVerifyCardResponse");


            // A non-success status is raised with the server message so it follows the same
            // null-returning path as parse errors.
            if(!rspObj.optString("status").equalsIgnoreCase("Success")){
                String message = rspObj.optString("message");
                throw new Exception(message);
            }

            ArrayList<String> items = new ArrayList<String>();
            JSONArray itemsJSONArray = rspObj.getJSONArray("card");

            for (int i = 0; i < itemsJSONArray.length(); i++) {
                JSONObject contentObject = itemsJSONArray.getJSONObject(i);
                String url = contentObject.optString("contentURL");

                // Each entry is the decimal hash of its contentURL, so it can only be matched
                // against other URLs hashed the same way; a missing URL hashes the empty string.
                items.add(String.valueOf(url.hashCode()));
            }

            return items;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Null means the response was malformed or unsuccessful, as opposed to an empty list of
        // cards.
        return null;
    }
}
