/*
 * Shows the pictures whose file paths arrive in the "imagearray" intent extra side by side in one
 * grid row, and lets the user put text over them with a chosen font, size and colour and recolour
 * the border. It then saves or shares a snapshot of the composed layout as a JPEG under external
 * storage. onCreate decodes each path into bitmapsArray, hands that array to EffectsAdapter, wires
 * the buttons and starts BackgroundProcess. The adapter records the touched cell in position; the
 * background thread watches SandboxView.imageDoubleTapped and opens ImageRemake for that image,
 * and onActivityResult puts the returned bitmap back in the same slot. writeText and the onClick
 * switch share fontSize, externalFont and currentcolor, which the done button applies to textView.
 * An interstitial ad loads at start, reloads after each close, and shows when the share screen
 * returns.
 */
package com.evnonex.picsplit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evnonex.imageremaker.ImageRemake;
import com.photo.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class ImageDisplay extends Activity implements OnClickListener {
	/**
	 * Source file paths in grid order. Index i here, slot i of bitmapsArray and the grid column i
	 * all refer to the same picture, and BackgroundProcess reads the path at `position` from this
	 * list.
	 */
	ArrayList<String> imagepathArray;
	String[] keysArray;
	/**
	 * One decoded picture per path, five slots in all. A slot is replaced in place when an edit
	 * comes back, and onDestroy recycles and nulls every non-null slot.
	 */
	Bitmap[] bitmapsArray;
	GridView imagegallery;
	/**
	 * Sets both the grid's column count and the adapter's item count, so every path gets a cell
	 * even if its slot holds null.
	 */
	int numberofimages;
	HorizontalScrollView horizontalScrollView;
	Button savebutton, enterTextButton, sharebutton, helpCloseButton, fontSizeButton, fontStyleButton;
	RelativeLayout EnterTextLayout, helpLayout;
	int screenheight, screenwidth;
	TextView textView;
	EditText text_edt;
	LinearLayout linearLayout;
	/**
	 * Text confirmed with the done button. Null, the start value and what cancel sets, makes
	 * screenShot hide textView while it draws. An empty string is not null, so then textView stays
	 * visible with no text.
	 */
	String bitmapstring;
	TextWatcher mTextEditorWatcher;
	int arg2;

	Button colorpick;
	/**
	 * Text colour chosen in the colour dialog. It is written to textView at once and again when
	 * the done button applies the text.
	 */
	int currentcolor = Color.BLACK;
	int colorborder = Color.WHITE;
	/**
	 * Last file SaveImageNew wrote to (or tried to); shareImage builds its file: URI from this.
	 */
	File isfile;
	private InterstitialAd interstitialBackPress;
	AdRequest adRequest, adRequest1;
	/**
	 * Size passed to setTextSize, so it is in scaled pixels. The size buttons set it and the done
	 * button caps it at 50.
	 */
	int fontSize=18;
	/**
	 * Stays null until a font button is tapped; the done button passes it to textView as it is.
	 */
	Typeface externalFont = null;
	ImageButton indicationButton;
	Animation animation;
	/**
	 * Created while the activity is being constructed on the main thread, so the posted runnables
	 * run on the UI thread and may touch views.
	 */
	Handler mHandler = new Handler();
	HorizontalScrollView fontStyleView, fontSizeView;
	Button fButton1, fButton2, fButton3, fButton4, fButton5, fButton6, fButton7, fButton8, fButton9, fButton10;
	LinearLayout ll;
	Button sButton1, sButton2, sButton3, sButton4, sButton5, sButton6, sButton7, sButton8, sButton9, sButton10;
	Button sButton11, sButton12, sButton13, sButton14, sButton15, sButton16, sButton17, sButton18;
	String shareImageFileName;
	SandboxView sandbox_view;
	/**
	 * Started at the end of onCreate and interrupted in onDestroy.
	 */
	BackgroundProcess backgroundProcess = new BackgroundProcess();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagedisplayscreen);
		adRequest = new AdRequest.Builder().build();
		
		interstitialBackPress = new InterstitialAd(ImageDisplay.this);
		interstitialBackPress.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Reloading on close means a fresh ad can be ready for the next return from the share
		// screen.
		interstitialBackPress.setAdListener(new AdListener() {
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();
		
		helpLayout = (RelativeLayout) findViewById(R.id.helpLayout);
		helpCloseButton = (Button) findViewById(R.id.helpCloseButton);
		helpCloseButton.setOnClickListener(this);

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		linearLayout = (LinearLayout) findViewById(R.id.linearlayout);

		EnterTextLayout = (RelativeLayout) findViewById(R.id.EnterTextLayout);
		// The launching intent must carry this list; size() is called on it right away.
		imagepathArray = getIntent()
				.getStringArrayListExtra("imagearray");
	

		numberofimages = imagepathArray.size();
		
		bitmapsArray = new Bitmap[5];
		
		// decodeFile returns null for a file it cannot decode, which leaves that slot null.
		// finish() only schedules the close, so after an out-of-memory error the loop and the rest
		// of onCreate still run.
		for (int i = 0; i < imagepathArray.size(); i++) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(imagepathArray.get(i));
				bitmapsArray[i] = bitmap;
			} catch (OutOfMemoryError e) {
				Toast.makeText(getApplicationContext(),
						"Insufficient memory, please free some memory space",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	

		colorpick = (Button) findViewById(R.id.colorpickButton);
		colorpick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				colorpicker();

			}
		});

		sharebutton = (Button) findViewById(R.id.shareButton);
		// Captures the layout and hands it to the share path with "PicSplit" as the folder name.
		// Running out of memory shows a toast and ends the activity.
		sharebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Bitmap bitmap = screenShot();
					shareimage_sharekit("PicSplit", bitmap);
				} catch (OutOfMemoryError e) {
					Toast.makeText(
							getApplicationContext(),
							"Insufficient memory, please free some memory space",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});

		savebutton = (Button) findViewById(R.id.saveButton);
		savebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A random UUID as the name means each tap writes a new file instead of
				// overwriting.
				String string = UUID.randomUUID().toString();
				Bitmap bitmap = screenShot();
				SaveImageNew(string, 100, bitmap);

			}
		});

		enterTextButton = (Button) findViewById(R.id.textButton);

		textView = (TextView) findViewById(R.id.editText1);

		enterTextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				writeText();

			}
		});

		Display display = getWindowManager().getDefaultDisplay();
		// Raw display size in pixels. screenwidth later sizes the blinking indicator and is sent
		// to the editor as "picresolution".
		screenheight = display.getHeight();
		screenwidth = display.getWidth();

		imagegallery = (GridView) findViewById(R.id.gridview);
		// One column per image and a grid width of previewWidth times the count keep all cells in
		// one row. If previewWidth were 300, three images would give a 900 pixel wide grid.
		imagegallery.setNumColumns(numberofimages);
		imagegallery.getLayoutParams().width = CaptureImage.previewWidth
				* numberofimages;
		
		imagegallery.setPadding(5, 0, 5, 0);
		// The adapter's constructor also writes the given array back into bitmapsArray.
		imagegallery.setAdapter(new EffectsAdapter(this, bitmapsArray));

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) imagegallery
				.getLayoutParams();
		mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin,
				mlp.bottomMargin);

		fontStyleView = (HorizontalScrollView) findViewById(R.id.fontsScrollView);
		fontSizeView = (HorizontalScrollView) findViewById(R.id.sizesScrollView);
		
		fontStyleButton = (Button) findViewById(R.id.fontButton);
		fontStyleButton.setOnClickListener(this);
		fontSizeButton = (Button) findViewById(R.id.fontSizeButton);
		fontSizeButton.setOnClickListener(this);
		
		// List of fonts as buttons

		fButton1 = (Button) findViewById(R.id.font1);
		fButton1.setOnClickListener(this);

		fButton2 = (Button) findViewById(R.id.font2);
		fButton2.setOnClickListener(this);

		fButton3 = (Button) findViewById(R.id.font3);
		fButton3.setOnClickListener(this);

		fButton4 = (Button) findViewById(R.id.font4);
		fButton4.setOnClickListener(this);

		fButton5 = (Button) findViewById(R.id.font5);
		fButton5.setOnClickListener(this);

		fButton6 = (Button) findViewById(R.id.font6);
		fButton6.setOnClickListener(this);

		fButton7 = (Button) findViewById(R.id.font7);
		fButton7.setOnClickListener(this);

		fButton8 = (Button) findViewById(R.id.font8);
		fButton8.setOnClickListener(this);

		fButton9 = (Button) findViewById(R.id.font9);
		fButton9.setOnClickListener(this);

		fButton10 = (Button) findViewById(R.id.font10);
		fButton10.setOnClickListener(this);

		// Font Size

		sButton1 = (Button) findViewById(R.id.size1);
		sButton1.setOnClickListener(this);
		
		sButton2 = (Button) findViewById(R.id.size2);
		sButton2.setOnClickListener(this);
		
		sButton3 = (Button) findViewById(R.id.size3);
		sButton3.setOnClickListener(this);
		
		sButton4 = (Button) findViewById(R.id.size4);
		sButton4.setOnClickListener(this);
		
		sButton5 = (Button) findViewById(R.id.size5);
		sButton5.setOnClickListener(this);
		
		sButton6 = (Button) findViewById(R.id.size6);
		sButton6.setOnClickListener(this);
		
		sButton7 = (Button) findViewById(R.id.size7);
		sButton7.setOnClickListener(this);
		
		sButton8 = (Button) findViewById(R.id.size8);
		sButton8.setOnClickListener(this);
		
		sButton9 = (Button) findViewById(R.id.size9);
		sButton9.setOnClickListener(this);
		
		sButton10 = (Button) findViewById(R.id.size10);
		sButton10.setOnClickListener(this);
		
		sButton11 = (Button) findViewById(R.id.size11);
		sButton11.setOnClickListener(this);
		
		sButton12 = (Button) findViewById(R.id.size12);
		sButton12.setOnClickListener(this);
		
		sButton13 = (Button) findViewById(R.id.size13);
		sButton13.setOnClickListener(this);
		
		sButton14 = (Button) findViewById(R.id.size14);
		sButton14.setOnClickListener(this);
		
		sButton15 = (Button) findViewById(R.id.size15);
		sButton15.setOnClickListener(this);
		
		sButton16 = (Button) findViewById(R.id.size16);
		sButton16.setOnClickListener(this);
		
		sButton17 = (Button) findViewById(R.id.size17);
		sButton17.setOnClickListener(this);
		
		sButton18 = (Button) findViewById(R.id.size18);
		sButton18.setOnClickListener(this);
		
		// Blinking indication button
		animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
		animation.setDuration(500); // duration - half a second
		animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
		animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end
		indicationButton = (ImageButton) findViewById(R.id.indicationButton);
		RelativeLayout.LayoutParams indicationParams = (RelativeLayout.LayoutParams) indicationButton.getLayoutParams();
		// The indicator is a square a seventh of the screen width: 1080 pixels gives 154 by 154
		// (integer division).
		indicationParams.height = screenwidth/7;
		indicationParams.width = screenwidth/7;
		indicationParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Hides the help screen after a delay and shows the indication button
		mRunnable = new Runnable() {
			public void run() {
				if(helpLayout.isShown()){
					if(imagepathArray.size() > 2){
						indicationButton.setVisibility(View.VISIBLE);
						indicationButton.startAnimation(animation);
						mHandler.postDelayed(mRunnable2, 4000);
					}
					helpLayout.setVisibility(View.GONE);
				}
			}
		};

		// Ends the blink and hides the indicator; posted 4 s after the blink starts, from either
		// mRunnable or the help close button.
		mRunnable2 = new Runnable() {
			public void run()  {
				animation.cancel();
				indicationButton.setVisibility(View.GONE);
			}
		};
		mHandler.postDelayed(mRunnable,5000);
		// Started last, after the views and position it reads exist.
		backgroundProcess.start();
	}

	Runnable mRunnable;
	Runnable mRunnable2;	
	
	// Loads the next interstitial ad
	private void requestNewInterstitial() {
		// Each call builds a new request marked with a test device string and loads it into the
		// same InterstitialAd.
		AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
        .build();
		interstitialBackPress.loadAd(adRequest);
	}

	/**
	 * Writes the bitmap through saveImageForShare and passes its file URI as intent data to
	 * Photoshare with request code 3. That code makes onActivityResult show the interstitial. If
	 * the file does not exist, the data URI stays null.
	 */
	private void shareimage_sharekit(String foldername, Bitmap sharebitmap) {
		Uri share_imageuri = null;
		String tempimagepath = saveImageForShare(foldername, 100, sharebitmap);
		File f = new File(tempimagepath);
		if (f.exists()) {
			share_imageuri = Uri.fromFile(f);
		}
		Intent intent = new Intent(ImageDisplay.this, Photoshare.class);
		String adId = "";
		intent.putExtra("NativeAdId", adId);
		
		intent.setData(share_imageuri);
		startActivityForResult(intent, 3);
		System.gc();

	}

	/**
	 * A random UUID name means every share creates a new file. The path is returned even when
	 * writing failed, because the IO exceptions are swallowed; the file is then deleted, and the
	 * caller checks exists() itself.
	 */
	private String saveImageForShare(String foldername, int quality,
			Bitmap myImage) {
		FileOutputStream fileOutputStream;
		String path = null;
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				+ File.separator + foldername + File.separator;
		File folder = new File(extStorageDirectory);
		// The result of mkdirs is not checked; an existing folder is fine.
		folder.mkdirs();
		try {
			String fileName = UUID.randomUUID().toString();
			path = extStorageDirectory + fileName + ".jpg";

			File myfile = new File(path);
			// Both branches end with a new, empty file at the path before the JPEG is written into
			// it.
			if (!myfile.exists()) {
				try {
					myfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				myfile.delete();
				try {
					myfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			fileOutputStream = new FileOutputStream(myfile);
			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
			try {
				// A null bitmap throws NullPointerException here, which is caught. The empty file
				// remains, and its path is still returned.
				myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
			} catch (NullPointerException e) {
			} finally {
				bos.close();
			}
			String[] paths = new String[] { myfile.toString() };
			// Asks the media scanner to index the new file; the completion callback does nothing.
			MediaScannerConnection.scanFile(this, paths, null,new MediaScannerConnection.OnScanCompletedListener() 
			{
				@Override
				public void onScanCompleted(String path, Uri uri)
				{
					
				}
			});

		} catch (IOException e) {
			new File(path).delete();
		}
		return path;

	}
	
	/**
	 * Opens ImageRemake on the given URI with request code 5, the screen width and three tool
	 * titles. BackgroundProcess calls this from its own thread.
	 */
	private void StartImageRemaker(Uri imageuri) {
		String[] tool_title = { "EFFECTS", "VINTAGE","OVERLAY"};
		Intent newIntent = new Intent(ImageDisplay.this, ImageRemake.class);
		newIntent.setData(imageuri);
		newIntent.putExtra("picresolution", screenwidth);
		newIntent.putExtra("tool_title", tool_title);
		startActivityForResult(newIntent, 5);

	}

	/**
	 * Draws linearLayout at its current laid-out size into a new ARGB_8888 bitmap, 4 bytes per
	 * pixel, so a 1000 by 600 layout costs 2.4 MB. The layout must already be measured, because
	 * createBitmap rejects a zero width or height.
	 */
	public Bitmap screenShot() {
		Bitmap bitmap = null;
		if (bitmapstring == null) {
			// With no confirmed text, the text view is hidden only for the draw and shown again
			// straight after.
			textView.setVisibility(View.INVISIBLE);
			linearLayout.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(linearLayout.getWidth(),
					linearLayout.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			linearLayout.draw(canvas);
			textView.setVisibility(View.VISIBLE);
		} else if (bitmapstring != null) {
			linearLayout.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(linearLayout.getWidth(),
					linearLayout.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			linearLayout.draw(canvas);
		}

		return bitmap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 3 comes from the share screen; the ad shows whatever its result code is, if
		// one has loaded.
		if (requestCode == 3) {
			if (interstitialBackPress.isLoaded()) {
			      interstitialBackPress.show();
			  }
		}

		// Only request code 5 with result code 9 is handled. The edited bitmap replaces the slot
		// at `position`, and the adapter is rebuilt so the grid shows it. final_img is null when
		// loading failed, and then the slot keeps its picture.
		if (requestCode == 5 && resultCode == 9) { // For Image Remaker
			
			Bitmap final_img = GetImageImageRemaker(data,resultCode,requestCode);
			
			// The background poll has already cleared the flag as it opened the editor.
			SandboxView.imageDoubleTapped=false;
			if (final_img != null)
				bitmapsArray[position] = final_img;
			imagegallery.setAdapter(new EffectsAdapter(this, bitmapsArray));
		}

	}

	/**
	 * Loads the bitmap behind the returned URI, then deletes that file and asks the media store to
	 * drop or rescan it. Any exception while loading, including a null data intent, returns null.
	 * Errors during the cleanup are only logged, and the bitmap is still returned.
	 */
	private Bitmap GetImageImageRemaker(Intent data, int resultcode,
			int requestcode) {
		Bitmap getimage = null;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		Uri getimage_uri = null;
		try {
			getimage_uri = data.getData();
			if (getimage_uri != null) {
				getimage = MediaStore.Images.Media.getBitmap(
						getContentResolver(), getimage_uri);
				
				// The edited temporary file is removed once loaded
				try {
					File isfile = new File(getimage_uri.getPath());
					if (isfile.exists())
						isfile.delete();
					// Above API 18 the scanner is asked to scan and then delete the media store
					// row; the else branch below also broadcasts a scan request for the file.
					if (currentapiVersion > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
						scanFile(getimage_uri.getPath(), true);
					
					}
					// Up to API 18 a media-mounted broadcast for the whole storage root triggers a
					// rescan, and scanFile runs as well.
					if (currentapiVersion <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED,
								Uri.parse("file://" + Environment.getExternalStorageDirectory())));
						scanFile(getimage_uri.getPath(), true);
						
					} else {
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						File f = new File(getimage_uri.getPath());
						Uri contentUri = Uri.fromFile(f);
						mediaScanIntent.setData(contentUri);
						sendBroadcast(mediaScanIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			return null;
		}
		return getimage;
	}

	/**
	 * Scans one path. When isDelete is true and the scanner returns a content URI, that media
	 * store row is deleted, so a file already removed from disk does not linger in the gallery.
	 */
	private void scanFile(String path, final boolean isDelete) {

		try {
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { path }, null, new OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							if (isDelete && uri != null) {
								getApplicationContext().getContentResolver()
										.delete(uri, null, null);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void writeText() {
		
		// Each call shows the text overlay and re-attaches every listener of the overlay's views,
		// so the latest call's listeners are the ones in effect.
		EnterTextLayout.setVisibility(View.VISIBLE);
		Toast toast = Toast.makeText(getApplicationContext(),
				"You can put maximum 80 characters.", Toast.LENGTH_LONG);
		toast.show();
		EnterTextLayout.bringToFront();
		text_edt = (EditText) findViewById(R.id.text_edt);
		
		// The watcher from an earlier tap is replaced, not kept beside the new one.
		text_edt.removeTextChangedListener(mTextEditorWatcher);
		mTextEditorWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// The error appears only when the length is exactly 80; this watcher neither
				// blocks nor trims longer text.
				if (s.length() == 80) {
					text_edt.setError("Max 80 characters");
				}

			}

			public void afterTextChanged(Editable s) {

			}

		};

		text_edt.addTextChangedListener(mTextEditorWatcher);

		text_edt.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true for each Enter key-down consumes it, so Enter never inserts a
				// line break here. The line-count check only shows an error, and text can only
				// wrap.
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					ret = true;
					if (((EditText) v).getLineCount() > 4) {
						text_edt.setError("Max 4 lines");

					}
				}
				return ret;
			}
		});

		Button fontColorButton = (Button) findViewById(R.id.fontColorButton);
		fontColorButton.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap. Every colour button sets currentcolor,
				// recolours both the edit field and textView, and dismisses the dialog.
				final Dialog dialog = new Dialog(ImageDisplay.this);
				dialog.setContentView(R.layout.color);
				dialog.setTitle("Font Color...");
				Button red_but = (Button) dialog.findViewById(R.id.red_but);
				red_but.setOnClickListener(new OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						ImageDisplay.this.currentcolor = Color.RED;
						textView.setTextColor(Color.RED);
						text_edt.setTextColor(Color.RED);
						dialog.dismiss();

					}

				});

				Button blue_but = (Button) dialog.findViewById(R.id.blue_but);
				blue_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					public void onClick(View v) {
						ImageDisplay.this.currentcolor = Color.BLUE;
						textView.setTextColor(Color.BLUE);
						text_edt.setTextColor(Color.BLUE);
						dialog.dismiss();

					}

				});

				Button green_but = (Button) dialog.findViewById(R.id.green_but);
				green_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					public void onClick(View v) {
						ImageDisplay.this.currentcolor = Color.GREEN;
						textView.setTextColor(Color.GREEN);
						text_edt.setTextColor(Color.GREEN);
						dialog.dismiss();

					}

				});

				Button yellow_but = (Button) dialog.findViewById(R.id.yellow_but);
				yellow_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					public void onClick(View v) {
						ImageDisplay.this.currentcolor = Color.YELLOW;
						textView.setTextColor(Color.YELLOW);
						text_edt.setTextColor(Color.YELLOW);
						dialog.dismiss();

					}

				});

				Button sky_but = (Button) dialog.findViewById(R.id.sky_but);
				sky_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					public void onClick(View v) {
						ImageDisplay.this.currentcolor = 0xff01ddc6;
						textView.setTextColor(0xff01ddc6);
						text_edt.setTextColor(0xff01ddc6);
						dialog.dismiss();

					}

				});
				Button vanki_but = (Button) dialog.findViewById(R.id.vanki_but);
				vanki_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					public void onClick(View v) {
						ImageDisplay.this.currentcolor = 0xff9200dd;
						textView.setTextColor(0xff9200dd);
						text_edt.setTextColor(0xff9200dd);
						dialog.dismiss();

					}

				});

				Button pink_but = (Button) dialog.findViewById(R.id.pink_but);
				pink_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					public void onClick(View v) {
						ImageDisplay.this.currentcolor = 0xffdd01ab;
						textView.setTextColor(0xffdd01ab);
						text_edt.setTextColor(0xffdd01ab);
						dialog.dismiss();

					}

				});

				Button block_but = (Button) dialog.findViewById(R.id.block_but);
				block_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					public void onClick(View v) {
						ImageDisplay.this.currentcolor = Color.BLACK;
						textView.setTextColor(Color.BLACK);
						text_edt.setTextColor(Color.BLACK);
						dialog.dismiss();

					}

				});
				Button green_but1 = (Button) dialog.findViewById(R.id.green1_but);
				green_but1.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					public void onClick(View v) {
						ImageDisplay.this.currentcolor = 0xff006400;
						textView.setTextColor(0xff006400);
						text_edt.setTextColor(0xff006400);
						dialog.dismiss();

					}

				});

				Button gray_but = (Button) dialog.findViewById(R.id.gray_but);
				gray_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					public void onClick(View v) {
						ImageDisplay.this.currentcolor = 0xff818181;
						textView.setTextColor(0xff818181);
						text_edt.setTextColor(0xff818181);
						dialog.dismiss();
					}

				});
				Button orang_but = (Button) dialog.findViewById(R.id.orang_but);
				orang_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					public void onClick(View v) {
						ImageDisplay.this.currentcolor = 0xffdd5501;
						textView.setTextColor(0xffdd5501);
						text_edt.setTextColor(0xffdd5501);
						dialog.dismiss();

					}

				});
				Button mix1_but = (Button) dialog.findViewById(R.id.mix1_but);
				mix1_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					public void onClick(View v) {
						ImageDisplay.this.currentcolor = 0xff0d88a7;
						textView.setTextColor(0xff0d88a7);
						text_edt.setTextColor(0xff0d88a7);
						dialog.dismiss();
					}

				});
				Button mix2_but = (Button) dialog.findViewById(R.id.mix2_but);
				mix2_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					public void onClick(View v) {
						ImageDisplay.this.currentcolor = 0xff560502;
						textView.setTextColor(0xff560502);
						text_edt.setTextColor(0xff560502);
						dialog.dismiss();

					}

				});
				Button mix3_but = (Button) dialog.findViewById(R.id.mix3_but);
				mix3_but.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						ImageDisplay.this.currentcolor = 0xff4c4a4b;
						textView.setTextColor(0xff4c4a4b);
						text_edt.setTextColor(0xff4c4a4b);
						dialog.dismiss();

					}

				});
				Button mix4_but = (Button) dialog.findViewById(R.id.mix4_but);
				mix4_but.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						ImageDisplay.this.currentcolor = 0xff230e59;
						textView.setTextColor(0xff230e59);
						text_edt.setTextColor(0xff230e59);
						dialog.dismiss();

					}

				});

				dialog.show();

			}
		});

		Button doneButton = (Button) findViewById(R.id.ok_but);

		doneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EnterTextLayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(text_edt.getWindowToken(), 0);

				// The text is read before the branch, so an empty entry still replaces
				// bitmapstring with an empty, non-null string.
				bitmapstring = text_edt.getText().toString();

				if (bitmapstring.matches("")) {
					EnterTextLayout.setVisibility(View.GONE);
				} else {
					try{
						// The cap applies only to non-empty text: a fontSize of 60 would become
						// 50, while 34 stays 34.
						if(fontSize>50){
							fontSize = 50;
						}
					}catch(NumberFormatException e){
						fontSize=50;
					}
				}
				
				// Text, colour, typeface and size are applied after the branch, so an empty entry
				// clears the label while still restyling it.
				textView.setText(bitmapstring);
				textView.setTextColor(currentcolor);
				textView.setTypeface(externalFont);
				EnterTextLayout.setVisibility(View.GONE);

				try{
					
					textView.setTextSize(fontSize);
				}catch(NumberFormatException e){
					textView.setTextSize(50);
				}
			}
		});

		Button cancel_but = (Button) findViewById(R.id.cancle_but);
		cancel_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null makes screenShot hide textView again; the label's current text is left as
				// it was.
				bitmapstring = null;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(text_edt.getWindowToken(), 0);
				EnterTextLayout.setVisibility(View.GONE);

			}
		});
		EnterTextLayout.setVisibility(View.VISIBLE);

	}

	// color picker
	public void colorpicker() {
		// The picker opens on green. OK paints the chosen colour on the grid, the text view, the
		// scroll view and the captured layout, so it shows as the border in snapshots; cancel
		// changes nothing.
		final AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.GREEN,
				new OnAmbilWarnaListener() {
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}

					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						ImageDisplay.this.colorborder = color;
							imagegallery.setBackgroundColor(colorborder);
							textView.setBackgroundColor(colorborder);
							horizontalScrollView.setBackgroundColor(colorborder);
							linearLayout.setBackgroundColor(colorborder);
					}
				});
		dialog.show();
	}

	/**
	 * Relies on SaveImageNew having set isfile just before. The share URI is built from that path
	 * whether or not the write succeeded.
	 */
	protected void shareImage() {

		String filename = UUID.randomUUID().toString();
		Bitmap bitmap = screenShot();
		SaveImageNew(filename, 100, bitmap);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.putExtra("sms_body", "PicSplit");
		shareIntent.setType("image/png");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "PicSplit");
		Uri uri = Uri.parse("file:" + isfile);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(shareIntent, "Share image by..."));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;


		switch (keyCode) {

		// Back closes the text overlay if it is showing, otherwise it closes the activity. Either
		// way the key is consumed.
		case KeyEvent.KEYCODE_BACK:
			if (EnterTextLayout.isShown()) {
				EnterTextLayout.setVisibility(View.GONE);
			} else {
				 finish();
			}
			ret = true;
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * True as soon as any network reports CONNECTED. A missing service, a null list or any
	 * exception gives false.
	 */
	private boolean isConnectedToInternet() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo[] connectionArrays = connectivityManager
						.getAllNetworkInfo();
				if (connectionArrays != null) {
					for (int i = 0; i < connectionArrays.length; i++) {
						if (connectionArrays[i].getState() == NetworkInfo.State.CONNECTED)
							return true;
					}
				}
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Returns false, after a failure toast, when the file could not be written. isfile and
	 * shareImageFileName are set before the write, so they hold the path even when writing fails.
	 */
	public boolean SaveImageNew(String nameFile, int quality, Bitmap myImage) {
		// Saves go to the fixed PicSplit folder at the root of external storage.
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString() + "/PicSplit/";

		File folder = new File(extStorageDirectory);
		folder.mkdirs();
		FileOutputStream fileOutputStream;
		String path;
		try {
			path = extStorageDirectory + nameFile + ".jpg";
			shareImageFileName = path;
			isfile = new File(extStorageDirectory, nameFile + ".jpg");
			// FileOutputStream creates the file, or truncates one with the same name.
			fileOutputStream = new FileOutputStream(isfile);
			BufferedOutputStream bos = new BufferedOutputStream(
					fileOutputStream);
			try {
				myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
			} finally {
				// Closing in finally releases the stream even when compress throws. An IOException
				// from close reaches the catch below and returns false.
				bos.close();
			}
			String[] paths = new String[] { isfile.toString() };
			// Indexes the saved file so it shows in the gallery; the callback does nothing.
			MediaScannerConnection.scanFile(this, paths, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {

						}
					});

			Toast toast = Toast.makeText(getApplicationContext(),
					"Image saved successfully.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "Problem while saving image", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;

	}
	
	@Override
	public void onDestroy() {
		// Interrupts the poll thread before the path list is cleared and the bitmaps are recycled.
		backgroundProcess.stop();
		imagepathArray.clear();
		for( int i=0; i < bitmapsArray.length; i++ ) {
			if( bitmapsArray[ i ] != null && !bitmapsArray[ i ].isRecycled() ) {
				bitmapsArray[ i ].recycle();
				bitmapsArray[ i ] = null;
				System.gc();
			}
		}
			
			super.onDestroy();
		
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Deletes only the folder's direct children, rescanning each on API levels above 18. A
	 * subfolder that still has files cannot be deleted, and then neither can this folder.
	 * Afterwards it asks for a rescan of the folder, or of the whole storage on API 18 and below.
	 */
	public void deleteFolder(String tempFolderPath) {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		File tempPath = new File(tempFolderPath);
		if (tempPath.exists()) {
			String[] children = tempPath.list();
			for (int i = 0; i < children.length; i++) {
				File file = new File(tempPath, children[i]);
				file.delete();

				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
					MediaScannerConnection.scanFile(this,
							new String[] { file.toString() }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {

								}
							});
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(file);
					mediaScanIntent.setData(contentUri);
					sendBroadcast(mediaScanIntent);
				}

			}
			// The directory is now empty so delete it
			tempPath.delete();
			if (currentapiVersion <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} else {
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(tempPath);
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
			}

		}
	}
	

	/**
	 * Builds the grid cells. Each new cell wraps one slot of bitmapsArray in a PanZoomView and
	 * records the touched cell's index in the activity's position field.
	 */
	public class EffectsAdapter extends BaseAdapter {
		private Context ctx;

		int imageBackground;

		public EffectsAdapter(Context c, Bitmap[] imagearray) {
			ctx = c;
			// Assigns the outer activity's array, not a field of the adapter; the adapter reads
			// the outer field everywhere.
			bitmapsArray = imagearray;
		}

		@Override
		public int getCount() {

			return numberofimages;
		}

		@Override
		public Object getItem(int arg0) {

			return bitmapsArray[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			// Every position gets the same id, the array length.
			return bitmapsArray.length;
		}

		@SuppressLint("InlinedApi") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
		
			View grid;
			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Only a freshly inflated cell gets a PanZoomView with its bitmap. A reused
			// convertView is returned as is, with its earlier image, so onActivityResult sets a
			// new adapter to show an edited slot.
			if (convertView == null) {
				grid = inflater.inflate(R.layout.customgrid, null);
				RelativeLayout rl = (RelativeLayout) grid
						.findViewById(R.id.linear);

				// Each cell is 20 pixels smaller than the preview in each direction, with an 8
				// pixel top margin: a 300 by 400 preview gives a 280 by 380 cell.
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						(CaptureImage.previewWidth - 20),
						(CaptureImage.previewHeight - 20));
				para.setMargins(0, 8, 0, 0);
				rl.setLayoutParams(para);
				
				PanZoomView panZoomView = new PanZoomView(ImageDisplay.this);
				// The cell being touched is the one a double tap sends to the editor.
				panZoomView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false leaves the touch for the PanZoomView itself, so pan and
						// zoom still work while the index is recorded.
						ImageDisplay.this.position = position;
						return false;
					}
				});
			
				panZoomView.setImageBitmap(bitmapsArray[position]);
				rl.addView(panZoomView);
				
			} else {
				grid = convertView;
			}

			return grid;
		}
	}
	
	/**
	 * Polls SandboxView.imageDoubleTapped on its own thread and opens the image editor for the
	 * image at `position` when the flag is set.
	 */
	public class BackgroundProcess implements Runnable {
		  
		  Thread backgroundThread;

		  public BackgroundProcess() {
			
		  }
		   /**
		    * Only creates a thread if none is running, so repeated calls start one poller.
		    */
		   public void start() {
		        if( backgroundThread == null ) {
		            backgroundThread = new Thread( this );
		            backgroundThread.start();
		        }
		    }
		   
		   public void stop() {
		        if( backgroundThread != null ) {
		            // The interrupt ends the loop at its next check; the thread is not joined.
		            backgroundThread.interrupt();
		        }
		    }

		  
		@Override
        public void run() {
            try {
                Log.i( "Thread", "Thread starting." );
                // Loops until interrupted, so stop() is the only way to end it. The flag is
                // cleared as it is seen, so one double tap opens the editor once.
                while( !Thread.interrupted() ){
                	// The flag is checked over and over with no pause between checks.
                	if(SandboxView.imageDoubleTapped){
                		SandboxView.imageDoubleTapped = false;
                		// Uses the last touched cell, or index 0 if none was touched yet. If that
                		// file is gone, the flag is still cleared and nothing opens.
                		File file = new File(imagepathArray.get(position));
                		if(file.exists()){
                			Uri imageUri = Uri.fromFile(file);
                			StartImageRemaker(imageUri);
                		}
                		
                	}
                	
                }
                Log.i( "Thread", "Thread stopping." );
            }
            finally {
                // Resetting the field lets a later start() create a new thread.
                backgroundThread = null;
            }
        }
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The font and size pickers take turns: showing one hides the other.
		case R.id.fontButton:
			fontStyleView.setVisibility(View.VISIBLE);
			fontSizeView.setVisibility(View.GONE);
			
			break;
		case R.id.fontSizeButton:
			fontSizeView.setVisibility(View.VISIBLE);
			fontStyleView.setVisibility(View.GONE);
			
			break;

		case R.id.font1:

			// Each font button loads its typeface from the app assets on every tap and previews it
			// on the edit field only; textView gets it when the done button is pressed.
			externalFont = Typeface.createFromAsset(getAssets(),
					"Creator_Campotype_smcp.otf");
			text_edt.setTypeface(externalFont);
			break;

		case R.id.font2:

			externalFont = Typeface.createFromAsset(getAssets(),
					"Gangnam.ttf");
			text_edt.setTypeface(externalFont);
			break;
		case R.id.font3:
			externalFont = Typeface.createFromAsset(getAssets(),
					"GREEB___.ttf");
			text_edt.setTypeface(externalFont);
			break;

		case R.id.font4:
			externalFont = Typeface.createFromAsset(getAssets(),
					"ITCEDSCR.TTF");
			text_edt.setTypeface(externalFont);
			break;

		case R.id.font5:
			externalFont = Typeface.createFromAsset(getAssets(),
					"Little Snorlax.ttf");
			text_edt.setTypeface(externalFont);
			break;

		case R.id.font6:
			externalFont = Typeface.createFromAsset(getAssets(),
					"Miss Smarty Pants Skinny.ttf");
			text_edt.setTypeface(externalFont);
			break;
		case R.id.font7:
			externalFont = Typeface.createFromAsset(getAssets(),
					"Miss Smarty Pants.ttf");
			text_edt.setTypeface(externalFont);
			break;

		case R.id.font8:
			externalFont = Typeface.createFromAsset(getAssets(),
					"POSTOFFICE.ttf");
			text_edt.setTypeface(externalFont);
			break;
		case R.id.font9:
			externalFont = Typeface.createFromAsset(getAssets(),
					"riesling.ttf");
			text_edt.setTypeface(externalFont);
			break;

		case R.id.font10:
			externalFont = Typeface.createFromAsset(getAssets(),
					"SouthernAire_Personal_Use_Only.ttf");
			text_edt.setTypeface(externalFont);
			break;
			
		// Font size
		case R.id.size1:
			
			// Each size step is 2 larger than the last, starting at 10: size7 gives 22 and size13
			// gives 34. Ids with no case here change nothing.
			fontSize = 10;
			text_edt.setTextSize(fontSize);
			break;
		case R.id.size2:
			
			fontSize = 12;
			text_edt.setTextSize(fontSize);
			break;
		case R.id.size3:
			
			fontSize = 14;
			text_edt.setTextSize(fontSize);
			break;
		case R.id.size4:
			
			fontSize = 16;
			text_edt.setTextSize(fontSize);
			break;
		case R.id.size5:
			
			fontSize = 18;
			text_edt.setTextSize(fontSize);
			break;
		case R.id.size6:
			
			fontSize = 20;
			text_edt.setTextSize(fontSize);
			break;
		case R.id.size7:
			
			fontSize = 22;
			text_edt.setTextSize(fontSize);
			break;
		case R.id.size8:
			
			fontSize = 24;
			text_edt.setTextSize(fontSize);
			break;
		case R.id.size9:
			
			fontSize = 26;
			text_edt.setTextSize(fontSize);
			break;
		case R.id.size10:
			
			fontSize = 28;
			text_edt.setTextSize(fontSize);
			break;
		case R.id.size11:
			
			fontSize = 30;
			text_edt.setTextSize(fontSize);
			break;
		case R.id.size12:
			
			fontSize = 32;
			text_edt.setTextSize(fontSize);
			break;
		case R.id.size13:
			
			fontSize = 34;
			text_edt.setTextSize(fontSize);
			break;
			
			
		case R.id.helpCloseButton:
			
			// Same effect as mRunnable's timed close: hide the help and, with more than two
			// images, blink the indicator for 4 s.
			helpLayout.setVisibility(View.GONE);
			if(imagepathArray.size() > 2){
				indicationButton.setVisibility(View.VISIBLE);
				indicationButton.startAnimation(animation);
				mHandler.postDelayed(mRunnable2, 4000);
			}
			break;
		}

	}
	/**
	 * Index of the image sent to the editor and replaced on return: the cell last touched.
	 */
	int position;
	

}
