package com.pelronix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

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
}
