/*
 * Checks the in-app purchase path of a freemium build, which is one with "iap" meta-data naming
 * the SKU. At launch the purchase service is set up, product data is fetched, a restore is tried
 * and the service is started. Only a restore or a purchase of that SKU unlocks the game, which
 * sends engine event 2001 and saves a widescreen preference. Every purchase attempt sends 2002, an
 * offline attempt shows a dialog worded for the store that installed the app, and service use
 * follows pause, stop and destroy, as the bfgPurchase log shows.
 */
package com.pelronix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.telvator.bfglib.NSNotificationCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends GameTestSupport
{
	private static void post(String name, Object object)
	{
		NSNotificationCenter.defaultCenter().postNotification(name, object);
	}

	private BaseActivity launchFreemium()
	{
		// The key has to be in place before launch, because the setup calls are made while the
		// activity starts.
		metaData().putString("iap", SKU);
		launch(true);
		ShadowLog.clear();
		return activity;
	}

	@Test
	public void billingStartsWithTheSdkAndOnlyARestoreOfThisSkuUnlocksTheGame()
	{
		metaData().putString("iap", SKU);
		launch(true);
		assertEquals(Arrays.asList("setupService", "acquireProductInformation [" + SKU + "]", "restorePurchase " + SKU + ": nothing to restore",
				"startUsingService"), logs("bfgPurchase"));
		assertFalse(activity.isGamePurchased());

		post("NOTIFICATION_RESTORE_SUCCEEDED", SKU);
		post("NOTIFICATION_PURCHASE_GETUSERID_SUCCEEDED", null);
		// The user-id notification between SUCCEEDED and COMPLETED leaves the game locked, and a
		// restore of another SKU counts for nothing.
		post("NOTIFICATION_RESTORE_COMPLETED", null);
		post("NOTIFICATION_RESTORE_SUCCEEDED", "another.sku");
		post("NOTIFICATION_RESTORE_COMPLETED", null);
		assertFalse(activity.isGamePurchased());
		assertFalse(engine().contains("nativeSystemEvent 2001"));

		post("NOTIFICATION_RESTORE_SUCCEEDED", SKU);
		post("NOTIFICATION_RESTORE_COMPLETED", null);
		// Unlocking also stores widescreen=true in the cached_data1 preferences.
		assertTrue(activity.getSharedPreferences("cached_data1", 0).getBoolean("widescreen", false));
		assertTrue(engine().contains("nativeSystemEvent 2001"));
	}

	@Test
	public void purchaseFromTheGameReachesTheStoreAndOnlyThisSkuUnlocks() throws Exception
	{
		launchFreemium();
		BFGHelpers helpers = helpers();
		assertTrue(helpers.isFreemiumBuild());

		helpers.beginPurchaseDefaultProduct();
		assertTrue(logs("bfgPurchase").contains("beginPurchase " + SKU + ": not paid"));
		// Starting a purchase sends 2002 to the engine before any answer from the store.
		assertEquals(Arrays.asList("nativeSystemEvent 2002"), engine());

		ShadowLog.clear();
		// A failure sends nothing, a success for another SKU sends only 2002 again, and only a
		// success for this SKU adds 2001.
		post("NOTIFICATION_PURCHASE_FAILED", SKU);
		assertEquals(Collections.emptyList(), engine());
		post("NOTIFICATION_PURCHASE_SUCCEEDED", "another.sku");
		assertEquals(Arrays.asList("nativeSystemEvent 2002"), engine());
		post("NOTIFICATION_PURCHASE_SUCCEEDED", SKU);
		assertEquals(Arrays.asList("nativeSystemEvent 2002", "nativeSystemEvent 2001"), engine());
		assertTrue(activity.isGamePurchased());
		// After an unlock the build no longer reports itself as freemium.
		assertFalse(helpers.isFreemiumBuild());
		assertTrue(helpers.isGamePurchased());
	}

	@Test
	public void offlinePurchaseShowsTheStoreOfflineDialog() throws Exception
	{
		launchFreemium();
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the purchase is not passed to the store; the dialog appears and
		// the engine still gets 2002.
		shadowOf(cm).setActiveNetworkInfo(null);

		helpers().beginPurchaseDefaultProduct();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No connection", shadowOf(dialog).getTitle());
		assertEquals(activity.getString(com.telvator.fbecgoogfull.R.string.no_connection_store_google), shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(Arrays.asList("nativeSystemEvent 2002"), engine());

		// An installer of com.amazon.venezia switches the dialog to the Amazon wording.
		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.amazon.venezia");
		helpers().beginPurchaseDefaultProduct();
		assertEquals(activity.getString(com.telvator.fbecgoogfull.R.string.no_connection_store_amazon), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aFullBuildHasNothingToBuy() throws Exception
	{
		launch(true);
		ShadowLog.clear();

		// Without "iap" the game already counts as purchased: purchase sends 2002 and makes no SDK
		// call.
		activity.purchase();

		assertEquals(Arrays.asList("nativeSystemEvent 2002"), engine());
		assertTrue(helpers().isGamePurchased());
		assertEquals(Collections.emptyList(), logs("bfgPurchase"));
	}

	@Test
	public void aPromotionStartsThePurchase()
	{
		launchFreemium();

		// This placement notification starts the same purchase the game would.
		post("BFG_NOTIFICATION_PLACEMENT_CONTENT_START_PURCHASE", null);

		assertEquals(Arrays.asList("beginPurchase " + SKU + ": not paid"), logs("bfgPurchase"));
		assertEquals(Arrays.asList("nativeSystemEvent 2002"), engine());
	}

	@Test
	public void billingFollowsTheActivity() throws Exception
	{
		launchFreemium();

		controller.pause();
		// A purchase made while paused is refused, because pausing stops service use.
		helpers().beginPurchaseDefaultProduct();
		assertEquals(Arrays.asList("nativeSystemEvent 1007", "nativeSystemEvent 1001", "nativeSystemEvent 2002"), engine());
		controller.resume();
		activity.onActivityResult(7, Activity.RESULT_OK, null);
		controller.pause().stop().start();
		destroy();

		// The sequence also shows the activity result passed on with its request code 7, start
		// calling startUsingService, and destroy ending with cleanupService.
		assertEquals(Arrays.asList("stopUsingService", "beginPurchase " + SKU + ": billing is not in use", "resumeUsingService",
				"resumeUsingService", "handleActivityResult 7: no store activity to handle", "stopUsingService", "startUsingService",
				"cleanupService"), logs("bfgPurchase"));
	}
}
