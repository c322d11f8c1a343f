/*
 * Drives FlashAlerteActivity and ColorAlerteActivity under Robolectric and checks the "data1"
 * preferences, the queues of started and stopped service intents, the dialogs and the market
 * intent. Preferences persist across launches within one test, so each launch sees the edits made
 * before it.
 */
package com.torreza.color;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brateria.color.flash.alert.notification.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlashAlerteActivityTest {
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	private final SharedPreferences pre = RuntimeEnvironment.getApplication().getSharedPreferences("data1", 0);

	@Before
	public void giveCamera() {
		// Every test runs with the camera feature reported present.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	private FlashAlerteActivity launch() {
		return Robolectric.buildActivity(FlashAlerteActivity.class).setup().get();
	}

	/**
	 * Pops intents from the shadow queue in order, so the listed services must come exactly in
	 * that order with nothing after them. With no classes, it asserts that the queue is empty.
	 */
	private void assertServices(boolean started, Class<?>... services) {
		for (Class<?> service : services) {
			assertEquals(service.getName(), next(started).getComponent().getClassName());
		}
		assertNull(next(started));
	}

	private Intent next(boolean started) {
		return started ? app.getNextStartedService() : app.getNextStoppedService();
	}

	/**
	 * The toggle state and the status text must agree.
	 */
	private void assertScreen(FlashAlerteActivity a, boolean on) {
		assertEquals(on, ((ToggleButton) a.findViewById(R.id.btPower)).isChecked());
		assertEquals("The Flash Alert is turning " + (on ? "on" : "off"), ((TextView) a.findViewById(R.id.tvNotifi)).getText().toString());
	}

	/**
	 * Returns the latest dialog, so a click that opens another dialog can be followed.
	 */
	private static Dialog click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialogtitle)).getText().toString();
	}

	private void assertMarketOpened() {
		// The expected URI is built from the package name of the R class.
		assertEquals("market://details?id=" + R.class.getPackage().getName(), app.getNextStartedActivity().getDataString());
	}

	@Test
	public void launchFollowsStoredChoices() {
		assertScreen(launch(), true);
		assertServices(true, Calling.class, Message.class);
		// Expects two "Ads" log entries from one launch.
		assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
		// With the call choice off, the next launch starts only Message.
		pre.edit().putBoolean("call", false).commit();
		launch();
		assertServices(true, Message.class);
		// With the power off, the launch shows the off screen, starts nothing and stops both
		// services.
		pre.edit().putBoolean("flash_alert", false).commit();
		assertScreen(launch(), false);
		assertServices(true);
		assertServices(false, Calling.class, Message.class);
	}

	@Test
	public void powerToggleStoresStateAndStopsOrStartsServices() {
		FlashAlerteActivity a = launch();
		// Clearing the queue leaves only the toggle's effects to check.
		app.clearStartedServices();
		ToggleButton power = a.findViewById(R.id.btPower);
		// The first click turns the power off, and the second turns it back on.
		power.performClick();
		assertFalse(pre.getBoolean("flash_alert", true));
		assertEquals(R.drawable.offflash, shadowOf(power.getBackground()).getCreatedFromResId());
		assertScreen(a, false);
		assertServices(false, Calling.class, Message.class);
		power.performClick();
		assertServices(true, Calling.class, Message.class);
	}

	@Test
	public void rateIconOpensMarketOrDismisses() {
		FlashAlerteActivity a = launch();
		// Clicks positive, then negative. Each must close the dialog and leave the activity
		// running, and the market intent from the positive click is checked after the loop.
		for (int id : new int[] {R.id.dialog_positive, R.id.dialog_negative}) {
			a.findViewById(R.id.rate).performClick();
			Dialog rate = ShadowDialog.getLatestDialog();
			assertEquals("Flash Alert", title(rate));
			click(rate, id);
			assertFalse(rate.isShowing() || a.isFinishing());
		}
		assertMarketOpened();
	}

	@Test
	public void backKeyAsksToExitThenToRate() {
		FlashAlerteActivity a = launch();
		// The back key is consumed and opens the exit dialog.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		Dialog exit = ShadowDialog.getLatestDialog();
		click(exit, R.id.dialog_negative);
		assertFalse(exit.isShowing() || a.isFinishing());
		// Confirming the exit opens a "Rate" dialog, whose positive button opens the market and
		// finishes the activity.
		Dialog rate = click(exit, R.id.dialog_positive);
		assertEquals("Rate", title(rate));
		click(rate, R.id.dialog_positive);
		assertMarketOpened();
		assertTrue(a.isFinishing());
	}

	/**
	 * Clicks the settings icon and checks that the intent targets ColorAlerteActivity. It clears
	 * the services from the launch, then builds that activity from the same intent.
	 */
	private TextView openSettingsCallBox() {
		launch().findViewById(R.id.setting).performClick();
		Intent intent = app.getNextStartedActivity();
		assertEquals(ColorAlerteActivity.class.getName(), intent.getComponent().getClassName());
		app.clearStartedServices();
		return Robolectric.buildActivity(ColorAlerteActivity.class, intent).setup().get().findViewById(R.id.cbCall);
	}

	@Test
	public void settingsIconOpensCallChoiceThatIsStoredAndAppliedWhileOn() {
		TextView call = openSettingsCallBox();
		call.performClick();
		assertFalse(pre.getBoolean("call", true));
		assertServices(false, Calling.class);
		call.performClick();
		assertServices(true, Calling.class);
		// With the power off and the call choice off, clicking the box stores the choice but
		// starts no service.
		pre.edit().putBoolean("flash_alert", false).putBoolean("call", false).commit();
		openSettingsCallBox().performClick();
		assertServices(true);
	}
}
