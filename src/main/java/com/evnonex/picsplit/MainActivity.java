/*
 * Shows the app's start screen: a start button that opens CaptureImage when the device reports a
 * camera, a web view that is loaded only when a network is connected, and three kinds of Mobile
 * Ads. An interstitial is requested at once behind a full-height loading overlay and is shown as
 * soon as it loads; closing it or a failed load hides the overlay. refreshAd loads a native ad
 * that reveals an animated popup button, and tapping that button fills layoutContainer with the
 * ad. refreshAd_dialog preloads a second native ad that only the exit dialog opened by
 * onBackPressed uses. Flags set by the load callbacks (isNativeInstall, isNativeInstall_dialog,
 * adloaded) pick which stored ad and layout are used, and IsNativeAdVisible blocks touches and
 * clicks while the popup ad is open.
 */
package com.evnonex.picsplit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class MainActivity extends Activity implements OnClickListener
{
	 /**
	  * Holds the popup native ad; onBackPressed tests its visibility to choose between closing the
	  * ad and leaving the screen.
	  */
	 LinearLayout layoutContainer;
	 
	 /**
	  * Latest app-install and content ads from refreshAd; only the one chosen by isNativeInstall
	  * is shown, so an older ad of the other type may stay stored unused.
	  */
	 private NativeAppInstallAd adviewNative;
	 private NativeContentAd adviewNativeContent;
	 
	 /**
	  * The same pair for the exit dialog, filled by refreshAd_dialog and chosen by
	  * isNativeInstall_dialog.
	  */
	 private NativeContentAd adviewNativeContent_dialog;
	 private NativeAppInstallAd adviewNative_dialog;
	
	 /**
	  * Pulsing animation for the popup button; onCreate sets it to repeat forever, so it runs
	  * until a tap cancels and resets it.
	  */
	 Animation animation;
	 private LinearLayout requestPopup;
	 ImageView popUpImageView;
	 FrameLayout frameLayout;

	 private RelativeLayout adLoadingLayout;
	 private InterstitialAd mInterstitialAdloading;
	private  static final String ADMOB_AD_UNIT_ID = "YOUR_NATIVE_AD_UNIT_ID";
	 private  static final String ADMOB_APP_ID =  "YOUR_ADMOB_APP_ID";
		/**
		 * Ad unit for the loading interstitial, used only in setUpLoadingTimeAd.
		 */
		private static String LOADING_FULLSCREEN_AD_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
		private AdRequest adRequest;
	/**
	 * True when the last popup ad to load was an app-install ad and false for a content ad;
	 * whichever callback fires last sets it.
	 */
	boolean isNativeInstall;

	boolean isNativeInstall_dialog;
	
	Button startButton;
	Context context;
	
	String URL1 = "https://ads.example/BadgeAd/Android/startad.php?id=com.evnonex.picsplit";
	/**
	 * True while the popup native ad is open; the web view's touch listener returns it to swallow
	 * touches, and onClick ignores taps while it is set.
	 */
	private boolean IsNativeAdVisible = false;
	Display display; 
	 WebView webView;
	 /**
	  * Set by the load callbacks in refreshAd_dialog and cleared when a load fails;
	  * exitConfirmDialog shows its ad section only when this is true.
	  */
	 boolean adloaded = false; 
	
	/**
	 * Screen size in pixels, read in onCreate; height sizes the loading overlay and width sizes
	 * the web view.
	 */
	private int  height,width;
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
	  super.onCreate(savedInstanceState);
	  // Window features must be requested before setContentView adds content, or the framework
	  // throws.
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  setContentView(R.layout.main_activity_update);
	  context = this;

		  adLoadingLayout = (RelativeLayout)findViewById(R.id.ad_loading_layout);

		  display = getWindowManager().getDefaultDisplay();
		 
	      // Must be read before setUpLoadingTimeAd, which copies height into the overlay; if it
	      // were read later, the overlay height would be 0.
	      width = display.getWidth();
	      height = display.getHeight();
	      
	      int webViewHeight = height / 3;
	      
	      // Starts the interstitial request at once, so the loading overlay covers the screen
	      // until the ad is closed or fails to load.
	      setUpLoadingTimeAd();

	   startButton = (Button) findViewById(R.id.start);  
	   startButton.setOnClickListener(this);
	   
	   MobileAds.initialize(this,AdUtils.ADMOB_APP_ID);
		requestPopup = (LinearLayout)findViewById(R.id.popupButton);
		frameLayout = (FrameLayout)findViewById(R.id.popup_adplaceholder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
	 
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		popUpImageView = (ImageView)findViewById(R.id.popUpImageView);
		Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Both sides come from the bundled bitmap's width, so the icon is square; a 100-pixel-wide
		// bitmap gives 80 by 80.
		params.width = (int)(temp.getWidth() * 0.8);
		params.height = (int)(temp.getWidth() * 0.8);
		popUpImageView.setLayoutParams(params);
		// Hidden until the popup button is tapped; INVISIBLE keeps its space in the layout.
		layoutContainer.setVisibility(View.INVISIBLE);
		requestPopup.setOnClickListener(this);
	
		animation.setRepeatCount(Animation.INFINITE);
		// Both native requests go out together; the popup request reveals the button when it
		// arrives, while the dialog request only stores its ad.
		refreshAd();
        refreshAd_dialog();
	   
        // Replaces the listener set to this activity a few lines above, so taps on the popup
        // button run this handler rather than the popupButton case of onClick. It does nothing
        // while the loading overlay is visible. Otherwise it stops the pulse, hides the button,
        // opens layoutContainer and inflates the layout that matches the type of the last loaded
        // ad.
        requestPopup.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {

				if(adLoadingLayout.getVisibility() != View.VISIBLE)
				{
					requestPopup.clearAnimation();
					animation.cancel();
					animation.reset();
					requestPopup.setVisibility(View.GONE);
					requestPopup.setEnabled(false);
					layoutContainer.setVisibility(View.VISIBLE);
					IsNativeAdVisible = true;
					if(layoutContainer.getVisibility()==View.VISIBLE)
					{
						// The flag picks adviewNative or adviewNativeContent, whichever type
						// loaded last.
						if(isNativeInstall)
						{
							NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
						    populateAppInstallAdView(adviewNative,adView);
						    // Clears any earlier ad view before adding the new one, so repeated
						    // opens never stack two ads.
						    frameLayout.removeAllViews();
						    frameLayout.addView(adView);
						    
						}
						else
						{
							NativeContentAdView adViewContent = (NativeContentAdView)getLayoutInflater().inflate(R.layout.native_content_ads, null);
						   showNativeContentAd(adviewNativeContent,adViewContent);
						    frameLayout.removeAllViews();
						    frameLayout.addView(adViewContent);
						}
						
					}
				}
			
			}});
        // Fetched now and adjusted below, so the start button goes either above the web view or to
        // the centre of the screen, depending on connectivity.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) startButton.getLayoutParams();

        webView = (WebView) findViewById(R.id.webView);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	
                // Returning true consumes the event, so the web view ignores touches while the
                // popup ad is open and reacts normally otherwise.
                return IsNativeAdVisible;
            }
        });

        // Exceptions from the network check or the web view setup are swallowed, and the layout
        // stays as inflated.
        try{
            if(isConnectedToInternet())
            {
                ViewGroup.LayoutParams params1 = webView.getLayoutParams();
                // The web view height is 66 percent of the screen width; a 1080-pixel-wide screen
                // gives 1080*66/100 = 712 pixels.
                params1.height = (width * 66)/100 ;
                webView.setLayoutParams(params1);
                
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.loadUrl(URL1);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.setVisibility(View.VISIBLE);
                // The start button sits above the web view, centred horizontally, with a 60-pixel
                // bottom margin.
                rlp.addRule(RelativeLayout.ABOVE, webView.getId());
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                rlp.setMargins(0,0,0,60);
                
                
            }
            else
            {
           	 	// Offline, the web view is taken out of the layout and the button is centred both
           	 	// ways.
           	 	webView.setVisibility(View.GONE);
           	 	rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
           	 	rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                
            }

        }
        catch(Exception e)
        {


        }

	  }

	/**
	 * Covers the screen with the loading overlay, then requests an interstitial. Its listener
	 * hides the overlay when the ad is closed or fails to load, and shows the ad as soon as it has
	 * loaded.
	 */
	private void setUpLoadingTimeAd() {
		  // ad parent view
		  adLoadingLayout = (RelativeLayout) findViewById(R.id.ad_loading_layout);
		  adLoadingLayout.setVisibility(View.VISIBLE);
		  ViewGroup.LayoutParams params = adLoadingLayout.getLayoutParams();
		  // Uses height, so onCreate must set height before calling this method.
		  params.height = height;
		  adLoadingLayout.setLayoutParams(params);
		   // interstitial ad
		   mInterstitialAdloading = new InterstitialAd(this);
		   mInterstitialAdloading.setAdUnitId(LOADING_FULLSCREEN_AD_ID);
		   mInterstitialAdloading.setAdListener(new AdListener() {

		    @Override
		    public void onAdClosed() {

		    	adLoadingLayout.setVisibility(View.GONE);
		    }

		    @Override
		    public void onAdFailedToLoad(int errorCode) {
		    	super.onAdFailedToLoad(errorCode);
		    	adLoadingLayout.setVisibility(View.GONE);
		    }

		    @Override
		    public void onAdLoaded() {
		    	super.onAdLoaded();

		     // Show the ad if it's ready
		     try {


		      // The null check lets onStop cancel a late show: once onStop has cleared the field,
		      // an ad that finishes loading afterwards is not displayed.
		      if (mInterstitialAdloading != null && mInterstitialAdloading.isLoaded()) {

		    	  mInterstitialAdloading.show();


		      }

		     } catch (Exception e) {
		      e.printStackTrace();
		     }

		    }

		   });
		   adRequest = new AdRequest.Builder().build();
		   mInterstitialAdloading.loadAd(adRequest);
		  }

	/**
	 * Back first closes an open popup ad and requests a new one. Otherwise, while the loading
	 * overlay is up it only hides the overlay, and once the overlay is gone it opens the exit
	 * dialog. So with the overlay showing, two presses are needed to reach the dialog.
	 */
	@Override
	 public void onBackPressed(){
		 
		  if(layoutContainer.getVisibility()==View.VISIBLE)
			{
				 refreshAd();
				 frameLayout.removeAllViews();
				  layoutContainer.setVisibility(View.GONE);
				  IsNativeAdVisible = false;
			}
			else
			{

				// Each press outside the popup starts a new dialog ad request; the dialog opened
				// below still uses the ad already stored, since the new one arrives later.
				refreshAd_dialog();
				if(adLoadingLayout.getVisibility() == View.GONE)
				{
					refreshAd_dialog();
					 exitConfirmDialog();
				}
				else{
					adLoadingLayout.setVisibility(View.GONE);
				}
				
			}
		}
	    
	
	 /**
	  * Builds the exit dialog: Yes opens a store search through actionView and then finishes; No
	  * just finishes. Because the dialog is cancelable, cancelling it with back keeps the activity
	  * open.
	  */
	 private void exitConfirmDialog(){
		   final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
		   // A failure while styling the window is only logged, and the dialog still shows with
		   // default looks.
		   try{
		    dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		   }catch(Exception e){
		    e.printStackTrace();
		   
		   }
		   dialog.setContentView(R.layout.exit_confirm_dialog_layout);
		   dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		   dialog.setCancelable(true);
		   TextView btnYes = (TextView)dialog.findViewById(R.id.btnYes);
		   btnYes.setOnClickListener(new OnClickListener() {
		    
		   public void onClick(View v) {
		    dialog.dismiss();
		    actionView("market://search?q=pub:Sample Publisher");
		    // finish runs right after the store request; if actionView finds no connection it only
		    // shows a toast, and the activity still closes.
		    finish();
		   }

		  });
		   final TextView btnNo = (TextView)dialog.findViewById(R.id.btnNo);
		   btnNo.setOnClickListener(new OnClickListener() {
		    
		   public void onClick(View v) {
		    dialog.dismiss();
		    finish();
		   }

		  });
		   final FrameLayout frameLayout_dialog = (FrameLayout)dialog.findViewById(R.id.popup_adplaceholder_dialog);
		   final LinearLayout layoutcontainer_dialog = (LinearLayout) dialog.findViewById(R.id.layoutContainer_dialog);

		   // Shows the ad section only if the last dialog ad request succeeded; otherwise the
		   // container keeps the visibility set in its layout.
		   if(adloaded){

			   layoutcontainer_dialog.setVisibility(View.VISIBLE);



			   // Picks the layout and the populate method that match the type of the last loaded
			   // dialog ad.
			   if(isNativeInstall_dialog)
			   {
				   NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup_dialog, null);
				   populateAppInstallAdView_dialog(adviewNative_dialog,adView);
				   frameLayout_dialog.removeAllViews();
				   frameLayout_dialog.addView(adView);

			   }
			   else
			   {
				   NativeContentAdView adViewContent = (NativeContentAdView)getLayoutInflater().inflate(R.layout.native_content_ads_dialog, null);
				   showNativeContentAd_dialog(adviewNativeContent_dialog,adViewContent);
				   frameLayout_dialog.removeAllViews();
				   frameLayout_dialog.addView(adViewContent);

			   }

		   }



		   dialog.show();      
		   
		     
	
		 }
	
	/**
	 * Ignored while the popup ad is open. The popupButton case repeats the steps of the popup
	 * listener set in onCreate. The start case opens CaptureImage when the package manager reports
	 * the camera feature; otherwise an alert explains why.
	 */
	@Override
    public void onClick(View v) {
		if(!IsNativeAdVisible)
		{
			 switch (v.getId()) {
			case R.id.popupButton: 
				 animation.cancel();
				 animation.reset();
				 requestPopup.clearAnimation();
				 requestPopup.setVisibility(View.GONE);
				 requestPopup.setEnabled(false);
				 layoutContainer.setVisibility(View.VISIBLE);
				 IsNativeAdVisible = true;
				 if(layoutContainer.getVisibility()==View.VISIBLE)
					{
						if(isNativeInstall)
						{
							NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
						    populateAppInstallAdView(adviewNative,adView);
						    frameLayout.removeAllViews();
						    frameLayout.addView(adView);
						    
						}
						else
						{
							NativeContentAdView adViewContent = (NativeContentAdView)getLayoutInflater().inflate(R.layout.native_content_ads, null);
						   showNativeContentAd(adviewNativeContent,adViewContent);
						    frameLayout.removeAllViews();
						    frameLayout.addView(adViewContent);
						}
						
					}
	    
			break;

			case R.id.start:

				try{

					PackageManager pm = getPackageManager();
					// FEATURE_CAMERA reports a camera facing away from the screen, so a device
					// with only a front camera fails this check.
					boolean rearCam = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
					if(rearCam)
					{

						Intent intent = new Intent(MainActivity.this,CaptureImage.class);
						startActivity(intent);
					}
					else
					{
						AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
						builder1.setMessage("Sorry this application requires rear camera  and your device does not have support for rear camera");
						builder1.setCancelable(true);
						// The Ok handler is empty; the AlertDialog closes itself when the button
						// is tapped.
						builder1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {


							}
						});
						AlertDialog alert11 = builder1.create();
						alert11.show();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Problem while opening camera",Toast.LENGTH_SHORT).show();
				}
				break;
				default:
				break;
			}
		}
		
	}
	
	/**
	 * Opens url with ACTION_VIEW only when a network is connected, and shows a toast otherwise. A
	 * launch failure, such as no app handling the scheme, is swallowed without notice.
	 */
	private void actionView(String url){

		   if(isConnectedToInternet()){
		   try{
		    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		    viewIntent.setData(Uri.parse(url));
		    startActivity(viewIntent);         
		   }catch(Exception e){

		   }      
		   }
		   else{
		    Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
		   }

		  }
	
	 /**
	  * Returns true at the first network whose state is CONNECTED. A missing service, a null list,
	  * no connected network or any exception all give false.
	  */
	 private boolean isConnectedToInternet(){
	   
		   try{
		    ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (connectivity != null)
		    {
		        NetworkInfo[] info = connectivity.getAllNetworkInfo();
		        if (info != null)
		            for (int i = 0; i < info.length; i++)
		                if (info[i].getState() == NetworkInfo.State.CONNECTED)
		                {
		                    return true;
		                }

		    }
		   }catch(Exception e){}
		   return false;
		   
		  }

	@Override
	public void onDestroy()
	{
		 System.gc();
		super.onDestroy();

	}
	/**
	 * Registers each asset view with the ad view before filling it, then binds the ad with
	 * setNativeAd as the last step. The close button empties frameLayout, hides the container,
	 * clears IsNativeAdVisible and calls refreshAd, so the popup button comes back once a new ad
	 * loads.
	 */
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
			NativeAppInstallAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
	    adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
	    adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
	    adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
	    adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

	  
	      adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener()
	      {

				@Override
				public void onClick(View v)
				{
					frameLayout.removeAllViews();
					layoutContainer.setVisibility(View.GONE);
					IsNativeAdVisible = false;
					refreshAd();
					
				}});
	    
	    
	    
	    ((TextView)adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
	    ((TextView)adView.getBodyView()).setText(nativeAppInstallAd.getBody());
	    adView.getCallToActionView().setVisibility(View.VISIBLE);
	    ((Button)adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
	    ((ImageView)adView.getIconView()).setImageDrawable(
	            nativeAppInstallAd.getIcon().getDrawable());
	    
	    // Only the first image is used; with an empty list the image view keeps what the layout
	    // set.
	    List<NativeAd.Image> images = nativeAppInstallAd.getImages();
	    if (images.size() > 0) {
	        ((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
	    }

	    
	    adView.setNativeAd(nativeAppInstallAd);
	}
	/**
	 * Requests one native ad of either type for the popup. The callback for the delivered type
	 * records the type in isNativeInstall and the ad in the matching field. It then puts the ad's
	 * icon or logo in popUpImageView and shows and animates the popup button. Failures are
	 * ignored, so a failed request shows no popup button.
	 */
	private void refreshAd()
	{
	    AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),AdUtils.ADMOB_AD_UNIT_ID );
	    
	    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
	    {

			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				isNativeInstall = true;
				
				Drawable d = ad.getIcon().getDrawable();
				Bitmap iconFromNetwork = ((BitmapDrawable)d).getBitmap();
				popUpImageView.setImageBitmap(iconFromNetwork);
				adviewNative = ad;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
	    
	    
	    });
	    builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener()
	    {

			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				isNativeInstall = false;
				Bitmap adLogo = null;
				// Content ads show their logo. The bundled ads icon is used instead when the logo
				// or its drawable is missing, or when reading it throws, for example if the
				// drawable is not a BitmapDrawable.
				try
				{
					if(ad.getLogo() != null && ad.getLogo().getDrawable() != null)
					{
						Drawable d = ad.getLogo().getDrawable();
						adLogo = ((BitmapDrawable)d).getBitmap();
					}
					
				
				if(adLogo == null)
				{
					adLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
				}
				
				}
				catch(Exception e)
				{
					if(adLogo == null)
					{
						adLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}
				}
				
				popUpImageView.setImageBitmap(adLogo);
				adviewNativeContent = ad;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
	    
	 });
	    
	    
	    AdLoader adLoader = builder.withAdListener(new AdListener(){
	        @Override
	        public void onAdFailedToLoad(int errorCode) {
	            // Load failures are ignored
	        }
	    }).build();
	    adLoader.loadAd(new AdRequest.Builder().build());
	}
	
	 /**
	  * Follows the same steps as populateAppInstallAdView, for content ads. It registers the
	  * title, body, image, action and logo views, wires the close button to reset the popup and
	  * reload, fills the assets, and binds the ad last.
	  */
	 private void showNativeContentAd(NativeContentAd nativeContentAd,NativeContentAdView adViewForNativeContentAdView)
	 {

		    adViewForNativeContentAdView.setHeadlineView(adViewForNativeContentAdView.findViewById(R.id.contentAdsTitle));
		    adViewForNativeContentAdView.setBodyView(adViewForNativeContentAdView.findViewById(R.id.contentAdsBody));
		    adViewForNativeContentAdView.setImageView(adViewForNativeContentAdView.findViewById(R.id.contentAdsImage));
		    adViewForNativeContentAdView.setCallToActionView(adViewForNativeContentAdView.findViewById(R.id.contentAction));
		    adViewForNativeContentAdView.setLogoView(adViewForNativeContentAdView.findViewById(R.id.contentAdsLogo));
		 
			 adViewForNativeContentAdView.findViewById(R.id.close_ad_content).setOnClickListener(new OnClickListener()
			 {

				@Override
				public void onClick(View v)
				{
					frameLayout.removeAllViews();
					layoutContainer.setVisibility(View.GONE);
					IsNativeAdVisible = false;
					refreshAd();
					
				}});
		 

		    ((TextView)adViewForNativeContentAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		    ((TextView)adViewForNativeContentAdView.getBodyView()).setText(nativeContentAd.getBody());
		    adViewForNativeContentAdView.getCallToActionView().setVisibility(View.VISIBLE);
		    ((Button)adViewForNativeContentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		    ((TextView)adViewForNativeContentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

		    NativeAd.Image logoImage = nativeContentAd.getLogo();

		    // The logo view is taken out of the layout when the ad has no logo and shown again
		    // when it has one, since the same view may be reused.
		    if (logoImage == null)
		    {
		        adViewForNativeContentAdView.getLogoView().setVisibility(View.GONE);
		    }

		    else
		    {
		        ((ImageView)adViewForNativeContentAdView.getLogoView()).setImageDrawable(logoImage.getDrawable());
		        adViewForNativeContentAdView.getLogoView().setVisibility(View.VISIBLE);
		    }

		    // Only the first image is shown; an empty list leaves the image view as inflated.
		    if ((nativeContentAd.getImages()).size() > 0)
		    {
		        ((ImageView)adViewForNativeContentAdView.getImageView()).setImageDrawable((nativeContentAd.getImages().get(0)).getDrawable());
		    }

		    adViewForNativeContentAdView.setNativeAd(nativeContentAd);
		}
	 
	 

	
	 /**
	  * Preloads the exit-dialog ad from its own ad unit. The callbacks only store the ad and set
	  * adloaded and isNativeInstall_dialog; nothing is shown until exitConfirmDialog reads them. A
	  * failed load clears adloaded, so the dialog drops its ad section even if an earlier request
	  * succeeded.
	  */
	 private void refreshAd_dialog()
		{
		    AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),"YOUR_EXIT_NATIVE_AD_UNIT_ID");
		    
		    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
		    {

				@Override
				public void onAppInstallAdLoaded(NativeAppInstallAd ad)
				{
					adloaded = true;
					isNativeInstall_dialog = true;
					adviewNative_dialog = ad;
				   
				    
				    
				}
		    
		    
		    });
		    builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener()
		    {

				@Override
				public void onContentAdLoaded(NativeContentAd ad) 
				{
					adloaded = true;
					isNativeInstall_dialog = false;
					
			        adviewNativeContent_dialog = ad;
			       
					
				}
		    
		 });
		    
		    
		    AdLoader adLoader = builder.withAdListener(new AdListener(){
		        @Override
		        public void onAdFailedToLoad(int errorCode) {
		           
		        	adloaded = false;
		            
		        }
		    }).build();
		    adLoader.loadAd(new AdRequest.Builder().build());
		}

	 
	    /**
	     * Before the assets are registered, the main image gets a height of display height / 3.5;
	     * for example, 1920 / 3.5 truncates to 548 pixels. This method wires no close button,
	     * because the dialog's own buttons dismiss it.
	     */
	    private void populateAppInstallAdView_dialog(NativeAppInstallAd nativeAppInstallAd,
				NativeAppInstallAdView adView) {
	    	
			adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));
		    
		    RelativeLayout.LayoutParams paramsrequestPopup = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    paramsrequestPopup.height = (int) (display.getHeight() / 3.5f);
		    
		    adView.findViewById(R.id.popup_appinstall_image_dialog).setLayoutParams(paramsrequestPopup);
		    
		    adView.setImageView(adView.findViewById(R.id.popup_appinstall_image_dialog));
		    adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));
		    adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
		    adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));

		    ((TextView)adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		    ((TextView)adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		    adView.getCallToActionView().setVisibility(View.VISIBLE);
		 
		    ((Button)adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		    ((ImageView)adView.getIconView()).setImageDrawable(
		            nativeAppInstallAd.getIcon().getDrawable());
		    
		    List<NativeAd.Image> images = nativeAppInstallAd.getImages();
		    if (images.size() > 0) {
		        ((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		    }

		    
		    adView.setNativeAd(nativeAppInstallAd);
		}
	
	 /**
	  * Dialog version of showNativeContentAd. It uses the same image height rule (display height /
	  * 3.5, so 1920 gives 548) and the same logo handling, and wires no close button.
	  */
	 private void showNativeContentAd_dialog(NativeContentAd nativeContentAd,NativeContentAdView adViewForNativeContentAdView)
	 {
		  
		  RelativeLayout.LayoutParams paramsrequestPopup = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    paramsrequestPopup.height = (int) (display.getHeight() / 3.5f);
		    
		  adViewForNativeContentAdView.findViewById(R.id.contentAdsImage_dialog).setLayoutParams(paramsrequestPopup);
		  
		  
		    adViewForNativeContentAdView.setHeadlineView(adViewForNativeContentAdView.findViewById(R.id.contentAdsTitle_dialog));
		    adViewForNativeContentAdView.setBodyView(adViewForNativeContentAdView.findViewById(R.id.contentAdsBody_dialog));
		    adViewForNativeContentAdView.setImageView(adViewForNativeContentAdView.findViewById(R.id.contentAdsImage_dialog));
		    adViewForNativeContentAdView.setCallToActionView(adViewForNativeContentAdView.findViewById(R.id.contentAction_dialog));
		    adViewForNativeContentAdView.setLogoView(adViewForNativeContentAdView.findViewById(R.id.contentAdsLogo_dialog));
		 
			 

		    ((TextView)adViewForNativeContentAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		    ((TextView)adViewForNativeContentAdView.getBodyView()).setText(nativeContentAd.getBody());
		    adViewForNativeContentAdView.getCallToActionView().setVisibility(View.VISIBLE);
		    ((Button)adViewForNativeContentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		    ((TextView)adViewForNativeContentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

		    NativeAd.Image logoImage = nativeContentAd.getLogo();

		    if (logoImage == null)
		    {
		        adViewForNativeContentAdView.getLogoView().setVisibility(View.GONE);
		    }

		    else
		    {
		        ((ImageView)adViewForNativeContentAdView.getLogoView()).setImageDrawable(logoImage.getDrawable());
		        adViewForNativeContentAdView.getLogoView().setVisibility(View.VISIBLE);
		    }

		    if ((nativeContentAd.getImages()).size() > 0)
		    {
		        ((ImageView)adViewForNativeContentAdView.getImageView()).setImageDrawable((nativeContentAd.getImages().get(0)).getDrawable());
		    }

		    adViewForNativeContentAdView.setNativeAd(nativeContentAd);
		}
	
	 /**
	  * Hides the loading overlay and drops the interstitial reference when the activity leaves the
	  * screen. Returning to the screen then shows no overlay, and a load that finishes later is
	  * not shown. Exceptions are only logged.
	  */
	 @Override
	 protected void onStop() {
	  super.onStop();
	  
	  try{
	   adLoadingLayout.setVisibility(View.GONE);
				   mInterstitialAdloading = null;
	  }catch(Exception e){
	   e.printStackTrace();
	  }
	 }


    
}
