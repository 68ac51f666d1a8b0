/*
 * Checks what a launch sends to the engine: nativeOnCreate with the APK path, the files folder,
 * the language and the helper and activity objects, followed by startNativeLoop. It also checks
 * that a denied storage prompt shows a toast and still starts the game, that a later CONTINUE
 * notification starts nothing more, and which language code the game receives.
 */
package com.pelronix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.telvator.bfglib.NSNotificationCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends GameTestSupport
{
	@Test
	public void grantedLaunchCreatesTheGameAndMakesTheSurfaceTheContent()
	{
		launch(true);

		String files = activity.getFilesDir().getAbsolutePath();
		assertEquals(Arrays.asList("nativeOnCreate " + activity.getPackageResourcePath() + " " + files + " en helpers activity", "startNativeLoop"), engine());
		assertTrue(surface() instanceof BaseActivity.ERSSurfaceView);
	}

	@Test
	public void deniedLaunchSaysWhyAndStillStartsTheGame()
	{
		launch(false);

		assertEquals("Go to the Applications Manager and enable the Storage permission for this game in order to play it.", ShadowToast.getTextOfLatestToast());
		// Index 1 because nativeOnCreate is always logged first.
		assertEquals("startNativeLoop", engine().get(1));
	}

	@Test
	public void aSecondColdStartStartsNothingMore()
	{
		launch(true);
		ShadowLog.clear();

		NSNotificationCenter.defaultCenter().postNotification("BFGPROMODASHBOARD_NOTIFICATION_CONTINUE", null);

		assertEquals(Collections.emptyList(), engine());
	}

	@Test
	public void theGameGetsItsLanguageOrEnglish()
	{
		// Each pair is the device locale and the code the game is expected to get; a language
		// outside the game's set, es here, falls back to en.
		String[][] cases = { { "fr", "fr" }, { "de", "de" }, { "ru", "ru" }, { "es", "en" } };
		for (String[] c : cases)
		{
			RuntimeEnvironment.setQualifiers(c[0]);
			ShadowLog.clear();
			// Revoking the grant from the previous pass makes the activity ask again, which
			// launch() asserts.
			shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			launch(true);
			assertTrue(c[0], engine().get(0).endsWith(" " + c[1] + " helpers activity"));
			// Destroying the activity lets the next pass build a fresh one; destroy() also keeps
			// onDestroy's exit from ending the run.
			destroy();
		}
	}
}
