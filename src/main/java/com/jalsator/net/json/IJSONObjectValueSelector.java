package com.jalsator.net.json;

import org.json.JSONObject;

/**
 * Picks one string value out of a JSONObject.
 */
public interface IJSONObjectValueSelector {

	String get(JSONObject input);
}
