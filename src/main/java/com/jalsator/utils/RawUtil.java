/*
 * Reads a raw resource into a String using the platform default charset, with the buffer sized
 * from available(); any exception yields an empty string.
 */
package com.jalsator.utils;

import android.content.Context;

import java.io.InputStream;

/**
 * Class used to pull data from raw.
 *
 */
public class RawUtil 
{
	public static String getText(Context context, int resource_id)
	{
		try
		{
			InputStream in = context.getResources().openRawResource(resource_id);
			byte [] buffer = new byte [in.available()];
			in.read(buffer);
			in.close();
			return new String(buffer);
		}catch (Exception e) {
			return "";
		}
	}
}
