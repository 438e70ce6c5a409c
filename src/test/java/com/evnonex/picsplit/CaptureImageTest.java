/*
 * Drives CaptureImage's camera screen under Robolectric. Each capture clicks the shutter and then
 * hands jpegCallback a green JPEG; OK starts the editor, and Host.editPicture runs that editor and
 * hands its result back to the activity. The tests check which buttons each step shows, the
 * picture count and thumbnail grid, the five-picture limit, deleting through the thumbnail dialog,
 * Finish, Back and Exit clean-up, and that the paths and count survive recreation. Every test
 * starts with open(), so activity and controller always belong to the screen under test.
 */
package com.evnonex.picsplit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureImageTest {

	/**
	 * Kept so the Exit test can check that the media-store rows were deleted.
	 */
	private Host.MediaStoreProvider media;
	private ActivityController<CaptureImage> controller;
	private CaptureImage activity;

	@Before
	public void setUp() {
		// Registered before every test, so the activity's media-store calls reach Host's provider,
		// whose rows start empty.
		media = Host.mediaStore();
	}

	private void open() {
		// setup() takes the activity through create, start and resume, so the preview and its
		// camera exist before any click.
		controller = Robolectric.buildActivity(CaptureImage.class).setup();
		activity = controller.get();
	}

	/** Takes a landscape photo, as the camera gives it. */
	private void capture() {
		capture(640, 480);
	}

	private void capture(int width, int height) {
		// The shutter click puts the screen into review, and then the JPEG goes straight to
		// jpegCallback with the preview's camera, as the camera would deliver it. Width above
		// height is a landscape frame; 480x640 is the portrait case that OK refuses.
		activity.findViewById(R.id.buttonClick).performClick();
		activity.jpegCallback.onPictureTaken(Host.cameraJpeg(width, height), activity.preview.mCamera);
	}

	private void takePicture() {
		// Capture, accept and edit: afterwards the picture is in the list and another takePicture
		// can follow.
		capture();
		activity.findViewById(R.id.okLayout).performClick();
		Host.editPicture(activity);
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void captureRetakeAndOkAddTheEditedPictureAndTheCameraComesBack() {
		open();
		capture();
		assertEquals(View.VISIBLE, visibility(R.id.okLayout));
		assertEquals(View.VISIBLE, visibility(R.id.retakeLayout));
		assertEquals(View.INVISIBLE, visibility(R.id.buttonClick));

		activity.findViewById(R.id.retakeLayout).performClick();
		assertEquals(View.GONE, visibility(R.id.okLayout));
		assertEquals(View.VISIBLE, visibility(R.id.buttonClick));
		// Retake must also have restarted the camera preview, not only swapped the buttons.
		assertTrue(shadowOf(activity.preview.mCamera).isPreviewing());

		capture();
		activity.findViewById(R.id.okLayout).performClick();
		Intent editor = shadowOf(activity).peekNextStartedActivityForResult().intent;
		// The editor is expected to get the screen width as its resolution and OVERLAY as its
		// third tool title.
		assertEquals(activity.screenwidth, editor.getIntExtra("picresolution", 0));
		assertEquals("OVERLAY", editor.getStringArrayExtra("tool_title")[2]);
		// The editor covers the screen: the camera is released, then opened again when the
		// preview's surface comes back.
		controller.pause().stop();
		// Stopping the activity released the camera, so the preview holds null until its surface
		// returns.
		assertEquals(null, activity.preview.mCamera);
		Bitmap edited = Host.editPicture(activity);
		controller.restart().resume();
		// The fake holder does not call its callbacks by itself, so the test calls surfaceCreated
		// on each one; Preview.surfaceCreated then reopens the camera because mCamera is null.
		for (SurfaceHolder.Callback callback : shadowOf(activity.preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(activity.preview.getHolder());
		}
		// The edited result came back while the activity was stopped, and after resuming it counts
		// exactly once.
		assertEquals(1, activity.count);
		assertEquals(1, activity.thumbnailGridView.getAdapter().getCount());
		assertTrue(new File(activity.imagepathArray.get(0)).exists());
		// The green photo comes back from EFFECTS grey, and so the thumbnail shows it.
		Host.assertEdited(edited, 182, activity.bitmapsArrayList.get(0));

		// A second picture taken with the reopened camera is added after the first.
		takePicture();
		assertEquals(2, activity.count);
		assertEquals(2, activity.thumbnailGridView.getAdapter().getCount());
	}

	@Test
	public void retakeAfterLeavingTheAppWhileReviewingGoesBackToTheCamera() {
		open();
		capture();
		// The camera was released on the way out and its surface is not back yet.
		controller.pause().stop().restart().resume();
		activity.findViewById(R.id.retakeLayout).performClick();
		assertEquals(View.GONE, visibility(R.id.okLayout));
		assertEquals(View.VISIBLE, visibility(R.id.buttonClick));
	}

	@Test
	public void okOnAPortraitCaptureThatCannotBeCutRefusesItAndGoesBackToTheCamera() {
		open();
		// 480 wide and 640 high is a portrait frame; OK is expected to refuse it with a toast,
		// start no editor and restart the preview.
		capture(480, 640);
		activity.findViewById(R.id.okLayout).performClick();
		assertEquals("Unsupported image file", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult());
		assertEquals(View.VISIBLE, visibility(R.id.buttonClick));
		assertTrue(shadowOf(activity.preview.mCamera).isPreviewing());
	}

	@Test
	public void getImageKeepsTheLeftHalfOfTheTurnedSquareAndASixthPictureIsRefused() throws Exception {
		open();
		// Top half red, bottom half green: turned a quarter clockwise, the bottom comes left.
		Bitmap photo = Host.halves(Color.RED, Color.GREEN);
		// The expected size comes from max, the smaller of the screen width and 550: width max*3/8
		// and height max*3/4. With max 480, for example, the export is 180x360, half as wide as it
		// is high.
		int max = Math.min(activity.screenwidth, 550);
		Bitmap export = activity.GetImage(Host.jpeg("photo.jpg", photo).getPath());
		assertEquals(max * 3 / 8, export.getWidth());
		assertEquals(max * 3 / 4, export.getHeight());
		// The centre is green because the kept left half came from the photo's bottom half.
		assertTrue(Host.near(Color.GREEN, export.getPixel(export.getWidth() / 2, export.getHeight() / 2)));

		// Setting count to five reaches the limit without taking five pictures; the shutter then
		// shows a toast and review never opens.
		activity.count = 5;
		activity.findViewById(R.id.buttonClick).performClick();
		assertEquals("Only 5 images", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibility(R.id.okLayout));
	}

	@Test
	public void tappingAThumbnailAsksBeforeDeletingIt() {
		open();
		takePicture();
		takePicture();
		String second = activity.imagepathArray.get(1);
		GridView grid = activity.thumbnailGridView;
		// Running the main looper lets the grid lay out its children, so getChildAt(0) returns a
		// view.
		shadowOf(Looper.getMainLooper()).idle();

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// btnOk only dismisses the dialog, so both pictures remain.
		dialog.findViewById(R.id.btnOk).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, activity.imagepathArray.size());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		dialog = ShadowDialog.getLatestDialog();
		// btnExit deletes the tapped picture: the count and the adapter drop to one, and the
		// second path moves to index 0.
		dialog.findViewById(R.id.btnExit).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, activity.count);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(second, activity.imagepathArray.get(0));
	}

	@Test
	public void finishWantsAPictureThenOpensTheSplitScreen() {
		open();
		// With no picture yet, Finish only shows a toast and starts nothing.
		activity.findViewById(R.id.finishLayout).performClick();
		assertEquals("Capture Image", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		takePicture();
		activity.findViewById(R.id.finishLayout).performClick();
		Intent split = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageDisplay.class.getName(), split.getComponent().getClassName());
		// The split screen gets the same list of paths under imagearray.
		assertEquals(activity.imagepathArray, split.getStringArrayListExtra("imagearray"));
	}

	@Test
	public void backAndExitEmptyTheListDeleteTheFoldersAndClose() throws Exception {
		// Online, Back goes the interstitial's way: with none loaded it clears up at once.
		open();
		takePicture();
		File picture = new File(activity.imagepathArray.get(0));
		// bichooser is made by hand so the test can see it deleted along with the picture's
		// folder.
		File chooser = new File(Environment.getExternalStorageDirectory(), "bichooser");
		chooser.mkdirs();
		// Online, Back is expected to empty the list, delete both folders and finish at once.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.imagepathArray.isEmpty());
		assertFalse(picture.getParentFile().exists());
		assertFalse(chooser.exists());
		assertTrue(activity.isFinishing());

		// Offline, Exit deletes the folders file by file, with their media-store rows.
		Host.goOffline();
		open();
		takePicture();
		picture = new File(activity.imagepathArray.get(0));
		chooser.mkdirs();
		File picked = Host.jpeg("bichooser/picked.jpg", Host.picture(10, 10, Color.RED));
		// Each file gets one row, keyed by its path, in the provider registered in setUp.
		for (File file : new File[] { picture, picked }) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, file.getPath());
			activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}
		activity.findViewById(R.id.exitLayout).performClick();
		assertTrue(activity.imagepathArray.isEmpty());
		assertFalse(picture.getParentFile().exists());
		assertFalse(chooser.exists());
		assertTrue(media.rows.isEmpty());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRecreatedScreenKeepsThePathsAndTheCount() {
		open();
		takePicture();
		// The paths are copied before recreation, so the comparison is against what the old screen
		// held.
		ArrayList<String> paths = new ArrayList<String>(activity.imagepathArray);
		activity = controller.recreate().get();
		assertEquals(paths, activity.imagepathArray);
		assertEquals(1, activity.count);
	}
}
