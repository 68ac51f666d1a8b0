/*
 * Stand-in for the publisher's SDK (not available here): the rating prompt. The main menu's rate
 * button is offered until the player rated the app (its store page is opened) or declined;
 * both are kept in the app's preferences.
 */
package com.telvator.bfglib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class bfgRating
{
	private static final String TAG = "bfgRating";
	private static final bfgRating sInstance = new bfgRating();

	public static bfgRating sharedInstance()
	{
		return sInstance;
	}

	private static SharedPreferences preferences()
	{
		return bfgManager.getParentViewController().getSharedPreferences("bfgRating", 0);
	}

	public boolean canShowMainMenuRateButton()
	{
		return !preferences().getBoolean("rated_or_declined", false);
	}

	public void mainMenuRateApp()
	{
		Activity activity = bfgManager.getParentViewController();
		Log.d(TAG, "mainMenuRateApp");
		preferences().edit().putBoolean("rated_or_declined", true).commit();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}

	public void mainMenuGiveFeedback(Activity activity)
	{
		Log.d(TAG, "mainMenuGiveFeedback");
		preferences().edit().putBoolean("rated_or_declined", true).commit();
	}

	public void userDidSignificantEvent(Activity activity)
	{
		int count = preferences().getInt("significant_events", 0) + 1;
		preferences().edit().putInt("significant_events", count).commit();
		Log.d(TAG, "userDidSignificantEvent " + count);
	}
}
