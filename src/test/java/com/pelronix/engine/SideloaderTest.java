/*
 * Robolectric tests of the game's launch with an expansion file. An OBB in the app's obb folder
 * whose length equals the "expansion" meta-data starts the engine with that file. Any other file
 * brings up a SideloaderView over the content, which shows the download service's state and
 * progress. The refusing path runs through the real service and licence check. The completed path
 * is driven by calling the view's client callbacks directly.
 */
package com.pelronix.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SideloaderTest extends GameTestSupport
{
	private GoogleDownloaderService service;

	/** The system's part: the download service that a bind reaches. */
	@Before
	public void runDownloadService()
	{
		service = Robolectric.buildService(GoogleDownloaderService.class).create().get();
		// Robolectric does not run a real bind, so any bindService for this component is answered
		// with this instance's Messenger binder.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), GoogleDownloaderService.class), service.onBind(null));
	}

	private static File obb()
	{
		String pkg = app().getPackageName();
		// mkdirs is needed because Robolectric's external storage starts empty.
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
		dir.mkdirs();
		// The name follows the main.<version>.<package>.obb pattern with version 1.
		return new File(dir, "main.1." + pkg + ".obb");
	}

	/**
	 * Gives null once the view has been removed; the tests rely on this to check that it is gone.
	 */
	private SideloaderView sideloader()
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
		{
			if (content.getChildAt(i) instanceof SideloaderView)
			{
				return (SideloaderView)content.getChildAt(i);
			}
		}
		return null;
	}

	private String status()
	{
		// The status text is child 0 of the view's inner group; the progress bar is child 1 and
		// the button is child 2.
		return ((TextView)((ViewGroup)sideloader().getChildAt(0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void anObbOfTheExpectedSizeIsTheGamesData() throws Exception
	{
		File obb = GalleryTest.zip(obb());
		// The size is set to the zip's own length, so the launch's size check matches.
		metaData().putInt("expansion", (int)obb.length());
		launch(true);

		assertTrue(engine().get(0).startsWith("nativeOnCreate " + obb.getAbsolutePath() + " "));
		helpers().saveImageToGallery("c.png", "From the OBB");
		assertArrayEquals(GalleryTest.ZIPPED_IMAGE, Files.readAllBytes(new File(GalleryTest.pictures(), "Enchanted_c.png").toPath()));
	}

	@Test
	public void aWrongObbShowsTheSideloaderWhichReportsTheRefusedLicenceAndQuits() throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(obb()))
		{
			// Five bytes against an expected 1234, so the file is refused.
			out.write(new byte[5]);
		}
		metaData().putInt("expansion", 1234);
		launch(true);
		assertEquals("Waiting for the download to start", status());

		controller.pause().stop().start().resume();
		idle();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(GoogleDownloaderService.class.getName(), started.getComponent().getClassName());
		// Started services are only recorded, so the recorded intent is handed to the service by
		// hand.
		service.onStartCommand(started, 0, 1);
		// Messages between the service and the view go through main-looper Handlers and arrive
		// only when the looper idles.
		idle();
		assertEquals("Download failed: this copy of the game is not licensed", status());

		((ViewGroup)sideloader().getChildAt(0)).getChildAt(2).performClick();
		assertTrue(activity.isFinishing());
		assertNull(sideloader());
		// The engine received no call at all.
		assertEquals(Collections.emptyList(), engine());
	}

	@Test
	public void aCompletedDownloadStartsTheGame()
	{
		metaData().putInt("expansion", 1234);
		launch(true);
		SideloaderView view = sideloader();

		view.onDownloadProgress(new DownloadProgressInfo(2000, 500));
		ProgressBar bar = (ProgressBar)((ViewGroup)view.getChildAt(0)).getChildAt(1);
		// A DownloadProgressInfo of total 2000 and progress 500 sets the bar's max to 2000 and its
		// progress to 500.
		assertEquals(500, bar.getProgress());
		assertEquals(2000, bar.getMax());
		view.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);

		assertNull(sideloader());
		// The one unbound connection is the view's bind to the download service.
		assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
		assertTrue(engine().get(0).startsWith("nativeOnCreate "));
	}

	@Test
	public void theAlarmStartsTheDownloadService()
	{
		app().sendBroadcast(new Intent(app(), GoogleDownloadAlarmReceiver.class));
		// The broadcast reaches the receiver only when the looper idles.
		idle();

		assertEquals(GoogleDownloaderService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}
}
