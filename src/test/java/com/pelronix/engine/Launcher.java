package com.pelronix.engine;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app on Robolectric and does Android's part, no more: BaseActivity starts as the
 * launcher starts it, the user grants the storage permission, the game surface is created, and
 * the log (the engine's calls under ERSEngine::native) is printed. Not in the default test run:
 * mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher extends GameTestSupport
{
	@Test
	public void start()
	{
		ShadowLog.stream = System.out;
		launch(true);

		SurfaceHolder holder = createdHolder();
		surfaceCallback().surfaceCreated(holder);
		surfaceCallback().surfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 720);
	}
}
