/*
 * Registers a receiver for the action alertAction returns, and each alert goes to onAlert, which
 * picks a count for blink. The blink runnable then flips the torch once per step on the main
 * looper, 250 ms apart, counting toggles down. Message reuses this loop with its own action and
 * count.
 */
package com.torreza.color;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

// Blinks the camera torch while the phone rings. Message builds on it for SMS.
public class Calling extends Service {
	private static final long BLINK_MS = 250;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int toggles;
	private boolean torchOn;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onAlert(intent);
		}
	};

	private final Runnable blink = new Runnable() {
		@Override
		public void run() {
			// With count 2, the first run turns the torch on and leaves 1, the second turns it off
			// and leaves 0, and a third run finds 0, sets it off again and stops posting.
			setTorch(toggles != 0 && !torchOn);
			if (toggles != 0) {
				toggles--;
				handler.postDelayed(this, BLINK_MS);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(receiver, new IntentFilter(alertAction()));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		// Count 0 cancels any pending step and turns the torch off, so no step runs after the
		// service is gone.
		blink(0);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected String alertAction() {
		return TelephonyManager.ACTION_PHONE_STATE_CHANGED;
	}

	protected void onAlert(Intent intent) {
		// Any state but ringing, such as idle or offhook, stops the blinking.
		blink(TelephonyManager.EXTRA_STATE_RINGING.equals(intent
				.getStringExtra(TelephonyManager.EXTRA_STATE)) ? -1 : 0);
	}

	// Switches the torch count times, from off: 0 turns it off, below 0 it blinks until stopped.
	protected void blink(int count) {
		// Dropping the pending step and resetting torchOn makes a new alert replace the running
		// sequence and always start by switching on.
		handler.removeCallbacks(blink);
		torchOn = false;
		toggles = count;
		blink.run();
	}

	private void setTorch(boolean on) {
		torchOn = on;
		CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
		try {
			// Uses the first camera id listed; a failure is only logged, and torchOn still keeps
			// the requested state.
			manager.setTorchMode(manager.getCameraIdList()[0], on);
		} catch (CameraAccessException e) {
			Log.e("Calling", "Torch not available", e);
		}
	}
}
