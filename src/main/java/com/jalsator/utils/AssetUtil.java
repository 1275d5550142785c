/*
 * Reads a text file from the app's assets into one string through a BufferedReader. Each line is
 * appended without its line terminator, so line breaks are dropped, and exceptions are caught
 * rather than thrown.
 */
package com.jalsator.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtil {
	
	public static String getFileAsString(Context context, String filePath){
		StringBuilder builder = new StringBuilder();
		String nextLine = "";

		try {
			InputStream stream = context.getAssets().open(filePath);
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

			while ((nextLine = reader.readLine()) != null) {
				builder.append(nextLine);
			}

			reader.close();

			return builder.toString();
		} catch (Exception e) {
			return nextLine;
		}
	}
}
