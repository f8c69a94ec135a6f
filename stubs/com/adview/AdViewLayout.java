/*
 * Stand-in for the AdView ad SDK, which no package registry serves: a view that shows no ad.
 */
package com.adview;

import android.app.Activity;
import android.view.View;

public class AdViewLayout extends View {
	/**
	 * The key is ignored and no ad is fetched, whereas the real layout uses the key to request
	 * ads.
	 */
	public AdViewLayout(Activity activity, String key) {
		super(activity);
	}
}
