package com.jalsator.net.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Decodes parsed JSON: an object into one model, an array into a list of models.
 */
public interface IJSONDecoder {

    ArrayList<?> decode(JSONArray input) throws Throwable;

    Object decode(JSONObject input) throws Throwable;
}
