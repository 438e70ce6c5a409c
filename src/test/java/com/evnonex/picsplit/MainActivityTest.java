/*
 * Robolectric tests of MainActivity. Each test builds a fresh activity through open(), which runs
 * its whole start-up lifecycle. It then clicks views or presses back, and checks visibility,
 * layout rules, dialogs and the next started intent through shadows. The last test inflates the ad
 * and exit layouts and uses assertHolds to check that every id is present with the expected view
 * type.
 */
package com.evnonex.picsplit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity open() {
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out before any assertion.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private int visibility(MainActivity activity, int id) {
		// A missing id makes findViewById return null, so the test fails with a
		// NullPointerException rather than an assertion message.
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void offlineThePromoIsGoneAndStartIsCentred() {
		// Called before open() so that the state it sets is in place when onCreate runs.
		Host.goOffline();
		MainActivity activity = open();
		assertEquals(View.GONE, visibility(activity, R.id.webView));
		RelativeLayout.LayoutParams start = (RelativeLayout.LayoutParams) activity.findViewById(R.id.start).getLayoutParams();
		// getRules() holds RelativeLayout.TRUE at CENTER_VERTICAL only when that rule is set; an
		// unset rule reads 0.
		assertEquals(RelativeLayout.TRUE, start.getRules()[RelativeLayout.CENTER_VERTICAL]);
	}

	@Test
	public void startOpensTheCameraScreenOnlyWithARearCamera() {
		MainActivity activity = open();
		// The feature is switched off after open(), so this passes only if the click handler
		// checks the camera at click time.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		activity.findViewById(R.id.start).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().contains("requires rear camera"));
		// getNextStartedActivity pops the queue of started intents; null means the refused click
		// started nothing.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		activity.findViewById(R.id.start).performClick();
		assertEquals(CaptureImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backClosesThePopupThenTheOverlayThenAsksBeforeLeaving() {
		MainActivity activity = open();
		// Shows the popup container directly. The first back should hide only it, leaving the
		// loading overlay up.
		activity.layoutContainer.setVisibility(View.VISIBLE);
		activity.onBackPressed();
		assertEquals(View.GONE, activity.layoutContainer.getVisibility());
		assertEquals(View.VISIBLE, visibility(activity, R.id.ad_loading_layout));

		activity.onBackPressed();
		assertEquals(View.GONE, visibility(activity, R.id.ad_loading_layout));
		assertFalse(activity.isFinishing());

		// With the popup and overlay gone, back opens the exit dialog. Yes starts a market: VIEW
		// intent and then finishes.
		activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.btnYes).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
		assertTrue(activity.isFinishing());

		// With a fresh activity and no popup, the first back hides the overlay and the second
		// opens the dialog. No finishes without starting anything.
		activity = open();
		activity.onBackPressed();
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	/** Checks that the layout holds each id (given in pairs with its type) as that type. */
	private static void assertHolds(View layout, Object... idsAndTypes) {
		// Steps by two through id/type pairs; an odd count throws ArrayIndexOutOfBoundsException
		// at i + 1.
		for (int i = 0; i < idsAndTypes.length; i += 2) {
			View view = layout.findViewById((Integer) idsAndTypes[i]);
			// The id's entry name is the failure message, so a failure names the view.
			// isInstance(null) is false, so an absent id also fails.
			assertTrue(layout.getResources().getResourceEntryName((Integer) idsAndTypes[i]), ((Class<?>) idsAndTypes[i + 1]).isInstance(view));
		}
	}

	@Test
	public void theAdLayoutsHoldTheViewsTheirCodeLooksUp() {
		LayoutInflater inflater = LayoutInflater.from(open());
		// With a null root the layout's own root params are dropped; only the view tree and its
		// types are checked.
		View install = inflater.inflate(R.layout.ad_app_install_popup, null);
		assertTrue(install instanceof NativeAppInstallAdView);
		assertHolds(install, R.id.popup_appinstall_headline, TextView.class, R.id.popup_appinstall_image, ImageView.class,
				R.id.popup_appinstall_body, TextView.class, R.id.popup_appinstall_call_to_action, Button.class,
				R.id.popup_appinstall_app_icon, ImageView.class, R.id.close_ad_popup, View.class);

		View content = inflater.inflate(R.layout.native_content_ads, null);
		assertTrue(content instanceof NativeContentAdView);
		assertHolds(content, R.id.contentAdsTitle, TextView.class, R.id.contentAdsBody, TextView.class,
				R.id.contentAdsImage, ImageView.class, R.id.contentAdsLogo, ImageView.class,
				R.id.contentAction, Button.class, R.id.close_ad_content, View.class);

		View installDialog = inflater.inflate(R.layout.ad_app_install_popup_dialog, null);
		assertTrue(installDialog instanceof NativeAppInstallAdView);
		assertHolds(installDialog, R.id.popup_appinstall_headline_dialog, TextView.class, R.id.popup_appinstall_body_dialog, TextView.class,
				R.id.popup_appinstall_call_to_action_dialog, Button.class, R.id.popup_appinstall_app_icon_dialog, ImageView.class);
		// Here the image view is checked only by its parent's type, not by its own.
		assertTrue(installDialog.findViewById(R.id.popup_appinstall_image_dialog).getParent() instanceof RelativeLayout);

		View contentDialog = inflater.inflate(R.layout.native_content_ads_dialog, null);
		assertTrue(contentDialog instanceof NativeContentAdView);
		assertHolds(contentDialog, R.id.contentAdsTitle_dialog, TextView.class, R.id.contentAdsBody_dialog, TextView.class,
				R.id.contentAction_dialog, Button.class, R.id.contentAdsLogo_dialog, ImageView.class);
		assertTrue(contentDialog.findViewById(R.id.contentAdsImage_dialog).getParent() instanceof RelativeLayout);

		// The exit dialog layout must hold the container and the frame placeholder that the exit
		// dialog fills.
		assertHolds(inflater.inflate(R.layout.exit_confirm_dialog_layout, null),
				R.id.layoutContainer_dialog, LinearLayout.class, R.id.popup_adplaceholder_dialog, FrameLayout.class);
	}
}
