/*
 * Finds the launcher activity through the package manager's launch intent instead of naming a
 * class, and builds it through create, start and resume. It then prints the status text, the power
 * toggle and every service the launch started.
 */
package com.torreza.color;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brateria.color.flash.alert.notification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The README's start, not a test: gives the device a camera, launches the launcher activity, prints the screen.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws if the launcher class is not an Activity.
		Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Status: " + ((TextView) a.findViewById(R.id.tvNotifi)).getText()
				+ "\nPower on: " + ((ToggleButton) a.findViewById(R.id.btPower)).isChecked());
		// Each call pops one intent, and null means the queue is drained.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			System.out.println("Service started: " + i.getComponent().getClassName());
		}
	}
}
