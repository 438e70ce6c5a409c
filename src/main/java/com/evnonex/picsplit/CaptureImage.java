/*
 * Runs a capture screen that collects up to five pictures, from the camera or from an image
 * chooser library, and passes each through the ImageRemake editor before keeping it. A camera shot
 * goes jpegCallback, then the OK handler, GetImage (scale, rotate, crop), saveBitmapToSdcard and
 * StartImageRemaker; a chooser pick goes chooseImage, onActivityResult, onImageChosen,
 * verifyImagePath and StartImageRemaker. Both paths end in onActivityResult with request 5, which
 * saves the edited bitmap under PicSplitTemp, appends its path to imagepathArray and lets
 * setEditedBitmap raise count and rebuild the thumbnail grid from that list. imagepathArray,
 * bitmapsArrayList and count are kept in step, and the delete dialog removes from all three.
 * Finish hands the paths and count to ImageDisplay, while Exit and Back clear the temporary
 * folders and close the activity, each possibly after an interstitial ad.
 */
package com.evnonex.picsplit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.evnonex.imageremaker.ImageRemake;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class CaptureImage extends Activity implements OnClickListener, ImageChooserListener{

	/**
	 * Camera preview view added to previewLayout; its mCamera is stopped and released in onStop
	 * and onDestroy and restarted by the OK and Retake handlers.
	 */
	Preview preview;
	/**
	 * Size of the square capture band, set by the Finish handler and static so it can be read
	 * through the class. Example: on a 1080x1920 screen the two spacer views are 420 each, so
	 * previewHeight is 1080 and previewWidth is 540.
	 */
	public static int previewWidth;
	public static int previewHeight;
	Button capturebutton,retakebutton,okbutton;	
	Button gallerybutton,exit,finish;
	TextView galleryTv;
	LinearLayout galleryLayout;
	RelativeLayout okLayout,retakeLayout,exitLayout,finishLayout;
	/**
	 * Full decode of the last camera JPEG, set by jpegCallback and read by the OK handler;
	 * recycled in onDestroy.
	 */
	Bitmap capturedbitmap;
	String capturedBmpPath;
	String shareImageFileName;
	Bitmap finalBitmap;
	BaseAdapter gridAdapter;
	Camera camera;

	/**
	 * The delete-confirm dialog, replaced on each thumbnail tap by launchAlertDialog and dismissed
	 * by Exit, Back and onDestroy.
	 */
	Dialog dialog;
	protected static final int THUMBSIZE = 64;
	GridView thumbnailGridView;
	ArrayList<Bitmap> bitmapsArrayList;
	List<Bitmap> associatedList;
	Bitmap associatedItem;
	View gridItemView;
	/**
	 * Index of the tapped thumbnail, stored with associatedItem and gridItemView when the dialog
	 * opens; the YES handler removes the path at this index, which matches because thumbnail i is
	 * decoded from imagepathArray entry i.
	 */
	int gridItemPosition;
	View view1,view2;
	RelativeLayout topLayout;
	LinearLayout bottomLayout;
	int topBarHeight,bottomBarHeight;
	/**
	 * Longest side, in pixels, that getAspectRatio fits a camera picture into: the screen width,
	 * capped at 550 in onCreate.
	 */
	int MaxResolution;
	/**
	 * Paths of the kept pictures in grid order; saved and restored across recreation together with
	 * count, and passed to ImageDisplay.
	 */
	ArrayList<String> imagepathArray;
	/**
	 * Number of kept pictures; the capture and gallery handlers refuse a new one once it reaches
	 * 5, setEditedBitmap raises it and the YES handler lowers it.
	 */
	int count;
	int heightToMinus,widthToMinus;
	int screenheight,screenwidth;
	/**
	 * EXIF rotation in degrees (0, 90, 180 or 270) of the file last loaded by GetImage.
	 */
	float Orientation;
	/**
	 * Progress dialog shown while the chooser library processes a result; closed by onImageChosen,
	 * onError or onDestroy.
	 */
	ProgressDialog icDialog;
	/**
	 * Target size computed by getAspectRatio and read by getResizedOriginalBitmap, so the two must
	 * run in that order on the same file.
	 */
	int imageheight,imagewidth;

	private final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
	private final int REQ_CODE_PICK_IMAGE = 0;
	private final int GALLERY_KITKAT_INTENT_CALLED = 1;
	/**
	 * interstitialF is shown before Finish continues and interstitialB before Exit or Back closes;
	 * both stay null when onCreate found no connection, and callers test for that.
	 */
	private InterstitialAd interstitialF;
	private InterstitialAd interstitialB;
	AdRequest adRequestF,adRequestB;
	int currentapiVersion;
	/**
	 * Set by jpegCallback once the shot is decoded and cleared when OK or Retake restarts the
	 * preview; until then both buttons only ask the user to wait, because capturedbitmap is not
	 * ready.
	 */
	public boolean previewClosed = false;

	private ImageChooserManager imageChooserManager;

	/**
	 * Kept so reinitializeImageChooser can rebuild the manager if it was lost while the chooser
	 * was open.
	 */
	private int chooserType;
	private String filePath;
	/**
	 * Blocks a second gallery request while one is open: chooseImage clears it, and
	 * onActivityResult for request 291 or a failed choose call sets it again.
	 */
	boolean imagechoose=true;



	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		// YES in the delete dialog. associatedList is the adapter's list, which is
		// bitmapsArrayList, so removing the bitmap there and the path at the same index keeps
		// thumbnails and paths aligned; if the bitmap is no longer in the list, nothing changes.
		case R.id.btnExit:
			if(removeItemFromList(associatedList, associatedItem))
			{
				imagepathArray.remove(gridItemPosition);

				count-=1;
				gridItemView.invalidate();
				gridAdapter.notifyDataSetChanged();
				dialog.hide();
			}
			break;
		// NO only hides the dialog; it stays referenced in dialog until Exit, Back or onDestroy
		// dismisses it.
		case R.id.btnOk:
			dialog.hide();
			break;
		}
	}

	/**
	 * Returns false when the item is absent, which leaves the path list and count unchanged in
	 * onClick.
	 */
	private boolean removeItemFromList(List<Bitmap> list,Bitmap item)
	{
		return list.remove(item);

	}

	@Override
	protected void onStart() {
		super.onStart();
		
		
		
		// interstitialF exists only if onCreate found a connection; in that case a fresh ad
		// request is made on every start, while interstitialB is loaded once in onCreate.
		if(isConnectedToInternet() && interstitialF!=null)
		{
			adRequestF = new AdRequest.Builder().build();
			interstitialF.loadAd(adRequestF);
		}
		

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the camera whenever the activity stops; this is why the OK, Retake and
		// onDestroy code checks mCamera for null.
		if(preview.mCamera!=null)
		{
			preview.mCamera.stopPreview();
			preview.mCamera.release();
			preview.mCamera=null;
		}
	
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the paths and count are saved; the thumbnail bitmaps are not.
		outState.putSerializable("imagePathArray",imagepathArray);
		outState.putInt("count", count);
		super.onSaveInstanceState(outState);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen edges, alongside the
		// title bar removed above.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setContentView(R.layout.imagecapturescreen);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		 screenheight = displaymetrics.heightPixels;
		 screenwidth = displaymetrics.widthPixels;
 
		// Example: a 1080-wide screen gives 550, a 480-wide screen keeps 480.
		MaxResolution=screenwidth;

		//Cap the export resolution
		if(MaxResolution>550)
		{
			MaxResolution=550;
		}

		preview = new Preview(this,0, Preview.LayoutMode.FitToParent);
		RelativeLayout previewLayout = (RelativeLayout) findViewById(R.id.previewLayout);
		previewLayout.addView(preview); 

		view1 = findViewById(R.id.view1);
		// The two spacers split the height left over after a screen-wide square. Example:
		// 1080x1920 gives (1920-1080)/2 = 420 each, leaving a 1080x1080 band between them.
		view1.getLayoutParams().height=(screenheight - screenwidth)/2;
		view2 = findViewById(R.id.view2);
		view2.getLayoutParams().height=(screenheight - screenwidth)/2;
		ImageView logoImageView = (ImageView) findViewById(R.id.logoImageView);
		ViewGroup.LayoutParams logoLayout=logoImageView.getLayoutParams();
		logoLayout.width=screenwidth/2;
		logoLayout.height=screenwidth/2;
		logoImageView.bringToFront();

		if(isConnectedToInternet())
		{
			// Ads are created only when a network is connected; later code tests them for null to
			// choose between showing an ad and acting at once.
			interstitialF = new InterstitialAd(this);
			interstitialF.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			interstitialB = new InterstitialAd(this);
			interstitialB.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			adRequestB = new AdRequest.Builder().build();
			interstitialB.loadAd(adRequestB);
		}
		// On recreation the saved paths and count come back; otherwise the list starts empty and
		// count stays 0.
		if(savedInstanceState!=null)
		{

			imagepathArray=(ArrayList<String>) savedInstanceState.getSerializable("imagePathArray");
			count=savedInstanceState.getInt("count");
		}
		else
		{
			imagepathArray=new ArrayList<String>();
		}

		bitmapsArrayList = new ArrayList<Bitmap>();

		thumbnailGridView = (GridView) findViewById(R.id.thumbGridView);
		thumbnailGridView.setGravity(Gravity.CENTER_VERTICAL);
		thumbnailGridView.setNumColumns(7);

		// The adapter holds a reference to bitmapsArrayList, so later clear and add calls on that
		// list reach the grid after notifyDataSetChanged.
		gridAdapter = new ItemsListAdapter(CaptureImage.this, bitmapsArrayList);
		thumbnailGridView.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
		thumbnailGridView.invalidateViews();
		thumbnailGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// Records what the YES handler in onClick needs (list, bitmap, row view and
				// position) before opening the confirm dialog.
				ItemsListAdapter associatedAdapter=(ItemsListAdapter)parent.getAdapter();
				associatedList=associatedAdapter.getList();
				associatedItem=associatedList.get(position);
				gridItemView=view;
				System.out.println("position == "+position);
				gridItemPosition=position;
				launchAlertDialog();
			}
		});
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		topLayout.bringToFront();
		// Heights are read in post() because layout has not run yet inside onCreate, where
		// getHeight would still return 0.
		topLayout.post(new Runnable() {					
			public void run() {
				topBarHeight= topLayout.getHeight();						
				Log.i("TEST","Top Layout height : " + topLayout.getHeight());					
			}
		});	

		exitLayout=(RelativeLayout) findViewById(R.id.exitLayout);
		finishLayout=(RelativeLayout) findViewById(R.id.finishLayout);
		retakeLayout=(RelativeLayout) findViewById(R.id.retakeLayout);
		okLayout=(RelativeLayout) findViewById(R.id.okLayout);

		bottomLayout=(LinearLayout) findViewById(R.id.bottomLayout);
		bottomLayout.bringToFront();


		bottomLayout.post(new Runnable() {					
			public void run() {
				bottomBarHeight= bottomLayout.getHeight();
				Log.i("TEST","Bottom Layout height : " + bottomLayout.getHeight());					
			}
		});


		capturebutton=(Button) findViewById(R.id.buttonClick);		
		capturebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//get an image from the camera
				if(count<5)
				{
					// takePicture works asynchronously: the buttons switch to OK/Retake at once,
					// while jpegCallback later fills capturedbitmap and sets previewClosed. If
					// mCamera is null or takePicture throws, the visibility changes after it are
					// skipped and only the toast shows.
					try
					{
						preview.mCamera.takePicture(shutterCallback, null, jpegCallback);
						capturebutton.setVisibility(View.INVISIBLE);
						exitLayout.setVisibility(View.GONE);
						finishLayout.setVisibility(View.GONE);
						okLayout.setVisibility(View.VISIBLE);
						retakeLayout.setVisibility(View.VISIBLE);
						gallerybutton.setVisibility(View.INVISIBLE);
						galleryTv.setVisibility(View.INVISIBLE);


					}
					catch(Exception e)
					{
						Toast.makeText(getApplicationContext(), "Problem Capturing image Try again", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Only 5 images", Toast.LENGTH_SHORT).show();
				}


			}
		});



		okbutton = (Button) findViewById(R.id.ok);
		okLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Runs only after jpegCallback has delivered the shot. The raw bitmap is saved,
				// reloaded through GetImage to be scaled, rotated and cropped, then saved again
				// under the same UUID name, overwriting the first file, and that file goes to
				// ImageRemake. The picture is kept later in onActivityResult, not here.
				if(previewClosed)
				{
					if(capturedbitmap!=null)
					{
						String filename = UUID.randomUUID().toString();
						shareImageFileName=saveBitmapToSdcard(filename, 100, capturedbitmap);
						finalBitmap=GetImage(shareImageFileName);
						// GetImage has already told the user when it returns null.
						if(finalBitmap!=null)
						{
							System.out.println("H == "+finalBitmap.getHeight() +"  W == "+finalBitmap.getWidth());
							capturedBmpPath=saveBitmapToSdcard(filename, 100, finalBitmap);
							File file=new File(capturedBmpPath);
							if(file.exists())
							{
								Uri imageUri = Uri.fromFile(file);
								StartImageRemaker(imageUri);
							}
						}
					}
					// The screen returns to capture mode whether or not the save and editor launch
					// succeeded.
					okLayout.setVisibility(View.GONE);
					retakeLayout.setVisibility(View.GONE);
					exitLayout.setVisibility(View.VISIBLE);
					finishLayout.setVisibility(View.VISIBLE);
					capturebutton.setVisibility(View.VISIBLE);
					gallerybutton.setVisibility(View.VISIBLE);
					galleryTv.setVisibility(View.VISIBLE);
					if(preview.mCamera!=null)
					{
						preview.mCamera.startPreview();
					}
					previewClosed=false;
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please wait", Toast.LENGTH_SHORT).show();
				}
			}
		});






		retakebutton = (Button) findViewById(R.id.retake);
		retakeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Retake leaves capturedbitmap as it is; the next capture overwrites it.
				if(previewClosed)
				{
					okLayout.setVisibility(View.GONE);
					retakeLayout.setVisibility(View.GONE);
					capturebutton.setVisibility(View.VISIBLE);
					exitLayout.setVisibility(View.VISIBLE);
					finishLayout.setVisibility(View.VISIBLE);
					gallerybutton.setVisibility(View.VISIBLE);
					galleryTv.setVisibility(View.VISIBLE);

					// As in OK: onStop may have released the camera during the review.
					if(preview.mCamera!=null)
					{
						preview.mCamera.startPreview();
					}
					previewClosed=false;
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please wait", Toast.LENGTH_SHORT).show();
				}
			}
		});



		exit = (Button) findViewById(R.id.exit);
		exitLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// With an ad object, ShowAd(2) clears the list and finishes, either when the ad
				// closes or at once if it is not loaded; without one that work is done here. In
				// both cases the temporary folders are then deleted right away.
				if(interstitialB!=null)
				{
					ShowAd(2);
				}
				else
				{
					imagepathArray.clear();
					if(dialog!=null)
					{
						if(dialog.isShowing())
						{
							dialog.dismiss();
						}
					}				
					finish();
				}

				// DeleteRecursive also removes matching MediaStore rows, so the gallery no longer
				// lists the deleted pictures.
				File temp = new File(Environment.getExternalStorageDirectory().toString()+"/PicSplitTemp");

				if(temp.exists())
				{
					DeleteRecursive(temp);
				}
				
				
				
				File bichooser = new File(Environment.getExternalStorageDirectory().toString()+"/bichooser");

				if(bichooser.exists())
				{
					DeleteRecursive(bichooser);
				}


			}
		});

		finish = (Button) findViewById(R.id.finish);
		finishLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Measured at tap time, after layout, since the spacer heights are only known once
				// the views are drawn.
				heightToMinus=view1.getHeight()+view2.getHeight();
				previewHeight=screenheight-heightToMinus;
				previewWidth=screenwidth/2;



				// With at least one picture and an ad object, navigation is left to ShowAd(1);
				// with none, the user is asked to capture; otherwise ImageDisplay opens directly
				// with the paths and count.
				if(interstitialF!=null && count>0)
				{
					ShowAd(1);
				}
				else if(count<=0)
				{
					gallerybutton.setVisibility(View.VISIBLE);
					galleryTv.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "Capture Image", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent openmarginscreen = new Intent(CaptureImage.this,ImageDisplay.class);
					openmarginscreen.putExtra("imagearray",imagepathArray);
					openmarginscreen.putExtra("numberofclicks",count);
					startActivity(openmarginscreen);
				}

			}
		});






		gallerybutton = (Button) findViewById(R.id.gallery);
		galleryLayout=(LinearLayout) findViewById(R.id.galleryLayout);

		galleryLayout.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.KITKAT)
			public void onClick(View arg0) {

				// Same five-picture limit as the capture button, counted on kept pictures only;
				// while imagechoose is false, taps are ignored because a chooser request is
				// already open.
				if(count<5)
				{
					if(imagechoose)
					{
						chooseImage();
					}
				}
				else if(count>=5)
				{
					Toast.makeText(getApplicationContext(), "MAX 5 Images", Toast.LENGTH_SHORT).show();
				}

			}
		});

		galleryTv=(TextView) findViewById(R.id.tvGallery);

	}
	
	
	

	/**
	 * Starts the library's picker with request 291 and remembers the type and returned path for
	 * reinitializeImageChooser. Any exception from choose lifts the block again so the user can
	 * retry.
	 */
	private void chooseImage() {

		// 291: pick picture request of the image chooser
		chooserType = 291;
		imageChooserManager = new ImageChooserManager(this,
				291, true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.clearOldFiles();
		imagechoose=false;
		try
		{

			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e)
		{
			imagechoose=true;
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			imagechoose=true;
			e.printStackTrace();
		}
	}
	
	


	/**
	 * Loads the image at the given path resized to the export resolution and returns the bitmap
	 */
	public Bitmap GetImage(String path) {

		Bitmap bmpTemp = null;
		Bitmap bitmap = null;

		if (path != null) {
			try {

				Orientation = getImageOrientation(path);

				// Getting aspect ratio for Resolution
				getAspectRatio(path);

				// Getting resized bitmap according to Resolution
				bmpTemp = getResizedOriginalBitmap(path);

				if (bmpTemp == null) {
					Toast.makeText(getApplicationContext(),
							"Unsupported image file", Toast.LENGTH_SHORT)
							.show();
				} else {
					bitmap = bmpTemp;
				}
			} catch (OutOfMemoryError e) {
				// Decoding a full camera frame can exhaust the heap; catching the error here means
				// the OK handler just receives null.
				Toast.makeText(getApplicationContext(),
						"Insufficient memory, please free some memory space",
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Unsupported image file", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		return bitmap;
	}
	
	
	
	/**
	 * Rebuilds the grid after a path has been appended to imagepathArray. Every path is decoded
	 * again at full size in list order, so grid position i matches path i. count rises only when
	 * the name passes accept; saveBitmapToSdcard names end in .jpg, so they pass. An
	 * OutOfMemoryError while decoding closes the activity.
	 */
	private void setEditedBitmap(String croppedimagePath)
	{
		try {
			if(croppedimagePath!=null)
			{
			
				bitmapsArrayList.clear();

				if (!accept(croppedimagePath)) 
				{

					Toast.makeText(getApplicationContext(),"Image format not supported", Toast.LENGTH_SHORT).show();


					for (int i = 0; i < imagepathArray.size(); i++) {
						Bitmap bmp = BitmapFactory.decodeFile(imagepathArray.get(i));
						bitmapsArrayList.add(bmp);
					}
					gridAdapter.notifyDataSetChanged();
					thumbnailGridView.invalidateViews();

				} else {
					try
					{
						count++;
						for (int i = 0; i < imagepathArray.size(); i++) {
							Bitmap bmp = BitmapFactory.decodeFile(imagepathArray.get(i));
							bitmapsArrayList.add(bmp);
						}

						gridAdapter.notifyDataSetChanged();
						thumbnailGridView.invalidateViews();
						
					}
					
					catch(OutOfMemoryError e)
					{
						Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
						finish();
					} catch(Exception e)
					{
						Toast.makeText(getApplicationContext(), "Sorry Problem While Loading Image", Toast.LENGTH_SHORT).show();
					}

				}

			}

		} catch (Exception e) {

		}
	}

	
	/**
	 * Mode 1 continues to ImageDisplay; mode 2 clears the list and temporary folders and finishes.
	 * If the ad is loaded the same work runs from onAdClosed after the user dismisses it,
	 * otherwise it runs at once. Callers test the matching ad object for null first, because it is
	 * dereferenced here.
	 */
	public void ShowAd(int i)
	{
		if(i==1)
		{
			if(interstitialF.isLoaded())
			{
				interstitialF.show(); 
				interstitialF.setAdListener(new AdListener()
				{
					@Override
					public void onAdClosed()
					{


						// count is read when the ad closes, not when Finish was tapped.
						if(count<=0)
						{
							gallerybutton.setVisibility(View.VISIBLE);
							galleryTv.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(), "Capture Image", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Intent openmarginscreen = new Intent(CaptureImage.this,ImageDisplay.class);
							openmarginscreen.putExtra("imagearray",imagepathArray);
							openmarginscreen.putExtra("numberofclicks",count);
							startActivity(openmarginscreen);
						}

					}
				});
			}
			else{
				{
					if(count<=0)
					{
						gallerybutton.setVisibility(View.VISIBLE);
						galleryTv.setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(), "Capture Image", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Intent openmarginscreen = new Intent(CaptureImage.this,ImageDisplay.class);
						openmarginscreen.putExtra("imagearray",imagepathArray);
						openmarginscreen.putExtra("numberofclicks",count);
						startActivity(openmarginscreen);
					}
					
			}
			}
		}
		else if(i==2)
		{

			if(interstitialB.isLoaded())
			{
				interstitialB.show();
				interstitialB.setAdListener(new AdListener()
				{
					@Override
					public void onAdClosed()
					{

						imagepathArray.clear();
						if(dialog!=null)
						{
							if(dialog.isShowing())
							{
								dialog.dismiss();
							}
						}				
						String pathToFile = Environment.getExternalStorageDirectory().toString()+"/PicSplitTemp/";
						deleteFolder(pathToFile);
						
						String pathToChooser = Environment.getExternalStorageDirectory().toString()+"/bichooser";
						deleteFolder(pathToChooser);

						finish();

					}
				});
			}
			else{
				{
					imagepathArray.clear();
					if(dialog!=null)
					{
						if(dialog.isShowing())
						{
							dialog.dismiss();
						}
					}				
					String pathToFile = Environment.getExternalStorageDirectory().toString()+"/PicSplitTemp/";
					deleteFolder(pathToFile);
					
					String pathToChooser = Environment.getExternalStorageDirectory().toString()+"/bichooser";
					deleteFolder(pathToChooser);

					finish();
				}
			}
		}
	}

	public void requestNewInterstitial()
	{
	}


	//Delete All Temp Files
	public void deleteFolder(String deleteFilePath) 
	{
		// Deletes each direct child of the folder, then the folder, and informs the media scanner:
		// above JELLY_BEAN_MR2 each child and the folder are scanned by path, at or below it one
		// media-mounted broadcast covers the whole external storage. Nested folders are not
		// descended into, and a missing folder does nothing.
		int currentapiVersion = Build.VERSION.SDK_INT;

		File file = new File(deleteFilePath);
		if(file.exists())
		{
			String[] fileList = file.list();
			for (int i = 0; i < fileList.length; i++) 
			{
				File temp = new File(file,fileList[i]);
				temp.delete(); 
				if (currentapiVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) 
				{
					MediaScannerConnection.scanFile(CaptureImage.this,	new String[] { temp.toString() }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							
						}
					});

					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(temp);
					mediaScanIntent.setData(contentUri);
					sendBroadcast(mediaScanIntent);
				} 
			}

			file.delete();
			if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				Intent intent1 = new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory()));
				sendBroadcast(intent1); 
			} 
			else 
			{
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
				Uri contentUri = Uri.fromFile(file);
				mediaScanIntent.setData(contentUri);
				this.sendBroadcast(mediaScanIntent);
			}
		}
	}





	//Method to get Image orienatation
	private float getImageOrientation(String path)
	{
		// Maps the EXIF orientation tag to degrees; a missing tag, a mirrored or transposed value,
		// or an unreadable file all give 0.
		float rotation=0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotation = 90;

			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotation = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotation = 270;
			}

		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return rotation;
	}


	/**
	 * Fits the image into a MaxResolution box keeping its ratio, reading only the header. Example
	 * with 550: 4000x3000 has ratio 1.33, giving 550x412; 3000x4000 has 0.75, giving 412x550; a
	 * square takes the else branch and gives 550x550. The int casts truncate, so 412.5 becomes
	 * 412.
	 */
	private void getAspectRatio(String selectedImagePath)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(selectedImagePath, options);

		float origWidth = options.outWidth;
		float origHeight = options.outHeight;

		float scaleFactor = origWidth / origHeight;
		float scaleWidth, scaleHeight;

		if (scaleFactor > 1) {
			scaleWidth = MaxResolution;
			scaleHeight = scaleWidth / scaleFactor;
		} else {
			scaleHeight = MaxResolution;
			scaleWidth = scaleHeight * scaleFactor;
		}

		imagewidth = (int) scaleWidth;
		imageheight = (int) scaleHeight;
	}

	/*
	 * To get exact resolution of Image according to given aspect ratio
	 */
	private Bitmap getResizedOriginalBitmap(String selectedImagePath) {

		// Depends on getAspectRatio having set imagewidth and imageheight for the same file first.
		// A missing file returns null, which GetImage reports as unsupported.
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(selectedImagePath);
			BitmapFactory.decodeStream(in,null, options);
			in.close();

			int srcWidth = options.outWidth;
			int srcHeight = options.outHeight;

			int desiredWidth = imagewidth;
			int desiredHeight = imageheight;

			// The sample doubles while half the width still exceeds the target, so the decode
			// stays at or above target size before the matrix scales it exactly. Example:
			// 4000x3000 towards 550x412 halves to 2000 and then 1000, stopping at sample 4 with
			// 1000x750, and gives scales of 0.55 by about 0.549.
			int inSampleSize = 1;
			while ((srcWidth / 2) > desiredWidth) {
				srcWidth /= 2;
				srcHeight /= 2;
				inSampleSize *= 2;
			}
			float desiredWidthScale = (float) desiredWidth / srcWidth;
			float desiredHeightScale = (float) desiredHeight / srcHeight;

			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inSampleSize = inSampleSize;
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			in = new FileInputStream(selectedImagePath);
			Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			Matrix matrix = new Matrix();
			matrix.postScale(desiredWidthScale, desiredHeightScale);
			// Scaling comes first, then a fixed 90-degree rotation: the 1000x750 example becomes
			// 412 wide and 550 tall.
			matrix.postRotate(90);
			Bitmap originalBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0,0, sampledSrcBitmap.getWidth(),sampledSrcBitmap.getHeight(), matrix, true);
			// Takes the left half of the centred square: y = (550-412)/2 = 69, width 412/2 = 206,
			// height 550-138 = 412, giving 206x412. When the rotated picture is wider than tall, y
			// is negative, createBitmap throws, and GetImage reports the file as unsupported.
			bitmap = Bitmap.createBitmap(originalBitmap, 0,(originalBitmap.getHeight() - originalBitmap.getWidth()) / 2,originalBitmap.getWidth() / 2,originalBitmap.getHeight()- (originalBitmap.getHeight() - originalBitmap.getWidth()));
		} catch (IOException e) {
		}

		return bitmap;
	}


	private Bitmap getThumbnailBitmap(String photoPath) {
		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, bmOptions);

		float desiredWidth = 50;
		float desiredHeight = 100;

		float widthScale = (float) bmOptions.outWidth / desiredWidth;
		float heightScale = (float) bmOptions.outHeight / desiredHeight;

		float scale = Math.min(widthScale, heightScale);

		int sampleSize = 1;
		while (sampleSize < scale) {
			sampleSize *= 2;
		}
		bmOptions.inSampleSize = sampleSize; // this value must be a power of 2
		bmOptions.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);
		return bitmap;
	}


	/*
	 * To save File in external directory
	 */
	private String saveBitmapToSdcard(String fileName, int qualityPercent, Bitmap bitmap) {
		// Writes fileName.jpg into PicSplitTemp, creating the folder if needed, and asks the media
		// scanner to index it. Reusing a name overwrites the earlier file, which the OK handler
		// relies on.
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+"/PicSplitTemp/";
		File folder = new File(extStorageDirectory);
		folder.mkdirs();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 5;

		FileOutputStream outStream = null;
		BufferedOutputStream bos = null;
		String tempImagePath = null;
		try {

			tempImagePath = extStorageDirectory + fileName + ".jpg";
			File myfile = new File(tempImagePath);
			outStream = new FileOutputStream(myfile);

			bos = new BufferedOutputStream(outStream);
			try {
				// A null bitmap is swallowed by this catch, leaving an empty file. The path is set
				// before the stream opens, so it is returned even when writing fails; a file that
				// failed to write is deleted below.
				bitmap.compress(Bitmap.CompressFormat.JPEG, qualityPercent, bos);
				bos.flush();
			} catch (NullPointerException ex) {
			} finally {
				bos.close();
			}

			try {
				MediaScannerConnection.scanFile(this,
						new String[] { myfile.toString() }, null,
						new OnScanCompletedListener() {

							@Override
							public void onScanCompleted(String path, Uri uri) {
						
							}
						});
			} catch (Exception e) {
			}
		} catch (IOException e) {
			// Callers therefore test File.exists on the returned path, as the OK handler and
			// onActivityResult do.
			new File(tempImagePath).delete();
		}

		return tempImagePath;
	}









	/**
	 * Decoding here and then setting previewClosed is the order the OK handler relies on, since it
	 * reads capturedbitmap only after the flag is set. Data that cannot be decoded leaves
	 * capturedbitmap null, and OK then skips the save.
	 */
	PictureCallback jpegCallback = new PictureCallback() {
		public void onPictureTaken(byte[] data, android.hardware.Camera camera) {

			//decode the byte into bitmap
			capturedbitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, null);

			previewClosed=true;
		}
	};	


	ShutterCallback shutterCallback = new ShutterCallback() {
		public void onShutter() {


		}
	};


	/*
	Adapter class for GridView data
	 */
	public class ItemsListAdapter extends BaseAdapter { // adapter class for image grid
		/**
		 * Same list object as bitmapsArrayList, so getList gives the activity the live data it
		 * edits.
		 */
		private List<Bitmap> list;
		private Context context;

		ItemsListAdapter(Context c, List<Bitmap> l) {
			this.context = c;
			this.list = l;
			System.out.println("in ItemsListAdapter == "+list.size());
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are inflated once and reused through ViewHolder, with sizes tied to the screen
		 * width. Example on a 1080-wide screen: thumbnail 90x120 px with 15 px top and right
		 * margins, delete button 49x49 px in the top-right corner.
		 */
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.row, null);
				holder = new ViewHolder();
				holder.thumbImageLayout = (RelativeLayout) convertView
						.findViewById(R.id.thumbLayout);

				int ivWidth = screenwidth/12;
				int ivHeight = screenwidth/9;
				int bWidth = screenwidth/22;
				int bHeight = screenwidth/22;

				holder.thumbImageView = (ImageView) convertView.findViewById(R.id.rowImageView);
				RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ivWidth, ivHeight);
				imageParams.setMargins(0, 15, 15, 0);
				imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
				imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.thumbImageView.setLayoutParams(imageParams); 

				holder.deleteButton = (Button) convertView.findViewById(R.id.rowDeleteButton);
				RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(bWidth, bHeight);
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				holder.deleteButton.setLayoutParams(buttonParams);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the bitmap is bound per position; the delete button is given no listener here.
			holder.thumbImageView.setImageBitmap(list.get(pos));
			return convertView;
		}

		public List<Bitmap> getList() {
			return list;
		} 

	}

	/**
	 * Holds a row's child views in its tag so reused rows skip findViewById.
	 */
	static class ViewHolder {
		RelativeLayout thumbImageLayout;
		ImageView thumbImageView;
		Button deleteButton;

	}



	//Launch a alert dialog to confirm one image to be removed
	private void launchAlertDialog() {
		// A new dialog is built on each tap and replaces the one in dialog; YES and NO are routed
		// to this activity's onClick and told apart by view id.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView btnExit = (TextView) dialog.findViewById(R.id.btnExit);
		btnExit.setText("YES");
		TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
		btnOk.setText("NO");
		btnExit.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		TextView tvTitle = (TextView)dialog.findViewById(R.id.titleTextview);
		tvTitle.setText("Delete Image");
		TextView tvHeader = (TextView)dialog.findViewById(R.id.confirmTextview);
		tvHeader.setText("Are you sure you want to delete this image?");
		dialog.show();
	}


	
	//To check internet availability
	private boolean isConnectedToInternet()
	{
		// True as soon as any network reports CONNECTED; a missing service, a null list or any
		// exception gives false, and onCreate then creates no ads.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
		}

		return false;
	}




	protected void onResume()
	{
		System.out.println("on resume previewClosed ================ "+previewClosed);

		super.onResume();
	}




	protected void onPause()
	{

		
		super.onPause();
	}

	public void onDestroy()
	{
		// Frees the two large bitmaps, dismisses both dialogs so their windows do not outlive the
		// activity, and releases the camera if onStop has not already.
		if(capturedbitmap!=null && !capturedbitmap.isRecycled())
		{
			capturedbitmap.recycle();
			capturedbitmap = null;

		}
		if(finalBitmap!=null && !finalBitmap.isRecycled())
		{
			finalBitmap.recycle();
			finalBitmap = null;

		}
			




		if(dialog!=null)
		{
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}
		}	
		if(icDialog!=null)
		{
			if(icDialog.isShowing())
			{
				icDialog.dismiss();
			}
		}

		if(preview.mCamera!=null)
		{
			preview.mCamera.stopPreview();
			preview.mCamera.release();
			preview.mCamera=null;
		}


	

		System.gc();
		super.onDestroy();
	}




	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent) {
		// Three cases share this callback: chooser results 291 and 294 go to the library, which
		// answers through onImageChosen or onError; request 291 with any result unblocks the
		// gallery button; request 5 is a finished edit from ImageRemake.
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		// 291: pick picture, 294: capture picture (image chooser requests)
		if(resultCode==RESULT_OK && (requestCode == 291 || requestCode == 294))
		{
			// The manager is null when the activity was recreated while the chooser was open; it
			// is rebuilt from chooserType and filePath.
			if (imageChooserManager == null) {
				reinitializeImageChooser();
			}
			// The progress dialog stays up until onImageChosen or onError dismisses it.
			showDialog();
			imageChooserManager.submit(requestCode, imageReturnedIntent);
		}


		if(requestCode == 291)
		{
			if(!imagechoose)
			{
				imagechoose=true;
			}
		}
		
		
		

		// Only result code 9 for request 5 keeps a picture; any other result from the editor adds
		// nothing.
		if(requestCode==5 && resultCode==9)
		{
			Bitmap bitmap=GetImageImageRemaker(imageReturnedIntent,resultCode,requestCode);
			if(bitmap!=null)
			{
				System.out.println("Final H == "+bitmap.getHeight() +" Final W == "+bitmap.getWidth());
				
				String filename = UUID.randomUUID().toString();
				
				String capturedBmpPath=saveBitmapToSdcard(filename, 100, bitmap);
				// The path is appended before setEditedBitmap checks the extension. The grid is
				// rebuilt from imagepathArray in this order, so thumbnail i always comes from path
				// i. A picture that could not be saved is not added.
				if(new File(capturedBmpPath).exists())
				{
					imagepathArray.add(capturedBmpPath);
					setEditedBitmap(capturedBmpPath);
				}
			}
		}
	}




	 
	
	/**
	 * Loads the editor's output from the returned URI, then deletes that file and its MediaStore
	 * entry; the caller saves the bitmap again under PicSplitTemp. A null URI returns null
	 * quietly, a null intent shows "Image path not found", and low memory shows a toast; all
	 * return null.
	 */
	private Bitmap GetImageImageRemaker(final Intent data,int resultcode,int requestcode)
	{
		Bitmap getimage = null;
		Uri getimage_uri = null;

		int currentapiVersion = Build.VERSION.SDK_INT;  
		try
		{

			getimage_uri=data.getData();
			if(getimage_uri==null)
			{
				return getimage;
				
			}
			
			
			getimage = MediaStore.Images.Media.getBitmap(getContentResolver(), getimage_uri);


			try
			{
				// Errors while deleting or rescanning are only logged; the decoded bitmap is still
				// returned.
				File isfile=new File(getimage_uri.getPath());
				
				
				
				if(isfile.exists())
				{
					isfile.delete();
				}


				// Above JELLY_BEAN_MR2 the path is rescanned with row deletion and a scan
				// broadcast is sent; at or below it a media-mounted broadcast for the whole
				// storage is sent and the path rescanned.
				if (currentapiVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) 
				{
					scanFile(getimage_uri.getPath(),true);
				} 



				if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) 
				{
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://"
									+ Environment
									.getExternalStorageDirectory())));
					scanFile(getimage_uri.getPath(),true);
				} 
				else 
				{
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File f = new File(getimage_uri.getPath());
					Uri contentUri = Uri.fromFile(f);
					mediaScanIntent.setData(contentUri);
					sendBroadcast(mediaScanIntent);
				}





			}

			catch(Exception ex)
			{
				ex.printStackTrace();
			}


		}
		catch(OutOfMemoryError ex)
		{
			Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
			return null;
		}

		catch(NullPointerException ex)
		{
			Toast.makeText(getApplicationContext(), "Image path not found",Toast.LENGTH_SHORT).show();
			return null;
		}

		catch(Exception ex)
		{
			return null;
		}

		return getimage;
	}
	
	
	
	/**
	 * When isDelete is set and the scanner resolves the path to a content URI, that MediaStore row
	 * is deleted, so an entry for a file already removed disappears from the gallery.
	 */
	private void scanFile(final String imagepath,final boolean isDelete) {

		try
		{
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { imagepath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							if(isDelete && uri !=null)
							{
								getApplicationContext().getContentResolver().delete(uri, null, null); 
							}
						}
					});

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Restores the manager with the type and output path saved by chooseImage, so submit in
	 * onActivityResult can resolve the pending result.
	 */
	private void reinitializeImageChooser() {
		imageChooserManager = new ImageChooserManager(this, chooserType,
				true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);
	}

	@Override
	public void onImageChosen(final ChosenImage image) {
		// Only the original file path is used; verifyImagePath checks it and sends it to the
		// editor.
		dismissDialog();
		filePath = image.getFilePathOriginal();
		
		verifyImagePath(filePath);
		
	}

	@Override
	public void onError(final String s) {

		// Runs through runOnUiThread so the grid and toast can be touched whichever thread reports
		// the error; the grid is rebuilt from the stored paths in order.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() {

				bitmapsArrayList.clear();
				for (int i = 0; i < imagepathArray.size(); i++)
				{
					Bitmap bmp = BitmapFactory.decodeFile(imagepathArray.get(i));
					bitmapsArrayList.add(bmp);
				}

				gridAdapter.notifyDataSetChanged();
				thumbnailGridView.invalidateViews();

				dismissDialog();
				Toast.makeText(CaptureImage.this, "Image format not supported",Toast.LENGTH_LONG).show();
				System.out.println("errorreasonis "+s);
			}
		});

	}


	private void showDialog() {

		// Non-cancelable, so the user cannot tap on while the chooser result is processed;
		// dismissDialog ignores a dialog that was never created.
		icDialog=new ProgressDialog(this);
		icDialog.setTitle("Downloading file");
		icDialog.setMessage("please wait.");
		icDialog.setCanceledOnTouchOutside(false);
		icDialog.setIndeterminate(false);
		icDialog.setCancelable(false);
		icDialog.show();

		
	}

	private void dismissDialog() {

		try
		{
			icDialog.dismiss();
		}
		catch(Exception e)
		{
			
		}
		
	}


	
	private void verifyImagePath(final String selectedImagePath)
	{
		// Checks in order: a null path, a GIF name, then a header whose size cannot be read, each
		// showing "Image format not supported"; otherwise an existing file goes to ImageRemake.
		// Toasts go through runOnUiThread so they show whichever thread calls this.
		if (selectedImagePath != null)
		{
			if (dontaccept(selectedImagePath))
			{
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(CaptureImage.this,"Image format not supported", Toast.LENGTH_SHORT).show();
					}
				});
			}
			else
			{
				if(!verifyImageHeightAndWidth(selectedImagePath))
				{
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(CaptureImage.this,"Image format not supported", Toast.LENGTH_SHORT).show();
						}
					});
				}
				else
				{
					
					System.out.println("selectedImagePath ------------  "+selectedImagePath);
					
					File file=new File(selectedImagePath);

					if(file.exists())
					{
						Uri imageUri = Uri.fromFile(file);
						StartImageRemaker(imageUri);

					}
				}

			}
		}
		else

		{

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(CaptureImage.this,"Image format not supported", Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	private void StartImageRemaker(Uri imageuri)
	{
		// Opens ImageRemake on the file with request code 5, which onActivityResult matches; the
		// resolution passed is the screen width, not MaxResolution, and tool_title carries three
		// titles.
		final String[] tool_title={"EFFECTS","VINTAGE","OVERLAY"};

		final Intent effect_intent = new Intent(CaptureImage.this,ImageRemake.class);
		effect_intent.setData(imageuri);

		effect_intent.putExtra("picresolution", screenwidth);
		effect_intent.putExtra("tool_title", tool_title);

		startActivityForResult(effect_intent, 5);
		
	}

	
	public boolean dontaccept(String filename) 
	{
		// Only names ending in .gif or .GIF are refused; names with other or no extensions go on
		// to the size check.
		return filename.endsWith(".GIF") || filename.endsWith(".gif");
	}

	public boolean accept(String filename) {
		// Matched in all-lower or all-upper case only, so a name ending .Jpg is rejected.
		return filename.endsWith(".jpg") || filename.endsWith(".jpeg")
				|| filename.endsWith(".png") || filename.endsWith(".bmp")
				|| filename.endsWith(".JPG") || filename.endsWith(".JPEG")
				|| filename.endsWith(".PNG") || filename.endsWith(".BMP");
	}

	private boolean verifyImageHeightAndWidth(final String imagePath)
	{
		boolean retVal=true;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			FileInputStream in = new FileInputStream(imagePath);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		
		// A missing file skips decoding, leaving both sizes at their initial 0, and a file that
		// cannot be decoded gets -1, so both are rejected. Bounds-only decoding reads the size
		// without allocating pixels.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			retVal =  false;
		} 
		return retVal;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// With an ad object, ShowAd(2) handles finishing, the temporary folders are deleted here
		// too, and the key then goes to the default handling; without one, the list is cleared,
		// the activity finishes and the key is consumed.
		case KeyEvent.KEYCODE_BACK:


			if(interstitialB!=null)
			{
				ShowAd(2);

				File temp = new File(Environment.getExternalStorageDirectory().toString()+"/PicSplitTemp");

				if(temp.exists())
				{
					DeleteRecursive(temp);
				}
				
				
				
				File bichooser = new File(Environment.getExternalStorageDirectory().toString()+"/bichooser");

				if(bichooser.exists())
				{
					DeleteRecursive(bichooser);
				}
			}
			else
			{
				imagepathArray.clear();
				if(dialog!=null)
				{
					if(dialog.isShowing())
					{
						dialog.dismiss();
					}
				}				
				finish();
				return true;
			}
			break;

		}

		return super.onKeyDown(keyCode, event);
	}

	void DeleteRecursive(File fileOrDirectory)
	{
		// Depth-first: children go before their parent so each directory is empty when deleted.
		// Every path is also passed to deleteFromGallery and rescanned so MediaStore drops it.
		if (fileOrDirectory.isDirectory())
		{
			for (File child : fileOrDirectory.listFiles())
			{
				DeleteRecursive(child);
				deleteFromGallery(child.getPath());
			}
		}

		fileOrDirectory.delete();
		deleteFromGallery(fileOrDirectory.getPath());

		MediaScannerConnection.scanFile(this,
				new String[] { fileOrDirectory.getPath() }, null,
				new OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						
					}
				});
	}


	private void deleteFromGallery(String selectedImagePath) 
	{
		// Looks up the MediaStore row whose DATA column equals the path. If found, deleting that
		// row through the content resolver removes the entry; otherwise the file is deleted
		// directly and ScanFile.refreshGallery is called with the path and API level.
		currentapiVersion = Build.VERSION.SDK_INT;
		final String[] imageColumns = {MediaStore.Images.Media._ID};
		String selection = MediaStore.Images.Media.DATA + " = ?";
		String[] selectionArgs = {selectedImagePath};
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = getContentResolver();
		Cursor imageCursor = contentResolver.query(uri, imageColumns, selection, selectionArgs, null);

		if (imageCursor.moveToFirst()) 
		{
			long id = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			Uri picContentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,id);
			contentResolver.delete(picContentUri,null,null);
		}
		else
		{
			File image_file = new File(selectedImagePath);
			image_file.delete();

			ScanFile so = new ScanFile();
			so.refreshGallery(this, selectedImagePath, currentapiVersion);
		}
		imageCursor.close();
	}

	

	@SuppressLint("NewApi")
	private String getPath(Uri uri) {

		if (uri == null)
			return null;

		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;

		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
		{
			String wholeID = DocumentsContract.getDocumentId(uri);
			// Split at colon, use second item in the array
			String id = wholeID.split(":")[1];
			// where id is equal to
			String sel = MediaStore.Images.Media._ID + "=?";

			cursor = getContentResolver().
					query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection, sel,new String[]{ id }, null);
		}
		else

		{
			cursor = getContentResolver().query(uri, projection, null, null, null);
		}
		String path = null;

		try 
		{
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

			cursor.moveToFirst();

			String temp = cursor.getString(column_index);

			path =  temp.toString();

			cursor.close();
		} 
		catch( NullPointerException e ) {

		}

		return path;

	}




	//for finding empty slot
	int findEmptySlot(int [] slots){
		int len = 6;
		int i;
		for(i=0;i<len;i++)
		{
			if(slots[i]==0)
			{
				return i;
			}
		}
		return 0;
	}
	
	
	
}
