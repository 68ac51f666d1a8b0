/*
 * Stand-in for the publisher's SDK (not available here): network reachability, asked of the
 * device's ConnectivityManager through the SDK's activity. 0 means not reachable.
 */
package com.telvator.bfglib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class bfgReachability
{
	public static final int NotReachable = 0;
	public static final int ReachableViaNetwork = 1;

	public static bfgReachability reachabilityForLocalWiFi()
	{
		return new bfgReachability();
	}

	public int currentReachabilityStatus()
	{
		ConnectivityManager cm = (ConnectivityManager)bfgManager.getParentViewController().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isConnected()) ? ReachableViaNetwork : NotReachable;
	}
}
