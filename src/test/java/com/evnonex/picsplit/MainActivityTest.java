package com.evnonex.picsplit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private int visibility(MainActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void offlineThePromoIsGoneAndStartIsCentred() {
		Host.goOffline();
		MainActivity activity = open();
		assertEquals(View.GONE, visibility(activity, R.id.webView));
		RelativeLayout.LayoutParams start = (RelativeLayout.LayoutParams) activity.findViewById(R.id.start).getLayoutParams();
		assertEquals(RelativeLayout.TRUE, start.getRules()[RelativeLayout.CENTER_VERTICAL]);
	}

	@Test
	public void startOpensTheCameraScreenOnlyWithARearCamera() {
		MainActivity activity = open();
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		activity.findViewById(R.id.start).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().contains("requires rear camera"));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		activity.findViewById(R.id.start).performClick();
		assertEquals(CaptureImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backClosesThePopupThenTheOverlayThenAsksBeforeLeaving() {
		MainActivity activity = open();
		activity.layoutContainer.setVisibility(View.VISIBLE);
		activity.onBackPressed();
		assertEquals(View.GONE, activity.layoutContainer.getVisibility());
		assertEquals(View.VISIBLE, visibility(activity, R.id.ad_loading_layout));

		activity.onBackPressed();
		assertEquals(View.GONE, visibility(activity, R.id.ad_loading_layout));
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.btnYes).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
		assertTrue(activity.isFinishing());

		activity = open();
		activity.onBackPressed();
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theAdLayoutsHoldTheViewsTheirCodeLooksUp() {
		LayoutInflater inflater = LayoutInflater.from(open());
		View install = inflater.inflate(R.layout.ad_app_install_popup, null);
		assertTrue(install instanceof NativeAppInstallAdView);
		assertTrue(install.findViewById(R.id.popup_appinstall_headline) instanceof TextView);
		assertTrue(install.findViewById(R.id.popup_appinstall_image) instanceof ImageView);
		assertTrue(install.findViewById(R.id.popup_appinstall_body) instanceof TextView);
		assertTrue(install.findViewById(R.id.popup_appinstall_call_to_action) instanceof Button);
		assertTrue(install.findViewById(R.id.popup_appinstall_app_icon) instanceof ImageView);
		assertNotNull(install.findViewById(R.id.close_ad_popup));

		View content = inflater.inflate(R.layout.native_content_ads, null);
		assertTrue(content instanceof NativeContentAdView);
		assertTrue(content.findViewById(R.id.contentAdsTitle) instanceof TextView);
		assertTrue(content.findViewById(R.id.contentAdsBody) instanceof TextView);
		assertTrue(content.findViewById(R.id.contentAdsImage) instanceof ImageView);
		assertTrue(content.findViewById(R.id.contentAdsLogo) instanceof ImageView);
		assertTrue(content.findViewById(R.id.contentAction) instanceof Button);
		assertNotNull(content.findViewById(R.id.close_ad_content));

		View installDialog = inflater.inflate(R.layout.ad_app_install_popup_dialog, null);
		assertTrue(installDialog instanceof NativeAppInstallAdView);
		assertTrue(installDialog.findViewById(R.id.popup_appinstall_headline_dialog) instanceof TextView);
		assertTrue(installDialog.findViewById(R.id.popup_appinstall_image_dialog).getParent() instanceof RelativeLayout);
		assertTrue(installDialog.findViewById(R.id.popup_appinstall_body_dialog) instanceof TextView);
		assertTrue(installDialog.findViewById(R.id.popup_appinstall_call_to_action_dialog) instanceof Button);
		assertTrue(installDialog.findViewById(R.id.popup_appinstall_app_icon_dialog) instanceof ImageView);

		View contentDialog = inflater.inflate(R.layout.native_content_ads_dialog, null);
		assertTrue(contentDialog instanceof NativeContentAdView);
		assertTrue(contentDialog.findViewById(R.id.contentAdsTitle_dialog) instanceof TextView);
		assertTrue(contentDialog.findViewById(R.id.contentAdsBody_dialog) instanceof TextView);
		assertTrue(contentDialog.findViewById(R.id.contentAdsImage_dialog).getParent() instanceof RelativeLayout);
		assertTrue(contentDialog.findViewById(R.id.contentAction_dialog) instanceof Button);
		assertTrue(contentDialog.findViewById(R.id.contentAdsLogo_dialog) instanceof ImageView);

		View exit = inflater.inflate(R.layout.exit_confirm_dialog_layout, null);
		assertTrue(exit.findViewById(R.id.layoutContainer_dialog) instanceof LinearLayout);
		assertTrue(exit.findViewById(R.id.popup_adplaceholder_dialog) instanceof FrameLayout);
	}
}
