/*
 * Checks Google+ sign-in and sharing, analytics events, the banner, the interstitial with its
 * retries, and the crash guard around ads, all against the stubbed Google libraries. The
 * class-wide qualifiers give a 1920x1080, 480 dpi landscape screen, so dp values triple in pixels.
 * Each test starts signed out with ad loads succeeding. Tests move time with idle() or idleFor(),
 * so posted callbacks and timed reloads run.
 */
package com.nortaza.impossible;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.plus.Plus;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "w640dp-h360dp-land-480dpi")
public class GoogleTest extends ActivityTest {

	@Before
	public void signedOutAndFilled() {
		// Both fields are static. A null account means nobody is signed in, and networkerror -1
		// lets ad loads succeed, as the interstitial tests show.
		Plus.AccountApi.account = null;
		AdRequest.networkerror = -1;
	}

	static void idleFor(long seconds) {
		// Advances the paused main looper's clock, running every task that falls due.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The user signs in on the sign-in screen that the connection failure offered. */
	void signIn() {
		// The sign-in screen is an intent sender started with code 572; the account is in place
		// before the result is delivered, and idle() runs what follows.
		ShadowActivity.IntentSenderRequest signin = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(572, signin.requestCode);
		Plus.AccountApi.account = "player@example.com";
		shadowOf(activity).callOnActivityResult(572, Activity.RESULT_OK, null);
		idle();
	}

	long crashmark() {
		// Reads the crash mark the activity keeps in its private preferences; this is 0 when none
		// is set.
		return activity.getPreferences(Activity.MODE_PRIVATE).getLong("performancetweak", 0);
	}

	@Test
	public void googlePlusSignInShareAndSignOut() {
		assertEquals(1, activity.initgoogleplus());
		// The status is -1 while connecting and 0 after idle(), and no sign-in screen is offered
		// until googlepluslogin asks for one.
		assertEquals(-1, activity.googleplusstatus());
		idle();
		assertEquals(0, activity.googleplusstatus());
		assertNull(shadowOf(activity).getLastIntentSenderRequest());

		activity.googlepluslogin();
		assertEquals(-1, activity.googleplusstatus());
		idle();
		signIn();
		assertEquals(1, activity.googleplusstatus());

		activity.googleplusshare("I beat level 3", "level3", "http://example.com/level3");
		// The share screen uses code 573 and carries the text; googleplusshared gives 1 once after
		// an accepted share, then 0.
		ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(573, share.requestCode);
		assertEquals("I beat level 3", share.intent.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
		assertEquals(1, activity.googleplusshared());
		assertEquals(0, activity.googleplusshared());

		activity.googlepluslogout();
		assertEquals(0, activity.googleplusstatus());
		assertNull(Plus.AccountApi.account);
	}

	@Test
	public void cancelledSignInIsNotOfferedAgain() {
		activity.initgoogleplus();
		idle();
		activity.googlepluslogin();
		idle();
		ShadowActivity.IntentSenderRequest signin = shadowOf(activity).getLastIntentSenderRequest();
		// Cancelling leaves the same sign-in request as the latest, so none was started again.
		shadowOf(activity).callOnActivityResult(572, Activity.RESULT_CANCELED, null);
		idle();
		assertSame(signin, shadowOf(activity).getLastIntentSenderRequest());
		assertEquals(0, activity.googleplusstatus());
	}

	@Test
	public void shareBeforeSignInIsSentOnConnect() {
		activity.initgoogleplus();
		idle();
		// Sharing before sign-in starts nothing; the share opens, with its deep link id, once
		// sign-in completes.
		activity.googleplusshare("I beat level 3", "level3", "http://example.com/level3");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		idle();
		signIn();
		assertEquals(1, activity.googleplusstatus());
		ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(573, share.requestCode);
		assertEquals("level3", share.intent.getStringExtra("content_deep_link_id"));
	}

	@Test
	public void analyticsEventsComputedFromTheScreen() {
		GoogleAnalytics.collected.clear();
		assertEquals(0, activity.dispatch());
		// DIMENSIONS, DIAGONAL and PPI become 1920x1080, the 4.59 inch diagonal rounded to 4.6,
		// and 480; the event with value twelve is dropped, which leaves two events.
		activity.anal("Game", "DIMENSIONS", "DIAGONAL", "PPI");
		activity.anal("Game", "level", "start", "12");
		activity.anal("Game", "level", "start", "twelve");
		assertEquals(1, activity.dispatch());
		assertEquals(2, GoogleAnalytics.collected.size());
		Map<String, String> screen = GoogleAnalytics.collected.get(0);
		assertEquals("Game", screen.get("category"));
		assertEquals("1920x1080", screen.get("action"));
		assertEquals("4.6", screen.get("label")); // 4 x 2.25 inches
		assertEquals("480", screen.get("value"));
		Map<String, String> plain = GoogleAnalytics.collected.get(1);
		assertEquals("level", plain.get("action"));
		assertEquals("start", plain.get("label"));
		assertEquals("12", plain.get("value"));
	}

	@Test
	public void bannerShowHideAndDestroy() {
		assertEquals(-1, activity.getbannerheight());
		// The first call returns 2 with height 0; after idle() the same call returns 3, and the
		// bottom popup holding the AdView shows.
		assertEquals(2, activity.showbanner(1));
		assertEquals(0, activity.getbannerheight());
		idle();
		assertEquals(3, activity.showbanner(1));
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(popup.getContentView() instanceof AdView);
		assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).gravity);
		assertEquals(96, activity.getbannerheight()); // 32 dp on a 360 dp high screen

		// Turning to portrait makes the screen 640 dp high, and the banner height follows the
		// configuration change.
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange(activity.getResources().getConfiguration());
		assertEquals(150, activity.getbannerheight()); // 50 dp on a 640 dp high screen

		// 0 hides the popup and returns 3; -1 returns -2, and after that showing again also gives
		// -2 and the height is -1.
		assertEquals(3, activity.showbanner(0));
		assertFalse(popup.isShowing());
		assertEquals(-2, activity.showbanner(-1));
		assertEquals(-2, activity.showbanner(1));
		assertEquals(-1, activity.getbannerheight());
	}

