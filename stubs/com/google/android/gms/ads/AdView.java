// Stand-in for the Google Mobile Ads SDK (not served): an empty banner that logs each load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// Only logs here; the SDK's AdView requests and shows an ad.
		Log.i("Ads", "banner loaded");
	}
}
