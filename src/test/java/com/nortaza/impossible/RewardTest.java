/*
 * Checks the tweet composer and the rewarded videos the activity shows from AdColony and Unity Ads
 * through stubbed libraries. Static flags on those classes decide whether each network fills and
 * whether its video is watched or skipped. Results are counters the activity gives out once and
 * then resets.
 */
package com.nortaza.impossible;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.unity3d.ads.android.UnityAds;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class RewardTest extends ActivityTest {

	@Before
	public void bothNetworksFill() {
		AdColony.fill = true;
		AdColonyV4VCAd.watched = true;
		UnityAds.fill = true;
		UnityAds.skip = false;
	}

	void initrewardads() {
		assertEquals(1, activity.initrewardads());
		idle();
	}

	@Test
	public void tweetOpensTheComposer() {
		// The composer opens with code 1512, with the text and link joined by a space; an accepted
		// result makes tweeted give 1 once.
		assertEquals(1, activity.tweet("I beat level 3", "http://example.com/x"));
		ShadowActivity.IntentForResult tweet = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1512, tweet.requestCode);
		assertEquals("I beat level 3 http://example.com/x", tweet.intent.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(activity).receiveResult(tweet.intent, Activity.RESULT_OK, null);
		assertEquals(1, activity.tweeted());
		assertEquals(0, activity.tweeted());

		// A link that is not a URL still returns 1, but no composer is started for a result.
		assertEquals(1, activity.tweet("I beat level 3", "example dot com"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void rewardedVideo() {
		assertEquals(0, activity.rewardadready());
		initrewardads();
		assertEquals(1, activity.rewardadready());
		// rewardadstatus counts the rewards earned and is cleared when read.
		assertEquals(1, activity.showrewardad());
		assertEquals(1, activity.rewardadshowing());
		idle();
		assertEquals(1, activity.rewardadstatus());
		assertEquals(0, activity.rewardadstatus());

		// back from AdColony's video, the flag is cleared 250 ms after onResume
		controller.pause().resume();
		assertEquals(1, activity.rewardadshowing());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(0, activity.rewardadshowing());
	}

	@Test
	public void alternatesWhenBothNetworksAreReady() {
		// With both networks filled, AdColony plays first and Unity next, so two rewards wait and
		// no video is left showing.
		initrewardads();
		activity.showrewardad();
		idle();
		assertTrue(UnityAds.canShow()); // AdColony played
		activity.showrewardad();
		idle();
		assertFalse(UnityAds.canShow()); // then Unity
		assertEquals(0, activity.rewardadshowing());
		assertEquals(2, activity.rewardadstatus());
	}

	@Test
	public void unityAloneThenNone() {
		// Without AdColony, Unity alone plays once and the showing flag is 0 after it; with
		// nothing left, showrewardad gives 0.
		AdColony.fill = false;
		initrewardads();
		assertEquals(1, activity.rewardadready());
		assertEquals(1, activity.showrewardad());
		idle();
		assertEquals(1, activity.rewardadstatus());
		assertEquals(0, activity.rewardadshowing());
		assertEquals(0, activity.showrewardad());
	}

	@Test
	public void unwatchedVideosGiveNoReward() {
		// Unwatched AdColony and skipped Unity videos both play but earn nothing.
		AdColonyV4VCAd.watched = false;
		UnityAds.skip = true;
		initrewardads();
		activity.showrewardad();
		activity.showrewardad();
		idle();
		assertFalse(UnityAds.canShow());
		assertEquals(0, activity.rewardadstatus());
	}
}
