/*
 * Extracts the integer "count" from a JSON object string. Any parse, cast or missing-key failure
 * is rethrown as a RuntimeException that carries only the original message.
 */
package com.jalsator.social.twitter;

import com.jalsator.net.IStringDecoder;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TweetCountJSONDecoder implements IStringDecoder {

    public Object decode(String input) throws RuntimeException {

        try {

            JSONObject json = (JSONObject)new JSONTokener(input).nextValue();

            return json.getInt("count");

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }

    }
}
