/*
 * Shows one checkbox each for call and SMS alerts, backed by the "data1" preferences. A change is
 * stored and, when "flash_alert" is on, starts or stops the matching service.
 */
package com.torreza.color;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.brateria.color.flash.alert.notification.R;

public class ColorAlerteActivity extends Activity {
	private SharedPreferences pre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_alerte);
		pre = getSharedPreferences("data1", Context.MODE_PRIVATE);
		bind(R.id.cbCall, "call", Calling.class);
		bind(R.id.cbSms, "sms", Message.class);
	}

	private void bind(int id, final String key, final Class<?> service) {
		CompoundButton box = findViewById(id);
		// A missing key counts as checked. Because this is set before the listener is attached,
		// restoring the state starts nothing.
		box.setChecked(pre.getBoolean(key, true));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// commit writes synchronously, before the service is started or stopped.
				pre.edit().putBoolean(key, checked).commit();
				// While the Flash Alert is off no service runs, and none starts.
				if (pre.getBoolean("flash_alert", true)) {
					Intent intent = new Intent(ColorAlerteActivity.this, service);
					if (checked) {
						startService(intent);
					} else {
						stopService(intent);
					}
				}
			}
		});
	}
}
