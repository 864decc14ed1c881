// Stand-in for AdColony's AdColonyV4VCAd: plays the zone's fetched ad; while it plays the zone has none,
// then the reward listeners are told whether it was watched to the end, and the next ad is fetched.
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyV4VCAd {
	// whether the user watches the video to the end
	public static boolean watched = true;

	public void show() {
		if (!AdColony.ready) {
			return;
		}
		AdColony.setready(false);
		final AdColonyV4VCReward reward = new AdColonyV4VCReward(watched);
		// No video plays; rewards come on the next main-looper turn.
		new Handler(Looper.getMainLooper()).post(() -> {
			for (AdColonyV4VCListener l : AdColony.rewards) {
				l.onAdColonyV4VCReward(reward);
			}
			AdColony.fetch();
		});
	}
}
