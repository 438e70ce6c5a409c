package com.evnonex.picsplit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Tells the gallery that a file has changed or is gone: above API 18 by scanning that one file,
 * up to 18 by a mount broadcast that rescans the whole external storage.
 */
public class ScanFile {

	public void refreshGallery(Context context, String path, int apiVersion) {
		if (apiVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(Uri.fromFile(new File(path)));
			context.sendBroadcast(mediaScanIntent);
		} else {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}
}
