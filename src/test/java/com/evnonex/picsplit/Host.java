package com.evnonex.picsplit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonex.imageremaker.ImageRemake;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the device and the other apps do for the app's screens in the tests. */
final class Host {

	private Host() {
	}

	/** The media store: one row, with its _ID, for each file path inserted. */
	public static class MediaStoreProvider extends ContentProvider {
		final Map<Long, String> rows = new LinkedHashMap<Long, String>();
		private long nextId = 1;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
			for (Map.Entry<Long, String> row : rows.entrySet()) {
				if (selectionArgs != null && row.getValue().equals(selectionArgs[0])) {
					cursor.addRow(new Object[] { row.getKey() });
				}
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.put(nextId, values.getAsString(MediaStore.Images.Media.DATA));
			return ContentUris.withAppendedId(uri, nextId++);
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	static void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
	}

	/**
	 * Lets the ads SDK's loads run out until the view has the visibility: with no ad server a
	 * load fails after 60 s of the main looper's time, counted from when the SDK's own thread
	 * started it, so the time goes on second by second, giving that thread real time too.
	 */
	static void waitForAds(View view, int visibility) throws InterruptedException {
		for (int second = 0; second < 600 && view.getVisibility() != visibility; second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(20);
		}
	}

	static MediaStoreProvider mediaStore() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	static Bitmap picture(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** A 640x480 picture, its top half one colour and its bottom half another. */
	static Bitmap halves(int top, int bottom) {
		Bitmap bitmap = picture(640, 480, top);
		Paint paint = new Paint();
		paint.setColor(bottom);
		new Canvas(bitmap).drawRect(0, 240, 640, 480, paint);
		return bitmap;
	}

	/** A file named as a JPEG that holds no picture. */
	static File brokenJpeg() throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write("not a picture".getBytes("UTF-8"));
		out.close();
		return file;
	}

	/** A green photo of that size as the camera hands it over: a JPEG. */
	static byte[] cameraJpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture(width, height, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Whether a pixel read back from a JPEG is the colour, give or take its rounding. */
	static boolean near(int color, int pixel) {
		return Color.alpha(pixel) == 255 && Math.abs(Color.red(color) - Color.red(pixel)) < 24
				&& Math.abs(Color.green(color) - Color.green(pixel)) < 24 && Math.abs(Color.blue(color) - Color.blue(pixel)) < 24;
	}

	static File jpeg(String name, Bitmap bitmap) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	static View withText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Runs the editor that the activity started for request 5, applies its first tool, presses
	 * Done and hands the result back to the activity; returns the picture that the editor made.
	 */
	static Bitmap editPicture(Activity activity) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		if (started == null || started.requestCode != 5) {
			throw new AssertionError("the editor was not started: " + started);
		}
		ImageRemake editor = Robolectric.buildActivity(ImageRemake.class, started.intent).setup().get();
		View root = editor.findViewById(android.R.id.content);
		withText(root, "EFFECTS").performClick();
		withText(root, "Done").performClick();
		Intent result = shadowOf(editor).getResultIntent();
		Bitmap edited = BitmapFactory.decodeFile(result.getData().getPath());
		shadowOf(activity).receiveResult(started.intent, shadowOf(editor).getResultCode(), result);
		return edited;
	}

	/** Asserts that the picture has the edited picture's size and, at its centre, EFFECTS's grey. */
	static void assertEdited(Bitmap edited, int grey, Bitmap picture) {
		assertEquals(edited.getWidth(), picture.getWidth());
		assertEquals(edited.getHeight(), picture.getHeight());
		assertTrue(near(Color.rgb(grey, grey, grey), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)));
	}
}
