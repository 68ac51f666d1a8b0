/*
 * Stand-in for the publisher's SDK (not available here): looks up the app's string resource of
 * a name.
 */
package com.telvator.bfglib.bfgutils;

import android.app.Activity;

import com.telvator.bfglib.bfgManager;

public class bfgUtils
{
	public static String getStringFromRes(String name)
	{
		Activity activity = bfgManager.getParentViewController();
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}
}
