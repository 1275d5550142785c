/*
 * Turns a JSON string into a model or a list of models. The string is parsed once: an object goes
 * to the subclass's decode(JSONObject), and an array is decoded element by element into an
 * ArrayList.
 */
package com.jalsator.net.json;

import com.jalsator.net.IStringDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AbstractJSONDecoder<M> implements IStringDecoder, IJSONDecoder {

    /**
     * Any other top-level value, such as a bare number or string, fails the cast to JSONArray, and
     * that error is rethrown to the caller.
     */
    public Object decode(String data) throws Throwable {

        try {

            // extract an object from json string

            Object raw = new JSONTokener(data).nextValue();

            // is json object?

            if (raw instanceof JSONObject) {

                // return model json object

                return decode((JSONObject)raw);

            } else {

                // return models json array

                return decode((JSONArray)raw);

            }

        } catch (Throwable t) {
            throw t;
        }

    }

    public ArrayList<?> decode(JSONArray input) throws Throwable {

        ArrayList<M> list = new ArrayList<M>();

        try {

            for (int i=0; i < input.length(); i++) {

                try {

                    // An element that is not an object, or whose decode throws, is skipped, so an
                    // array of model, 5, model gives a list of two models.
                    list.add( (M) decode( input.getJSONObject(i) ) );

                } catch (Throwable t) {
                    // do nothing, move on
                }

            }

        } catch (Throwable t) {
            throw t;
        }


        return list;

    }

    abstract public Object decode(JSONObject input) throws Throwable;

}
