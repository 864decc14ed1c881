/*
 * Starts the activity from a deep link and checks the flags it derives from it. facebooklink and
 * redraw give 1 once and then 0. A later intent delivered through onNewIntent sets the flags
 * again.
 */
package com.nortaza.impossible;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsAndCountsAppLinks() {
		// request_ids with two ids still gives facebooklink 1, and from=twitterlink sets
		// twitterlink.
		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("impossible://open?request_ids=1,2&from=twitterlink"));
		ActivityController<ArcticaNativeActivity> controller = Robolectric.buildActivity(ArcticaNativeActivity.class, launch).setup();
		ArcticaNativeActivity activity = controller.get();
		assertEquals(1, activity.facebooklink());
		assertEquals(0, activity.facebooklink());
		assertEquals(1, activity.twitterlink());
		assertEquals(0, activity.googlepluslink());
		assertEquals(1, activity.redraw());
		assertEquals(0, activity.redraw());

		// The bare googlepluslink key alone sets its flag and a redraw.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("impossible://open?googlepluslink")));
		assertEquals(1, activity.googlepluslink());
		assertEquals(1, activity.redraw());
	}
}
