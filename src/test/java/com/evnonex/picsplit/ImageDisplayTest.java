/*
 * Drives ImageDisplay, the split screen, opened from CaptureImage's own Finish intent with
 * one-colour pictures. Each picture sits in a grid cell as a SandboxView, and the tests read drawn
 * pixels to check dragging, pinch zoom and a double tap that edits one picture. They also cover
 * the timed help and hint, the text panel with its font, size, colour and limits, the border
 * colour, saving and sharing, and Back. Saved JPEGs are read back from the PicSplit folder and
 * compared cell by cell using window positions. tearDown closes every screen that open() built.
 */
package com.evnonex.picsplit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.photo.sharekit.Photoshare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDisplayTest {

	/**
	 * One colour per picture, so open() takes at most five pictures and each cell can be told
	 * apart by its colour.
	 */
	private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN };

	private ActivityController<ImageDisplay> controller;
	private ImageDisplay activity;

	/** Opens the split screen the way CaptureImage's Finish does, with that many pictures. */
	private void open(int pictures) throws Exception {
		// The media store is registered before CaptureImage starts. Each picture is a 120x240 JPEG
		// in one colour, added to the path list with count raised to match, so Finish builds the
		// same intent it would for real captures.
		Host.mediaStore();
		CaptureImage capture = Robolectric.buildActivity(CaptureImage.class).setup().get();
		for (int i = 0; i < pictures; i++) {
			capture.imagepathArray.add(Host.jpeg("picture" + i + ".jpg", Host.picture(120, 240, COLORS[i])).getPath());
			capture.count++;
		}
		capture.findViewById(R.id.finishLayout).performClick();
		Intent split = shadowOf(capture).getNextStartedActivity();
		// The started intent is taken and then cleared, and ImageDisplay is built from exactly
		// that intent.
		shadowOf(capture).clearNextStartedActivities();
		controller = Robolectric.buildActivity(ImageDisplay.class, split).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// A test that never opened a screen leaves controller null.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private SandboxView cell(int position) {
		// Each grid item holds a container, R.id.linear, whose first child is the SandboxView
		// showing that picture.
		ViewGroup grid = activity.findViewById(R.id.gridview);
		return (SandboxView) ((ViewGroup) grid.getChildAt(position).findViewById(R.id.linear)).getChildAt(0);
	}

	private static int pixel(View view, int x, int y) {
		// Draws the view into a fresh transparent bitmap, so a result of 0 means nothing was drawn
		// at that point.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	private static void touch(View view, long time, int action, float x, float y) {
		// A one-pointer event whose down time equals its event time; callers space the times so
		// the gesture detectors see the timing they need.
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void pinch(View view, float x, float fromY1, float fromY2, float toY1, float toY2) {
		// Both pointers share x. The first goes down, then pointer 1 goes down with its index in
		// the action bits, then ten moves 20 ms apart bring both to their end y. For 120,180 to
		// 40,260 the gap grows from 60 to 220, so the scale adds up to about 3.7 times around y
		// 150.
		long time = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = coords[1].x = x;
		coords[0].y = fromY1;
		coords[1].y = fromY2;
		touch(view, time, MotionEvent.ACTION_DOWN, x, fromY1);
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		for (int step = 1; step <= 10; step++) {
			coords[0].y = fromY1 + (toY1 - fromY1) * step / 10;
			coords[1].y = fromY2 + (toY2 - fromY2) * step / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void picturesStandSideBySideDragZoomAndTheHelpGivesWay() throws Exception {
		open(3);
		GridView grid = activity.findViewById(R.id.gridview);
		// Three pictures give three columns, with one cell for each picture.
		assertEquals(3, grid.getNumColumns());
		assertEquals(3, grid.getChildCount());
		SandboxView first = cell(0);
		// The 120x240 picture is fitted into its cell; its left edge lies at the cell's left edge.
		assertTrue(Host.near(Color.RED, pixel(first, 2, first.getHeight() / 2)));
		long time = SystemClock.uptimeMillis();
		// The finger moves 40 px right in two steps and onScroll moves the matrix with it, so the
		// picture's left edge leaves x 2 and the pixel there becomes transparent.
		touch(first, time, MotionEvent.ACTION_DOWN, 50, 100);
		touch(first, time + 50, MotionEvent.ACTION_MOVE, 70, 100);
		touch(first, time + 100, MotionEvent.ACTION_MOVE, 90, 100);
		touch(first, time + 150, MotionEvent.ACTION_UP, 90, 100);
		assertEquals(0, pixel(first, 2, first.getHeight() / 2));

		SandboxView second = cell(1);
		// Before the pinch the top-centre pixel is empty, because the fitted picture does not
		// reach the cell's top.
		assertEquals(0, pixel(second, second.getWidth() / 2, 1));
		pinch(second, second.getWidth() / 2, 120, 180, 40, 260);
		// Zooming stretches the picture past the top edge, so green now shows there.
		assertTrue(Host.near(Color.GREEN, pixel(second, second.getWidth() / 2, 1)));

		// The help shows at first and is gone after 5 s of main-looper time; the hint button then
		// shows with activity.animation and is gone 4 s later.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.helpLayout).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, activity.findViewById(R.id.helpLayout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.indicationButton).getVisibility());
		assertSame(activity.animation, activity.findViewById(R.id.indicationButton).getAnimation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.GONE, activity.findViewById(R.id.indicationButton).getVisibility());
	}

	@Test
	public void theHelpCloseButtonHidesItAndTwoPicturesNeedNoHint() throws Exception {
		open(2);
		// With two pictures, closing the help is expected to leave the hint button hidden.
		activity.findViewById(R.id.helpCloseButton).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.helpLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.indicationButton).getVisibility());
	}

	private void openTextPanel() {
		activity.findViewById(R.id.textButton).performClick();
		assertEquals(View.VISIBLE, activity.EnterTextLayout.getVisibility());
	}

	@Test
	public void textIsWrittenOverThePicturesInTheChosenFontSizeAndColour() throws Exception {
		open(2);
		openTextPanel();
		activity.findViewById(R.id.fontButton).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fontsScrollView).getVisibility());
		// font8 puts externalFont on the edit field; the size button then replaces the font list
		// with the size list.
		activity.findViewById(R.id.font8).performClick();
		Typeface font = activity.externalFont;
		assertSame(font, activity.text_edt.getTypeface());
		activity.findViewById(R.id.fontSizeButton).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sizesScrollView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.fontsScrollView).getVisibility());
		// size13 is expected to come out as 34 sp, checked below in pixels through scaledDensity;
		// blue is picked from the colour dialog.
		activity.findViewById(R.id.size13).performClick();
		activity.findViewById(R.id.fontColorButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.blue_but).performClick();

		activity.text_edt.setText("Summer 2026");
		// OK is expected to copy the text, font, colour and size to textView and hide the panel.
		activity.findViewById(R.id.ok_but).performClick();
		assertEquals(View.GONE, activity.EnterTextLayout.getVisibility());
		assertEquals("Summer 2026", activity.textView.getText().toString());
		assertSame(font, activity.textView.getTypeface());
		assertEquals(Color.BLUE, activity.textView.getCurrentTextColor());
		assertEquals(34 * activity.getResources().getDisplayMetrics().scaledDensity, activity.textView.getTextSize(), 0.01);

		openTextPanel();
		// Replacing each NUL of a new char[80] gives 80 x's, which is expected to set the length
		// error.
		activity.text_edt.setText(new String(new char[80]).replace('\0', 'x'));
		assertEquals("Max 80 characters", activity.text_edt.getError().toString());
		activity.text_edt.setText("1\n2\n3\n4\n5");
		// The old error is cleared and the looper run, so the next error can only come from the
		// Enter key: with five lines already, Enter is consumed and Max 4 lines is shown.
		activity.text_edt.setError(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.text_edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertEquals("Max 4 lines", activity.text_edt.getError().toString());
	}

	@Test
	public void emptyTextOnDoneAndCancelWriteNothing() throws Exception {
		open(2);
		openTextPanel();
		activity.text_edt.setText("");
		activity.findViewById(R.id.ok_but).performClick();
		assertEquals(View.GONE, activity.EnterTextLayout.getVisibility());
		// Empty text on OK writes nothing, and textView keeps 18 sp.
		assertEquals("", activity.textView.getText().toString());
		assertEquals(18 * activity.getResources().getDisplayMetrics().scaledDensity, activity.textView.getTextSize(), 0.01);

		openTextPanel();
		activity.text_edt.setText("dropped");
		// Cancel drops the typed text and leaves bitmapstring null.
		activity.findViewById(R.id.cancle_but).performClick();
		assertEquals(View.GONE, activity.EnterTextLayout.getVisibility());
		assertEquals("", activity.textView.getText().toString());
		assertNull(activity.bitmapstring);
	}

	private File onlyFileIn(String folder) {
		// Save and share are each expected to write exactly one file into the folder.
		File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
		assertEquals(1, files.length);
		return files[0];
	}

	/** Saves the split screen and reads back the JPEG, which has the size of the pictures' frame. */
	private Bitmap save() {
		activity.findViewById(R.id.saveButton).performClick();
		assertEquals("Image saved successfully.", ShadowToast.getTextOfLatestToast());
		Bitmap saved = BitmapFactory.decodeFile(onlyFileIn("PicSplit").getPath());
		// The JPEG is expected to match linearLayout, the frame that holds the grid.
		assertEquals(activity.linearLayout.getWidth(), saved.getWidth());
		assertEquals(activity.linearLayout.getHeight(), saved.getHeight());
		return saved;
	}

	/** The saved JPEG's pixel at the centre of that cell. */
	private int cellCentre(Bitmap saved, int position) {
		View cell = cell(position);
		// The difference of the two window locations gives the cell's offset inside linearLayout;
		// adding half the cell's size gives its centre in the saved JPEG.
		int[] at = new int[2];
		int[] origin = new int[2];
		cell.getLocationInWindow(at);
		activity.linearLayout.getLocationInWindow(origin);
		return saved.getPixel(at[0] - origin[0] + cell.getWidth() / 2, at[1] - origin[1] + cell.getHeight() / 2);
	}

	@Test
	public void theBorderColourIsSavedWithThePictures() throws Exception {
		open(2);
		activity.findViewById(R.id.colorpickButton).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button is pressed without choosing a colour, and the border is expected to
		// turn green; idle runs the posted change first.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.GREEN, ((ColorDrawable) activity.linearLayout.getBackground()).getColor());

		// The first cell shows the red picture; the grid's padding shows the border.
		Bitmap saved = save();
		assertTrue(Host.near(Color.RED, cellCentre(saved, 0)));
		// x 1 at mid-height lies in the grid's padding, where the background border shows.
		assertTrue(Host.near(Color.GREEN, saved.getPixel(1, saved.getHeight() / 2)));
	}

	@Test
	public void shareSavesThePictureAndHandsItToTheShareScreen() throws Exception {
		open(2);
		activity.findViewById(R.id.shareButton).performClick();
		File saved = onlyFileIn("PicSplit");
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Share is expected to save first and then start Photoshare for request 3 with the saved
		// file's URI.
		assertEquals(3, started.requestCode);
		assertEquals(Photoshare.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(Uri.fromFile(saved), started.intent.getData());

		// With no interstitial loaded, the return from sharing leaves the screen as it was.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aDoubleTapEditsThatPictureOnceAndTheEditReplacesIt() throws Exception {
		open(3);
		// Cloned so the test can tell which entries were replaced.
		Bitmap[] before = activity.bitmapsArray.clone();
		SandboxView second = cell(1);
		long time = SystemClock.uptimeMillis();
		// Two taps 150 ms apart at the same point make a double tap. SandboxView only sets
		// imageDoubleTapped, and the editor is started by the thread that polls it, so the test
		// has to wait in real time.
		touch(second, time, MotionEvent.ACTION_DOWN, 60, 100);
		touch(second, time + 50, MotionEvent.ACTION_UP, 60, 100);
		touch(second, time + 150, MotionEvent.ACTION_DOWN, 60, 100);
		touch(second, time + 200, MotionEvent.ACTION_UP, 60, 100);

		long deadline = System.currentTimeMillis() + 5000;
		// Waits up to 5 s of wall-clock time for the first start, then 200 ms more, so that a
		// second start would show up in the assertNull below.
		while (shadowOf(activity).peekNextStartedActivityForResult() == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		Thread.sleep(200);
		IntentForResult editor = shadowOf(activity).peekNextStartedActivityForResult();
		// The editor is expected to get the second picture's file.
		assertEquals(Uri.fromFile(new File(activity.imagepathArray.get(1))), editor.intent.getData());
		Bitmap edited = Host.editPicture(activity);
		assertNull("the editor opened twice", shadowOf(activity).peekNextStartedActivityForResult());
		// Only entry 1 is replaced; the other entries keep the very same Bitmap objects.
		assertSame(before[0], activity.bitmapsArray[0]);
		assertSame(before[2], activity.bitmapsArray[2]);
		// The green picture comes back from EFFECTS grey, on the screen and in the saved JPEG.
		Host.assertEdited(edited, 182, activity.bitmapsArray[1]);
		// idle lets the cell redraw with the new bitmap before saving.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.near(Color.rgb(182, 182, 182), cellCentre(save(), 1)));
	}

	@Test
	public void backClosesTheTextPanelThenTheScreen() throws Exception {
		open(2);
		openTextPanel();
		// The first Back only closes the text panel; the second finishes the screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.EnterTextLayout.getVisibility());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
