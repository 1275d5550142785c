/*
 * Picks one string from a JSON object of per-platform values, using a fixed key order that depends
 * on the screen type; the no-argument constructor uses PHONE.
 */
package com.jalsator.net.json;

import com.jalsator.app.ScreenType;

import org.json.JSONObject;

public class JSONObjectPlatformValueSelector implements IJSONObjectValueSelector {
	
	protected ScreenType m_screenType;

	public JSONObjectPlatformValueSelector() {
		m_screenType = ScreenType.PHONE;
	}

	public JSONObjectPlatformValueSelector(ScreenType screenType) {
		m_screenType = screenType;
	}

	@Override
	public String get(JSONObject input) {
		
		// Only a TABLET_LARGE screen checks android_tablet. Other screens, and a large tablet
		// without that key, fall through to android_phone, then android, then default, and get
		// null when none is present.
		if (m_screenType == ScreenType.TABLET_LARGE && input.has("android_tablet")) {
	        return input.optString("android_tablet");
		}
		else if (input.has("android_phone")) {
            return input.optString("android_phone");
        } else if (input.has("android")) {
            return input.optString("android");
        } else if (input.has("default")) {
            return input.optString("default");
        }

        return null;

	}

	public void setScreenType(ScreenType screenType) {
		m_screenType = screenType;
	}

}
