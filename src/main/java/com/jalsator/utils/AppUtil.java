package com.jalsator.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtil
{
	private AppUtil() {}

	/**
	 * True when the active network is connected. Needs the ACCESS_NETWORK_STATE permission.
	 */
	public static boolean hasInternetConnection(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (manager == null) ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
