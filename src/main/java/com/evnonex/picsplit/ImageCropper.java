/*
 * Loads the image whose path comes in the launching intent, downsamples it and rotates it by its
 * EXIF orientation to fit the screen width, and shows it in a crop view. On confirm, the cropped
 * region is shrunk to screen width if wider, written as a JPEG to a temp folder on external
 * storage, appended to the incoming path list and map, and sent to CaptureImage with the count.
 * Cancel and back both return to CaptureImage with an empty path and the collections unchanged.
 * onDestroy recycles the bitmaps the activity held.
 */
package com.evnonex.picsplit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class ImageCropper extends Activity {

	/**
	 * Set in GetImage before decoding, because getResizedOriginalBitmap reads it to rotate the
	 * loaded bitmap.
	 */
	public static float Orientation;
	private static final int ROTATE_NINETY_DEGREES = 90;
	int count;
	/**
	 * Received from the intent, extended by one entry per successful crop, then passed on to
	 * CaptureImage.
	 */
	ArrayList<String> imagepathArray;
	HashMap<String, String> imagePathMap;
	// Views
	CropImageView cropImageView;

	ImageButton cropok, cropcancel;
	TextView crop_img;
	private String ImagePath;

	private int wt, ht;
	/**
	 * MaxResolution is the screen width; imagewidth and imageheight are the target size that
	 * getAspectRatio derives from it.
	 */
	int MaxResolution, imagewidth, imageheight;

	private Bitmap original = null,originalbm=null,finalBitmap=null;

	private InterstitialAd interstitial;
	AdRequest adRequest1;
	Bitmap photo=null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropok = (ImageButton) findViewById(R.id.crop);
		cropcancel = (ImageButton) findViewById(R.id.cancel);
		crop_img=(TextView)findViewById(R.id.cropimg);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		ht = displaymetrics.heightPixels;
		wt = displaymetrics.widthPixels;
		// Must be set before GetImage, since getAspectRatio scales the target size from this
		// value.
		MaxResolution = wt;
		GetImage();
		cropImageView.setVisibility(View.VISIBLE);
		// originalbm is null here when loading failed, leaving the crop view empty.
		cropImageView.setImageBitmap(originalbm);
		cropImageView.setGuidelines(1);
		cropok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

					// Nothing was loaded, so there is nothing to crop.
					if (originalbm == null)
						return;
					photo = cropImageView.getCroppedImage();
					int imgWidth = photo.getWidth();
					int imgHeight = photo.getHeight();
					// Only wider crops are shrunk, keeping aspect ratio: with wt 1080, a 2160x1000
					// crop gives ratio 0.5 and becomes 1080x500.
					if (imgWidth > wt) {
						float ratio =  (float)wt / imgWidth;
						imgWidth = wt;
						imgHeight = (int)(imgHeight * ratio);
						photo = Bitmap.createScaledBitmap(photo, imgWidth,
								imgHeight, true);
					}

					originalbm=photo;
					finalBitmap = originalbm;
					String imagepath = saveBitmapToSdcard(100, finalBitmap);
					// A failed write deletes the file inside saveBitmapToSdcard, so a missing file
					// is what signals the failure here.
					if (!new File(imagepath).exists()) {
						Toast.makeText(getApplicationContext(), "Problem while saving image", Toast.LENGTH_SHORT).show();
						return;
					}
					imagepathArray.add(imagepath);
					// The key uses the list size after the add, so the third saved crop is stored
					// as "gallery3".
					imagePathMap.put("gallery"+imagepathArray.size(), imagepath);

					Intent i = new Intent(ImageCropper.this,
							CaptureImage.class);
					i.putExtra("cropedImagePath", imagepath);
					i.putExtra("imageCount", count);
					i.putExtra("imagearray", imagepathArray);
					i.putExtra("hashMap", imagePathMap);
					startActivity(i);
					finish();

			}
		});
		cropcancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeCropActivity();
			}
		});
	}

	private void closeCropActivity() {
		photo = originalbm;
		finalBitmap = photo;
		// Cancelling passes an empty path rather than a saved file, while still returning the
		// original list, map and count.
		String imagepath="";
		Intent i = new Intent(ImageCropper.this,
				CaptureImage.class);
		i.putExtra("cropedImagePath", imagepath);
		i.putExtra("imageCount", count);
		i.putExtra("imagearray", imagepathArray);
		i.putExtra("hashMap", imagePathMap);
		startActivity(i);
		finish();
	}

	// Getting image value.
	public void GetImage() {
		// An OutOfMemoryError only shows a message and keeps the activity open; any other
		// exception also leaves through closeCropActivity.
		try {
			ImagePath = getIntent().getStringExtra("imagePath");
			count = getIntent().getIntExtra("imageCount", 0);
			imagepathArray = getIntent().getStringArrayListExtra("imagearray");
			imagePathMap = (HashMap<String, String>) getIntent()
					.getSerializableExtra("hashMap");

			if (ImagePath != null) {
				// Orientation and the target size must both be set before getResizedOriginalBitmap
				// runs, as it reads both.
				Orientation = getImageOrientation(ImagePath);
				getAspectRatio(ImagePath);
				originalbm = getResizedOriginalBitmap();
				if(originalbm == null)
					Toast.makeText(getApplicationContext(), "unsupported image file", Toast.LENGTH_SHORT).show();
			}

		} 
		catch (OutOfMemoryError e) 
		{
			Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) 
		{
			Toast.makeText(getApplicationContext(), "unsupported image file", Toast.LENGTH_SHORT).show();
			closeCropActivity();
		}
			
	}

	// Image Orientation
	private float getImageOrientation(String path) {

		// Only the three rotation tags map to degrees; any other tag value, or a read failure,
		// gives 0.
		float rotation = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotation;
	}

	/**
	 * Decodes only the bounds, then fits the longer side to MaxResolution: 4000x3000 with 1080
	 * gives 1080x810, and 3000x4000 gives 810x1080.
	 */
	private void getAspectRatio(String selectedImagePath) {
		float scaleWidth, scaleHeight;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(selectedImagePath, options);
		float origWidth = options.outWidth;
		float origHeight = options.outHeight;
		float aspectRatio = origWidth / origHeight;

		// resize the bitmap
		if (aspectRatio > 1) {
			// landscape
			scaleWidth = MaxResolution;
			scaleHeight = scaleWidth / aspectRatio;
		} else {
			// portrait or square
			scaleHeight = MaxResolution;
			scaleWidth = scaleHeight * aspectRatio;
		}

		imagewidth = (int) scaleWidth;
		imageheight = (int) scaleHeight;

	}

	private Bitmap getResizedOriginalBitmap() 
	{

		Bitmap resizedBitmap = null;
		try 
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(ImagePath);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			// Halves the size while half the width still exceeds the target: for 4000 wide and
			// target 1080, 2000 is taken and 1000 stops it, so scale is 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			int newwidth = imagewidth;
			int newheight = imageheight;

			while (true) {
				if (width_tmp / 2 <= newwidth) 
					break;
				
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			// The matrix then maps the sampled size to the exact target, 1080/2000 = 0.54 in the
			// example above.
			float scaleWidth1 = ((float) newwidth) / width_tmp;
			float scaleHeight1 = ((float) newheight) / height_tmp;

					// decode with inSampleSize
			o.inJustDecodeBounds = false;
			o.inDither = false;
			o.inSampleSize = scale;
			o.inScaled = false;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;
			in = new FileInputStream(ImagePath);
			Bitmap newresizeBitmap = BitmapFactory.decodeStream(in, null, o);
			in.close();

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth1, scaleHeight1);
			// Scaling comes before rotating because the target size was computed from the
			// unrotated dimensions.
			matrix.postRotate(Orientation);
			original = Bitmap.createBitmap(newresizeBitmap, 0, 0,
					newresizeBitmap.getWidth(), newresizeBitmap.getHeight(),
					matrix, true);
			// Kept in a field as well so onDestroy can recycle it.
			resizedBitmap = original;
		} 
		catch (IOException e) 
		{
			resizedBitmap = null;
		}
		return resizedBitmap;
	}

	private String saveBitmapToSdcard(int quality, Bitmap myImage) {
		// A random UUID name keeps repeated crops from overwriting each other in the temp folder.
		String nameFile = UUID.randomUUID().toString();
		String tempimagepath = null;
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString() + "/PicSplitTemp/";

		File folder = new File(extStorageDirectory);
		folder.mkdirs();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 5;
			tempimagepath = extStorageDirectory + nameFile + ".jpg";
			File myfile = new File(tempimagepath);

			FileOutputStream fileOutputStream = new FileOutputStream(myfile);
			BufferedOutputStream bos = new BufferedOutputStream(
					fileOutputStream);
			try {
				myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
			} catch (NullPointerException e) {
			} finally {
				// Closing in finally releases the stream even if compressing throws.
				bos.close();
			}
			// Registers the new file with the media scanner so it becomes visible to other apps.
			MediaScannerConnection.scanFile(this,
					new String[] { myfile.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						public void onScanCompleted(String path, Uri uri) {

						}

					});
		} catch (IOException e) {
			// A crop that failed to write is deleted, so it is not handed on.
			new File(tempimagepath).delete();
		}
		return tempimagepath;
	}

	/**
	 * originalbm, original, finalBitmap and photo can all point to the same bitmap, so each
	 * isRecycled check keeps a bitmap from being recycled twice.
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Unbind Resources
		try {
			// Detaching drawables and views first drops references the layout holds to the
			// bitmaps.
			unbindDrawables(findViewById(R.id.crop_layout));
			System.gc();
		} catch (Exception e) {
		}

		if (originalbm != null && !originalbm.isRecycled()) {
			originalbm.recycle();
			originalbm = null;
			System.gc();
		}

		if (original != null && !original.isRecycled()) {
			original.recycle();
			original = null;
			System.gc();
		}
		if (finalBitmap != null && !finalBitmap.isRecycled()) {
			finalBitmap.recycle();
			finalBitmap = null;
			System.gc();
		}
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
			photo = null;
			System.gc();
		}

	}

	/**
	 * Back is routed through closeCropActivity so CaptureImage still receives the list, map and
	 * count; other keys keep default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeCropActivity();
			return true;
		default:
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Walks the view tree depth-first, clearing background drawable callbacks and removing each
	 * group's children after visiting them.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

}
