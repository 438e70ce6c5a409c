/*
 * Stand-in for the image chooser library, which no registry serves: only what CaptureImage uses.
 * It starts the system picker and copies the picked picture into the bichooser folder.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class ImageChooserManager {

	private final Activity activity;
	private final int type;
	private ImageChooserListener listener;
	private String filePath;

	public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
		this.activity = activity;
		this.type = type;
	}

	public void setImageChooserListener(ImageChooserListener listener) {
		this.listener = listener;
	}

	private static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "bichooser");
	}

	/** Starts the picker with the type as its request code; a pick knows no path yet, so null. */
	public String choose() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, type);
		return filePath;
	}

	/** Restores the path that choose returned, after the activity was recreated. */
	public void reinitialize(String path) {
		filePath = path;
	}

	/** Copies the picked picture into the bichooser folder and hands its path to the listener. */
	public void submit(int requestCode, Intent data) {
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			listener.onError("No image was picked");
			return;
		}
		String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
		if (extension == null) {
			extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		}
		File folder = folder();
		folder.mkdirs();
		File copy = new File(folder, UUID.randomUUID() + "." + extension);
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException | RuntimeException e) {
			copy.delete();
			listener.onError("Could not read " + uri + ": " + e);
			return;
		}
		listener.onImageChosen(new ChosenImage(copy.getPath()));
	}

	/** Deletes the copies of earlier picks. */
	public void clearOldFiles() {
		File[] files = folder().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
