// Stand-in for Google Mobile Ads' AdSize: the smart banner is as wide as the screen, and 32, 50 or 90 dp
// high for screens up to 400 dp, up to 720 dp, or higher.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	public int getWidthInPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float dp = dm.heightPixels / dm.density;
		return Math.round((dp <= 400 ? 32 : dp <= 720 ? 50 : 90) * dm.density);
	}
}
