package com.evnonex.picsplit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does. It stands alone in its class, and so in its own JVM, since
 * after earlier loads in the same JVM the ads SDK was not seen to fail a load in time.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void launcherOpensTheStartScreen() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evnonex.picsplit");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		View overlay = activity.findViewById(R.id.ad_loading_layout);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		WebView webView = activity.findViewById(R.id.webView);
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(activity.URL1, shadowOf(webView).getLastLoadedUrl());
		RelativeLayout.LayoutParams start = (RelativeLayout.LayoutParams) activity.findViewById(R.id.start).getLayoutParams();
		assertEquals(R.id.webView, start.getRules()[RelativeLayout.ABOVE]);

		// With no ad server the loading interstitial fails, and the overlay goes.
		Host.waitForAds(overlay, View.GONE);
		assertEquals(View.GONE, overlay.getVisibility());
		System.out.println("Start screen is up: " + activity.getComponentName().getClassName());
	}
}
