/*
 * Keeps a process-wide table of typefaces loaded from assets under caller-chosen aliases. register
 * loads and stores a typeface, and get returns it, or logs and returns null.
 */
package com.jalsator.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class FontRegistry {

	protected static Hashtable<String, Typeface> k_fonts = new Hashtable<String, Typeface>();
	
	public static boolean register (Context context, String alias, String fontFamily) {
		
		try {
			// Registering an alias again replaces the earlier typeface. A null alias makes
			// Hashtable throw, which is logged and reported as false.
			k_fonts.put(alias, Typeface.createFromAsset(context.getAssets(), fontFamily));
			
			return true;
		} catch (Exception ex) {
			Log.e("FontRegistry", "error in registering font (" + alias + "): " + ex.getMessage());
		}
		
		return false;
		
	}
	
	public static Typeface get (String alias, Context context) {
		
		// The null check is needed because Hashtable.containsKey throws on a null key.
		if (alias == null || !k_fonts.containsKey(alias)) {
			
			Log.e("FontRegistry", "Could not get typeface: " + alias);
			
			return null;
		}
		
		return k_fonts.get(alias);
		
	}
	
}
