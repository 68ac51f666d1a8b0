/*
 * Checks the helper calls that reach the SDK services. Web pages open through bfgManager when
 * online and show a non-cancelable "No connection" dialog when offline. Rating opens the store
 * page, feedback marks the prompt declined, and the newsletter is sent only with an address.
 * Reporting calls carry their arguments, and ads change state only when the state really changes.
 * Each test starts from a launch with storage granted and a cleared log.
 */
package com.pelronix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest extends GameTestSupport
{
	private BFGHelpers helpers;

	@Before
	public void startGame() throws Exception
	{
		launch(true);
		helpers = helpers();
		ShadowLog.clear();
	}

	@Test
	public void pagesOpenOnlineAndOfflineShowsAClosableDialog()
	{
		assertTrue(helpers.isInternetAvailible());
		helpers.showPrivacy();
		helpers.showSupport();
		helpers.showTerms();
		helpers.showMoreGames();
		assertEquals(Arrays.asList("showPrivacy", "showSupport", "showTerms", "showMoreGames"), logs("bfgManager"));

		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(helpers.isInternetAvailible());
		// More Games is left out of the offline loop; the final count of 4 shows that the offline
		// pages logged nothing to bfgManager.
		for (Runnable page : new Runnable[] { helpers::showPrivacy, helpers::showSupport, helpers::showTerms })
		{
			page.run();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("No connection", shadowOf(dialog).getTitle());
			assertEquals(activity.getString(com.telvator.fbecgoogfull.R.string.no_connection), shadowOf(dialog).getMessage());
			assertFalse(shadowOf(dialog).isCancelable());
			assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			// OK has to dismiss the dialog, because back cannot.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertFalse(dialog.isShowing());
		}
		assertEquals(4, logs("bfgManager").size());
	}

	@Test
	public void ratingOpensTheStorePageOnce()
	{
		assertFalse(helpers.alreadyRatedOrDeclined());

		helpers.mainMenuRate();

		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store intent targets this app's own package through the market: scheme.
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
		assertTrue(helpers.alreadyRatedOrDeclined());
	}

	@Test
	public void declinedRatingIsNotOfferedAgainAndEventsReachTheSdk()
	{
		// Each event is logged with a running count, 1 and then 2, and neither one marks the
		// prompt answered.
		helpers.userDidSignificantEvent();
		helpers.userDidSignificantEvent();
		assertFalse(helpers.alreadyRatedOrDeclined());

		// Choosing feedback counts as declining, so the rating prompt is not offered again.
		helpers.mainMenuFeedback();

		assertTrue(helpers.alreadyRatedOrDeclined());
		assertEquals(Arrays.asList("userDidSignificantEvent 1", "userDidSignificantEvent 2", "mainMenuGiveFeedback"), logs("bfgRating"));
	}

	private void signUp(String address)
	{
		helpers.showNewsLetter();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)shadowOf(dialog).getView()).setText(address);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void theNewsletterIsSentOnlyWithAnAddress()
	{
		// An address made only of spaces counts as no address, and nothing is sent.
		signUp("  ");
		assertFalse(helpers.getNewsLetterSent());

		signUp("player@example.org");
		assertTrue(helpers.getNewsLetterSent());
	}

	@Test
	public void reportingCallsReachTheSdkWithTheirArguments()
	{
		helpers.logGameCompleted();
		helpers.logLevelStart("level1");
		helpers.logLevelFinished("level1");
		helpers.logMiniGameStart("puzzle");
		helpers.logMiniGameFinished("puzzle");
		helpers.logMiniGameSkipped("maze");
		helpers.logOptionsShown();
		helpers.logMainMenuShown();
		helpers.logRateMainMenuCanceled();
		helpers.logPurchaseMainMenuShown();
		helpers.logPurchasePayWallShown();

		// purchasePayWallShown is logged with "paywall", although the helper takes no argument.
		assertEquals(Arrays.asList("gameCompleted", "levelStart level1", "levelFinished level1", "miniGameStart puzzle",
				"miniGameFinished puzzle", "miniGameSkipped maze", "optionsShown", "mainMenuShown", "rateMainMenuCanceled",
				"purchaseMainMenuShown", "purchasePayWallShown paywall"), logs("bfgGameReporting"));
	}

	@Test
	public void adsChangeStateOncePerChange()
	{
		// Trace: the first start logs "do start ads now" while the second only logs its request;
		// hideAds goes through stopAds, so a hide after a stop adds no "do stop", but a hide while
		// ads run does.
		helpers.startAds(1);
		helpers.startAds(2);
		helpers.stopAds();
		helpers.hideAds();
		helpers.startAds(1);
		helpers.hideAds();

		assertEquals(Arrays.asList("startAds 1", "do start ads now", "startAds 2", "stopAds", "do stop ads now", "hideAds", "stopAds",
				"startAds 1", "do start ads now", "hideAds", "stopAds", "do stop ads now"), logs("ERSEngine::BFGHelpers"));
	}
}
