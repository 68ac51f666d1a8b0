/*
 * Stand-in for the publisher's billing (the store is not reachable here). It answers unpaid: a
 * restore finds nothing and a purchase fails. Each answer is posted as the billing's
 * notification through NSNotificationCenter.
 */
package com.telvator.bfglib.bfgpurchase;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgManager;

import java.util.List;

public class bfgPurchase
{
	private static final String TAG = "bfgPurchase";
	private static final bfgPurchase sInstance = new bfgPurchase();

	private boolean mSetUp = false;
	private boolean mInUse = false;

	public static bfgPurchase sharedInstance()
	{
		return sInstance;
	}

	private static void post(String name, Object object)
	{
		NSNotificationCenter.defaultCenter().postNotification(name, object);
	}

	public void setupService(Activity activity)
	{
		Log.d(TAG, "setupService");
		mSetUp = true;
		post("NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", null);
	}

	public void startUsingService()
	{
		Log.d(TAG, "startUsingService");
		mInUse = true;
	}

	public void resumeUsingService()
	{
		Log.d(TAG, "resumeUsingService");
		mInUse = true;
	}

	public void stopUsingService()
	{
		Log.d(TAG, "stopUsingService");
		mInUse = false;
	}

	public void cleanupService()
	{
		Log.d(TAG, "cleanupService");
		mInUse = false;
		mSetUp = false;
	}

	public void acquireProductInformation(List<String> products)
	{
		Log.d(TAG, "acquireProductInformation " + products);
		post("NOTIFICATION_PURCHASE_PRODUCTINFORMATION", null);
	}

	public void restorePurchase(String sku)
	{
		Log.d(TAG, "restorePurchase " + sku + ": nothing to restore");
		post("NOTIFICATION_RESTORE_COMPLETED", null);
	}

	public boolean beginPurchase(String sku)
	{
		if (!mSetUp || !mInUse)
		{
			Log.d(TAG, "beginPurchase " + sku + ": billing is not in use");
			return false;
		}
		Log.d(TAG, "beginPurchase " + sku + ": not paid");
		post("NOTIFICATION_PURCHASE_FAILED", sku);
		return true;
	}

	public void completePurchase(String sku)
	{
		Log.d(TAG, "completePurchase " + sku + ": not paid");
		post("NOTIFICATION_PURCHASE_FAILED", sku);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "handleActivityResult " + requestCode + ": no store activity to handle");
	}

	/** The store is the one that installed the app: Amazon's installer, or else Google. */
	public String getAppstoreName()
	{
		Activity activity = bfgManager.getParentViewController();
		String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
		return "com.amazon.venezia".equals(installer) ? "Amazon" : "Google";
	}
}
