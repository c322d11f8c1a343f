/*
 * Main screen that keeps one on/off flag in a private preferences file and starts or stops two
 * services, Calling and Message, to match it. The "call" and "sms" flags in the same file decide
 * which services start when the flag is on. When the flag is off, both services stop whatever
 * those flags say. The back key opens a chain of two dialogs built by showDialog, which stores
 * each Dialog in its buttons' tags so the click listeners can dismiss it. Creation also loads a
 * banner ad and an interstitial ad that is shown as soon as it arrives.
 */
package com.torreza.color;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brateria.color.flash.alert.notification.R;

public class FlashAlerteActivity extends Activity {
	/**
	 * Written only by setOnOff; reads go through isOnOff(), which asks the preferences rather than
	 * this field.
	 */
	private boolean isOnOff;
	private TextView tvNotifi;
	/**
	 * Static, so all instances share it; each onCreate reassigns it before any read.
	 */
	private static SharedPreferences pre;
	private SharedPreferences.Editor editor;
	private ToggleButton btPower;
	private boolean isCall;
	private boolean isSMS;
	private ImageView ivSetting;
	private ImageView rate;
	private InterstitialAd mInterstitial;

	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// File "data1" holds the keys flash_alert, call and sms. The single editor is reused by
		// every setOnOff call.
		pre = getSharedPreferences("data1", Context.MODE_PRIVATE);
		editor = pre.edit();

		setContentView(R.layout.callsms_main);
		// Runs before the ads and views are set up, so a device without a camera exits before any
		// of them.
		checkHasFlash();

		showInterstitial();
		showBannerAds();
		tvNotifi = findViewById(R.id.tvNotifi);
		btPower = findViewById(R.id.btPower);
		btPower.setOnClickListener(onClick);

		// A missing key reads as true. On a fresh install the switch starts checked, and both
		// services start because call and sms also default to true.
		btPower.setChecked(isOnOff());

		if (btPower.isChecked()) {
			setOnOff(true);
			tvNotifi.setText("The Flash Alert is turning on");
			if (isCall()) {
				startCallService();
			}
			if (isSMS()) {
				startSMSService();
			}
		}

		else if (!btPower.isChecked()) {			
			// The off path stops both services and writes false back.
			tvNotifi.setText("The Flash Alert is turning off");
			stopCallService();
			stopSMSService();
			setOnOff(false);
		}

