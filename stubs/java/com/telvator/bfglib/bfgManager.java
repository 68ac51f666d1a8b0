/*
 * Stand-in for the publisher's SDK (not available here): its life cycle and its pages. It keeps
 * the activity that it was started with, and, as the SDK does once its start-up screens are done,
 * posts the cold-start notification through the main thread's queue.
 */
package com.telvator.bfglib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class bfgManager
{
	private static final String TAG = "bfgManager";

	private static Activity sParentViewController;
	private static final bfgManager sInstance = new bfgManager();

	public static bfgManager sharedInstance()
	{
		return sInstance;
	}

	public static Activity getParentViewController()
	{
		return sParentViewController;
	}

	public static void activityCreated(Activity activity)
	{
		Log.d(TAG, "activityCreated");
	}

	public static void initializeWithActivity(Activity activity, Bundle savedInstanceState)
	{
		Log.d(TAG, "initializeWithActivity");
		sParentViewController = activity;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				NSNotificationCenter.defaultCenter().postNotification("BFGPROMODASHBOARD_NOTIFICATION_CONTINUE", null);
			}
		});
	}

	public static void pause(Activity activity)
	{
		Log.d(TAG, "pause");
		NSNotificationCenter.defaultCenter().postNotification("bfg_app_pause", null);
	}

	public static void resume(Activity activity)
	{
		Log.d(TAG, "resume");
		NSNotificationCenter.defaultCenter().postNotification("bfg_app_resume", null);
	}

	public static void stop(Activity activity)
	{
		Log.d(TAG, "stop");
	}

	public static void destroy()
	{
		Log.d(TAG, "destroy");
		NSNotificationCenter.defaultCenter().removeAllObservers();
		sParentViewController = null;
	}

	public static void activityFinished(Activity activity)
	{
		Log.d(TAG, "activityFinished");
	}

	public void showPrivacy()
	{
		Log.d(TAG, "showPrivacy");
	}

	public void showSupport()
	{
		Log.d(TAG, "showSupport");
	}

	public void showTerms()
	{
		Log.d(TAG, "showTerms");
	}

	public void showMoreGames()
	{
		Log.d(TAG, "showMoreGames");
	}
}
