/*
 * Runs Calling and Message under Robolectric with a shadow camera "0". The tests send broadcasts
 * and then advance the paused main looper to read the torch after each 250 ms step.
 */
package com.torreza.color;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.Telephony;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

@RunWith(RobolectricTestRunner.class)
public class CallingTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowCameraManager camera = shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE));

	private Calling start(Class<? extends Calling> service) {
		// Without a camera, getCameraIdList would have no id for setTorch to use.
		camera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		return Robolectric.buildService(service).create().get();
	}

	private boolean torchAfter(long ms) {
		// idleFor delivers pending broadcasts and runs each blink step due within ms. With 0 it
		// runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		return camera.getTorchMode("0");
	}

	private void ring(String state) {
		app.sendBroadcast(new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, state));
	}

	@Test
	public void ringingBlinksUntilIdleAndNotOnceStopped() {
		Calling calling = start(Calling.class);
		ring(EXTRA_STATE_RINGING);
		assertTrue(torchAfter(0));
		// One step later the torch is off, and after another it is on again, because ringing
		// blinks without end.
		assertFalse(torchAfter(250));
		assertTrue(torchAfter(250));
		ring(EXTRA_STATE_IDLE);
		assertFalse(torchAfter(0));
		assertFalse(torchAfter(1000));
		// Unregistering in onDestroy means the later ringing reaches no receiver.
		calling.onDestroy();
		ring(EXTRA_STATE_RINGING);
		assertFalse(torchAfter(0));
	}

	@Test
	public void smsBlinksThenLeavesTorchOff() {
		start(Message.class);
		app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		assertTrue(torchAfter(0));
		// 5000 ms is far past the 1500 ms that six 250 ms steps take.
		assertFalse(torchAfter(5000));
	}
}