	@Test
	public void interstitialShowsAndReloads() {
		assertEquals(1, activity.initads());
		// The status is 1 while loading; displayad gives 0 until idle() brings the ad to status 2.
		assertEquals(1, activity.getadstatus());
		assertEquals(0, activity.displayad());
		idle();
		assertEquals(2, activity.getadstatus());

		// While the ad is shown, the status is 0 and adshowing is 1; dismissing it starts a reload
		// back to status 2.
		assertEquals(1, activity.displayad());
		assertEquals(1, activity.adshowing());
		assertEquals(0, activity.getadstatus());
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		idle();
		assertEquals(0, activity.adshowing());
		assertEquals(2, activity.getadstatus());

		// displayadnoreload does not reload afterwards: ten minutes on, the status is still 0.
		assertEquals(1, activity.displayadnoreload());
		ShadowDialog.getLatestDialog().dismiss();
		idleFor(600);
		assertEquals(0, activity.getadstatus());
	}

	@Test
	public void interstitialRetriesAfterNoFillAndFailures() {
		// A no fill gives status 3, and 120 seconds later a retry is loading (1). With
		// networkerror 0 that load fails, and the status turns -1 between 128 and 130 seconds
		// after the no fill.
		AdRequest.networkerror = AdRequest.ERROR_CODE_NO_FILL;
		activity.initads();
		idle();
		assertEquals(3, activity.getadstatus());
		AdRequest.networkerror = 0;
		idleFor(120);
		assertEquals(1, activity.getadstatus());
		idleFor(4 * 2);
		assertEquals(1, activity.getadstatus());
		idleFor(2);
		assertEquals(-1, activity.getadstatus());
		AdRequest.networkerror = -1;
		idleFor(300);
		assertEquals(2, activity.getadstatus());
	}

	@Test
	public void crashGuardMarksAdLoadsAndAdCrashes() {
		// The test's handler records what is passed on, and the earlier default is restored in
		// finally so later tests keep it.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] passedon = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedon[0] = e);
		try {
			activity.initads();
			idle();
			// a crash right after a load would disable ads: the mark holds reason 1 until the app is left
			assertEquals(1, crashmark() & 0xf);
			controller.pause();
			assertEquals(0, crashmark());
			controller.resume();

			Throwable other = new IllegalStateException();
			// The handler in place after initads and resume passes every throwable on; one that is
			// not from ads leaves the mark at 0.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), other);
			assertEquals(other, passedon[0]);
			assertEquals(0, crashmark());

			Throwable ads = new RuntimeException(new IllegalStateException());
			// Only the cause's stack names AdView, so the guard looks past the top throwable; it
			// sets a mark whose low four bits are 0, unlike the reason 1 of a load.
			ads.getCause().setStackTrace(new StackTraceElement[] { new StackTraceElement("com.google.android.gms.ads.AdView", "draw", "AdView.java", 1) });
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ads);
			assertEquals(ads, passedon[0]);
			assertTrue(crashmark() > 0);
			assertEquals(0, crashmark() & 0xf);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