		// The settings and rate images share the switch's listener and are wired only after the
		// switch state is applied.
		init();

	}

	public void setOnOff(boolean isOnOff) {
		this.isOnOff = isOnOff;
		// commit writes synchronously, so the stored value is in place before the services are
		// started or stopped.
		editor.putBoolean("flash_alert", isOnOff);
		editor.commit();
	}

	public boolean isOnOff() {
		return pre.getBoolean("flash_alert", true);
	}

	public boolean isCall() {
		// Caches the value in the field and returns it. An unset key counts as enabled.
		isCall = pre.getBoolean("call", true);
		return isCall;
	}

	public boolean isSMS() {
		isSMS = pre.getBoolean("sms", true);
		return isSMS;
	}

	/**
	 * One listener serves the switch, the settings image and the rate image, dispatching on view
	 * id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btPower:
				// A ToggleButton flips its checked state before calling the listener, so isChecked
				// here is the new state.
				if (btPower.isChecked()) {
					setOnOff(true);
					btPower.setBackgroundResource(R.drawable.onflash);
					tvNotifi.setText("The Flash Alert is turning on");
					if (isCall()) {
						startCallService();
					}
					if (isSMS()) {
						startSMSService();
					}
				} else {
					setOnOff(false);
					// The off drawable is set only on click; onCreate leaves the layout's default
					// background.
					btPower.setBackgroundResource(R.drawable.offflash);
					tvNotifi.setText("The Flash Alert is turning off");
					stopCallService();
					stopSMSService();

				}

				break;
			case R.id.setting:
				startActivity(new Intent(FlashAlerteActivity.this,
						ColorAlerteActivity.class));
				break;
			case R.id.rate:
				showRateDialog();
				break;
			default:
				break;
			}
		}
	};

	private void init() {
		ivSetting = findViewById(R.id.setting);
		ivSetting.setOnClickListener(onClick);
		rate = findViewById(R.id.rate);
		rate.setOnClickListener(onClick);
	}

	public void startCallService() {
		// Starting a service that is already running delivers another start to the same instance
		// rather than creating a second one.
		startService(new Intent(FlashAlerteActivity.this, Calling.class));
	}

	public void stopCallService() {
		stopService(new Intent(FlashAlerteActivity.this, Calling.class));
	}

	public void startSMSService() {
		startService(new Intent(FlashAlerteActivity.this, Message.class));
	}

	public void stopSMSService() {
		stopService(new Intent(FlashAlerteActivity.this, Message.class));
	}

	public void checkHasFlash() {
		PackageManager pm = this.getPackageManager();
		// On a device without the camera feature, it shows a toast, finishes the activity and ends
		// the process.
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			Toast.makeText(getApplicationContext(),
					"This device has no Flash!", Toast.LENGTH_LONG).show();

			this.finish();
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so only the dialogs can close the screen; every
		// other key goes to the default handling.
		boolean isDone = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isDone = true;
			exitByBackKey();

			break;

		default:
			isDone = super.onKeyDown(keyCode, event);
			break;
		}
		return isDone;
	}

	/**
	 * OK on the first dialog opens a rate prompt, and either button there finishes the activity.
	 * Cancel on the first dialog keeps the app open.
	 */
	private void exitByBackKey() {
		showDialog(FlashAlerteActivity.this,
				getString(R.string.app_name),
				getString(R.string.dialog_message_exit), "OK", "Cancel",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Dialog) v.getTag()).dismiss();
						showDialog(
								FlashAlerteActivity.this,
								"Rate",
								getString(R.string.dialog_message_rate),
								"Rate",
								"Cancel",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// If no app handles the market scheme, the error is only
										// logged, and the dialog still closes and the activity
										// finishes.
										try {
											Intent rateIntent = new Intent(
													Intent.ACTION_VIEW);
											rateIntent
													.setData(Uri
															.parse("market://details?id="
																	+ getPackageName()));
											startActivity(rateIntent);
										} catch (ActivityNotFoundException e) {
											Log.e("Not Found",
													"Not found link rate app");
										}

										((Dialog) v.getTag()).dismiss();
										FlashAlerteActivity.this.finish();
									}
								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										((Dialog) v.getTag()).dismiss();
										finish();
									}
								}, false);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Dialog) v.getTag()).dismiss();
					}
				}, false);
	}

	// Rate Dialog

	private void showRateDialog() {
		showDialog(FlashAlerteActivity.this, "Flash Alert",
				"Please Rate for the app better! Thank you!", "Ok", "Cancel",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Dialog) v.getTag()).dismiss();
						// Tries the store app's market scheme first and falls back to the web
						// store page. The fallback startActivity has no catch of its own.
						try {
							Intent rateIntent = new Intent(Intent.ACTION_VIEW);
							rateIntent.setData(Uri.parse("market://details?id="
									+ getPackageName()));
							startActivity(rateIntent);
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("http://play.google.com/store/apps/details?id="
											+ getPackageName())));

						}
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Dialog) v.getTag()).dismiss();
					}
				}, false);
	}

	public void showDialog(Context context, String title, String message,
			String posBtn, String negBtn,
			View.OnClickListener posClickListener,
			View.OnClickListener negClickListener, boolean isCancelable) {
		// Builds a fresh dialog on each call, so two calls produce two independent dialogs.
		final Dialog dialog = new Dialog(context);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		// A transparent window background lets the custom layout's own shape show instead of the
		// default frame.
		window.setBackgroundDrawableResource(android.R.color.transparent);

		TextView titleTv = window.findViewById(R.id.dialogtitle);
		titleTv.setText(title);

		TextView messageTv = window.findViewById(R.id.message);
		messageTv.setText(message);

		// The dialog is stored as tag so the click listeners can dismiss it
		TextView btnYes = window.findViewById(R.id.dialog_positive);
		// Both buttons carry the dialog as a tag, and every listener in this class casts
		// v.getTag() back to Dialog to dismiss it.
		btnYes.setTag(dialog);
		btnYes.setText(posBtn);
		btnYes.setOnClickListener(posClickListener);

		TextView btnNo = window.findViewById(R.id.dialog_negative);
		btnNo.setTag(dialog);
		btnNo.setText(negBtn);
		btnNo.setOnClickListener(negClickListener);
		// A null negative listener hides the button; every caller here passes one.
		if (negClickListener == null) {
			btnNo.setVisibility(View.GONE);
		}

		// Every call passes false, so back presses and outside taps don't close these dialogs and
		// only the buttons do.
		dialog.setCancelable(isCancelable);

		dialog.show();
	}

	public void showInterstitial() {

		// A new interstitial is created on every onCreate, so recreating the activity requests
		// another ad.
		mInterstitial = new InterstitialAd(FlashAlerteActivity.this);
		mInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

				// Shown as soon as it loads, with no user action needed.
				mInterstitial.show();

			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		// Load ads into Interstitial Ads
		mInterstitial.loadAd(adRequest);
	}

	private void showBannerAds() {
		// get ad view
		AdView mAdView = findViewById(R.id.adView);

		// request for ads
		AdRequest adRequest = new AdRequest.Builder().build();

		// load ads into Banner ads
		mAdView.loadAd(adRequest);
	}
}
