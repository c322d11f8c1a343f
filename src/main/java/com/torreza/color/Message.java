/*
 * Listens for received SMS instead of phone state and blinks a fixed number of times for every
 * message.
 */
package com.torreza.color;

import android.content.Intent;
import android.provider.Telephony;

// Blinks the camera torch a few times for each incoming SMS.
public class Message extends Calling {
	private static final int BLINKS = 3;

	@Override
	protected String alertAction() {
		return Telephony.Sms.Intents.SMS_RECEIVED_ACTION;
	}

	@Override
	protected void onAlert(Intent intent) {
		// Six toggles give on, off three times, and the torch ends off.
		blink(2 * BLINKS);
	}
}
