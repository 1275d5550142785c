/*
 * View intent for a parsed URL string; createAndStart builds one and starts it from the given
 * context.
 */
package com.jalsator.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class URLIntent extends Intent
{
	public URLIntent(final String url)
	{
		super(Intent.ACTION_VIEW, Uri.parse(url));
	}
	
	public static void createAndStart(final Context context, final String uri)
	{
		context.startActivity(new URLIntent(uri));
	}
	
}
