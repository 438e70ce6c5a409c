/*
 * Opens ImageCropper with the extras CaptureImage passes (a picture path, a count, the path list
 * and a map) and checks each way out. Crop saves the part inside the crop window to PicSplitTemp
 * and returns to CaptureImage with the new path in both the list and the map. Cancel and Back
 * return the extras unchanged. When there is no picture or no writable folder, Crop starts
 * nothing.
 */
package com.evnonex.picsplit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.view.KeyEvent;

import com.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropperTest {

	/**
	 * Passed as extras by open(); a test fills them first when it needs to see them come back
	 * unchanged.
	 */
	private final ArrayList<String> paths = new ArrayList<String>();
	private final HashMap<String, String> map = new HashMap<String, String>();

	private ImageCropper open(File picture) {
		Intent intent = new Intent()
				.putExtra("imagePath", picture.getPath())
				.putExtra("imageCount", 0)
				.putExtra("imagearray", paths)
				.putExtra("hashMap", map);
		// setup() runs the cropper through resume, so its CropImageView already shows the picture
		// with a crop window.
		return Robolectric.buildActivity(ImageCropper.class, intent).setup().get();
	}

	/** Red above, blue below. */
	private File picture() throws Exception {
		// 640x480 with red above blue, so the crop's top-left and bottom-right corners can be told
		// apart.
		return Host.jpeg("photo.jpg", Host.halves(Color.RED, Color.BLUE));
	}

	private Intent backToCapture(ImageCropper activity) {
		// Every way out is expected to start CaptureImage and finish the cropper.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureImage.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return next;
	}

	private File tempFolder() {
		return new File(Environment.getExternalStorageDirectory(), "PicSplitTemp");
	}

	@Test
	public void cropSavesThePartInsideTheWindowAndHandsItToTheCameraScreen() throws Exception {
		ImageCropper activity = open(picture());
		CropImageView cropper = activity.findViewById(R.id.CropImageView);
		RectF window = cropper.getActualCropRect();
		// The starting window is narrower than the picture, so the crop really cuts something off.
		assertTrue(window.width() < activity.imagewidth);

		activity.findViewById(R.id.crop).performClick();
		Intent next = backToCapture(activity);
		// The new path is expected first in the list and under gallery1 in the map.
		String saved = next.getStringArrayListExtra("imagearray").get(0);
		assertEquals(saved, ((HashMap<?, ?>) next.getSerializableExtra("hashMap")).get("gallery1"));
		assertEquals(tempFolder(), new File(saved).getParentFile());
		Bitmap crop = BitmapFactory.decodeFile(saved);
		// The saved size may differ from the rounded window by one pixel either way.
		assertEquals(Math.round(window.width()), crop.getWidth(), 1);
		assertEquals(Math.round(window.height()), crop.getHeight(), 1);
		// Points a few pixels in from opposite corners show that the window was saved from top to
		// bottom.
		assertTrue(Host.near(Color.RED, crop.getPixel(2, 2)));
		assertTrue(Host.near(Color.BLUE, crop.getPixel(crop.getWidth() - 3, crop.getHeight() - 3)));
	}

	@Test
	public void cancelAndBackGoBackUnchanged() throws Exception {
		// The list and map already hold a path, so the test can see they come back as they went
		// in.
		paths.add("/sdcard/PicSplitTemp/earlier.jpg");
		map.put("gallery1", paths.get(0));
		File picture = picture();
		ImageCropper activity = open(picture);
		activity.findViewById(R.id.cancel).performClick();
		Intent next = backToCapture(activity);
		assertEquals(paths, next.getStringArrayListExtra("imagearray"));
		assertEquals(map, next.getSerializableExtra("hashMap"));

		activity = open(picture);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next = backToCapture(activity);
		assertEquals(paths, next.getStringArrayListExtra("imagearray"));
		assertEquals(map, next.getSerializableExtra("hashMap"));
		// Neither way out created the temp folder.
		assertFalse(tempFolder().exists());
	}

	@Test
	public void aCropThatCannotBeMadeOrSavedIsHandedNowhere() throws Exception {
		// No picture was named, so there is nothing to crop.
		ImageCropper activity = Robolectric.buildActivity(ImageCropper.class, new Intent().putExtra("imagearray", paths)).setup().get();
		activity.findViewById(R.id.crop).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		// A file stands where the folder goes, so the crop can't be written.
		assertTrue(tempFolder().createNewFile());
		activity = open(picture());
		activity.findViewById(R.id.crop).performClick();
		assertEquals("Problem while saving image", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anUnreadablePictureIsReported() throws Exception {
		// A file named .jpg with no picture inside is reported as soon as the cropper opens.
		open(Host.brokenJpeg());
		assertEquals("unsupported image file", ShadowToast.getTextOfLatestToast());
	}
}
