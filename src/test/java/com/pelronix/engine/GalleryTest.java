/*
 * Checks saveImageToGallery: with storage permission it copies the named image, from the APK
 * assets or from the zip given to setObbPath, into the public Pictures folder, adds a MediaStore
 * row and shows a checkmark toast. Without permission it asks first and saves only once the user
 * grants it. A missing image leaves no file, no row and no toast. Rows are read back from the
 * insert statements the content resolver records.
 */
package com.pelronix.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.telvator.fbecgoogfull.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends GameTestSupport
{
	/**
	 * Only byte equality with the saved file is checked.
	 */
	static final byte[] ZIPPED_IMAGE = { 1, 2, 3, 4, 5 };

	static File pictures()
	{
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Creating the folder makes list() return an empty array rather than null when nothing was
		// saved.
		dir.mkdirs();
		return dir;
	}

	static byte[] asset(String name) throws Exception
	{
		try (InputStream in = app().getAssets().open(name))
		{
			return in.readAllBytes();
		}
	}

	/** A zip laid out as the OBB is: the images under assets/. */
	static File zip(File file) throws Exception
	{
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file)))
		{
			// The decoy entry comes first, so the zip lookup has to match the entry by name;
			// entries carry the assets/ prefix while the game asks for the bare name.
			out.putNextEntry(new ZipEntry("assets/other.png"));
			out.write(new byte[] { 9 });
			out.putNextEntry(new ZipEntry("assets/c.png"));
			out.write(ZIPPED_IMAGE);
		}
		return file;
	}

	/**
	 * Robolectric's fake media store refuses "_data", as it is for apps with scoped storage; this
	 * app targets SDK 28 and may write it. Without that fake, the resolver records each insert.
	 */
	@Before
	public void recordMediaStoreRows()
	{
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
	}

	private List<ShadowContentResolver.InsertStatement> rows()
	{
		return shadowOf(activity.getContentResolver()).getInsertStatements();
	}

	@Test
	public void withPermissionTheImageIsSavedFromTheAssetsOrTheZip() throws Exception
	{
		launch(true);
		BFGHelpers helpers = helpers();
		File pictures = pictures();

		helpers.saveImageToGallery("shots/a.png", "Shot A");

		// The saved name is "Enchanted_" plus the last path segment: "shots/a.png" becomes
		// Enchanted_a.png, with the folder dropped.
		File saved = new File(pictures, "Enchanted_a.png");
		assertArrayEquals(asset("shots/a.png"), Files.readAllBytes(saved.toPath()));
		ShadowContentResolver.InsertStatement row = rows().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
		ContentValues values = row.getContentValues();
		assertEquals("Shot A", values.getAsString(MediaStore.Images.Media.TITLE));
		assertEquals("Shot A", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		// The row is typed image/jpeg even though the file is a png.
		assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
		assertEquals(saved.length(), (long)values.getAsLong(MediaStore.Images.Media.SIZE));
		// BUCKET_ID is the hash of the lowercased folder path, and the bucket name is the
		// lowercased folder name.
		assertEquals(pictures.toString().toLowerCase().hashCode(), (int)values.getAsInteger(MediaStore.Images.ImageColumns.BUCKET_ID));
		assertEquals(pictures.getName().toLowerCase(), values.getAsString(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
		assertEquals(saved.getAbsolutePath(), values.getAsString("_data"));
		// The confirmation toast carries an ImageView with the checkmark drawable instead of text.
		ImageView checkmark = (ImageView)ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.checkmark, shadowOf(checkmark.getDrawable()).getCreatedFromResId());

		helpers.setObbPath(zip(new File(activity.getCacheDir(), "images.zip")).getPath());
		// With an OBB path set, "c.png" is read from the zip's assets/c.png, and the save adds a
		// second row.
		helpers.saveImageToGallery("c.png", "Shot C");
		assertArrayEquals(ZIPPED_IMAGE, Files.readAllBytes(new File(pictures, "Enchanted_c.png").toPath()));
		assertEquals(2, rows().size());
	}

	@Test
	public void withoutPermissionTheSaveWaitsForTheAnswer() throws Exception
	{
		launch(false);
		BFGHelpers helpers = helpers();
		File saved = new File(pictures(), "Enchanted_a.png");

		helpers.saveImageToGallery("shots/a.png", "Denied");
		// The save is held back while the permission prompt, under the gallery request code, waits
		// for an answer.
		assertEquals(BaseActivity.GALLERY_PERMISSIONS_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
		answerPermission(BaseActivity.GALLERY_PERMISSIONS_REQUEST_CODE, false);
		assertEquals("Go to the Applications Manager and enable the Storage permission for this game in order to save an image to your photos.",
				ShadowToast.getTextOfLatestToast());
		assertFalse(saved.exists());

		helpers.saveImageToGallery("none.png", "First");
		// Both saves wait for the same answer, and only the last request is carried out once
		// permission is granted.
		helpers.saveImageToGallery("shots/a.png", "Last");
		assertFalse(saved.exists());
		answerPermission(BaseActivity.GALLERY_PERMISSIONS_REQUEST_CODE, true);
		assertTrue(saved.exists());
		assertEquals("Last", rows().get(0).getContentValues().getAsString(MediaStore.Images.Media.TITLE));
	}

	@Test
	public void aMissingImageSavesNothing() throws Exception
	{
		launch(true);
		BFGHelpers helpers = helpers();

		helpers.saveImageToGallery("none.png", "None");
		helpers.setObbPath(zip(new File(activity.getCacheDir(), "images.zip")).getPath());
		// shots/a.png exists in the APK assets, yet nothing is saved: once an OBB path is set, the
		// image is looked up in the zip alone.
		helpers.saveImageToGallery("shots/a.png", "Not in the zip");

		assertEquals(0, pictures().list().length);
		assertTrue(rows().isEmpty());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
