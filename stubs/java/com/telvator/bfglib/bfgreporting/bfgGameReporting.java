/*
 * Stand-in for the publisher's SDK (not available here): game analytics. Each event is recorded
 * in the log, with its argument.
 */
package com.telvator.bfglib.bfgreporting;

import android.util.Log;

public class bfgGameReporting
{
	private static final bfgGameReporting sInstance = new bfgGameReporting();

	public static bfgGameReporting sharedInstance()
	{
		return sInstance;
	}

	private void record(String event)
	{
		Log.i("bfgGameReporting", event);
	}

	public void logGameCompleted() { record("gameCompleted"); }

	public void logLevelStart(String levelName) { record("levelStart " + levelName); }

	public void logLevelFinished(String levelName) { record("levelFinished " + levelName); }

	public void logMiniGameStart(String miniGameName) { record("miniGameStart " + miniGameName); }

	public void logMiniGameFinished(String miniGameName) { record("miniGameFinished " + miniGameName); }

	public void logMiniGameSkipped(String miniGameName) { record("miniGameSkipped " + miniGameName); }

	public void logOptionsShown() { record("optionsShown"); }

	public void logMainMenuShown() { record("mainMenuShown"); }

	public void logRateMainMenuCanceled() { record("rateMainMenuCanceled"); }

	public void logPurchaseMainMenuShown() { record("purchaseMainMenuShown"); }

	public void logPurchasePayWallShown(String placement) { record("purchasePayWallShown " + placement); }
}
