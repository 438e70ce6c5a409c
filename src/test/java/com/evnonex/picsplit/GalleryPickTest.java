/*
 * Drives CaptureImage's Gallery button. pick() checks the picker intent and then answers it with a
 * file or a cancel. A readable picture is expected to be copied into bichooser and sent to the
 * editor, while a GIF, an unreadable or missing file, a cancel, or a sixth picture adds nothing.
 */
package com.evnonex.picsplit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryPickTest {

	private CaptureImage activity;

	@Before
	public void setUp() {
		// The media store is registered before the activity starts, so its calls reach Host's
		// provider.
		Host.mediaStore();
		activity = Robolectric.buildActivity(CaptureImage.class).setup().get();
	}

	/** Taps Gallery and answers the picker with the file, or cancels it when the file is null. */
	private void pick(File file) {
		activity.findViewById(R.id.galleryLayout).performClick();
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		// The picker must use this request code, so that receiveResult below reaches the
		// activity's result handling for it.
		assertEquals(291, picker.requestCode);
		if (file == null) {
			shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		} else {
			shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		}
		// Runs the work the activity posted while handling the result, before the caller checks
		// anything.
		ShadowLooper.idleMainLooper();
	}

	private void assertRefused() {
		// A refused pick shows this toast, starts no editor and leaves only the one picture from
		// the first pick.
		assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
		assertEquals(1, activity.count);
		assertEquals(1, activity.thumbnailGridView.getAdapter().getCount());
	}

	@Test
	public void aPickedPictureIsCopiedEditedAndAdded() throws Exception {
		pick(Host.jpeg("holiday.jpg", Host.picture(300, 400, Color.YELLOW)));
		// The pick is expected as exactly one copy in bichooser, and the editor is expected to get
		// that copy's URI rather than the original's.
		File[] copies = new File(Environment.getExternalStorageDirectory(), "bichooser").listFiles();
		assertEquals(1, copies.length);
		assertEquals(Uri.fromFile(copies[0]), shadowOf(activity).peekNextStartedActivityForResult().intent.getData());
		Bitmap edited = Host.editPicture(activity);
		assertEquals(1, activity.count);
		assertEquals(1, activity.thumbnailGridView.getAdapter().getCount());
		Host.assertEdited(edited, 237, activity.bitmapsArrayList.get(0));
	}

	@Test
	public void gifsUnreadableFilesAndCancelsAddNothingAndFivePicturesAreTheMost() throws Exception {
		pick(Host.jpeg("first.jpg", Host.picture(300, 400, Color.YELLOW)));
		Host.editPicture(activity);

		pick(Host.jpeg("moving.gif", Host.picture(10, 10, Color.RED)));
		assertRefused();

		pick(Host.brokenJpeg());
		assertRefused();

		// Toasts are reset so that the refusal read back belongs to this pick, not to the one
		// before.
		ShadowToast.reset();
		pick(new File(Environment.getExternalStorageDirectory(), "gone.jpg"));
		assertRefused();

		ShadowToast.reset();
		pick(null);
		// A cancel shows no toast and starts nothing.
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());

		// A count of five reaches the limit; Gallery then shows the toast instead of opening the
		// picker.
		activity.count = 5;
		activity.findViewById(R.id.galleryLayout).performClick();
		assertEquals("MAX 5 Images", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
	}
}
