// Stand-in for the Crosswalk web renderer: its process-wide switches, kept in memory (unset is false).
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    protected static final Map<String, Boolean> k_VALUES = new HashMap<>();

    public static synchronized boolean getValue(String key) { return Boolean.TRUE.equals(k_VALUES.get(key)); }

    public static synchronized void setValue(String key, boolean value) { k_VALUES.put(key, value); }
}
