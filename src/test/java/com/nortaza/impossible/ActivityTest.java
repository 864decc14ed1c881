/*
 * Base for the activity tests: before each test the runner builds ArcticaNativeActivity through
 * the full Android start. Subclasses then call its methods as the game would, and use idle() to
 * run work queued on the main looper.
 */
package com.nortaza.impossible;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the activity as Android does; the tests then call its public methods as the native game would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTest {
	ActivityController<ArcticaNativeActivity> controller;
	ArcticaNativeActivity activity;

	@Before
	public void start() {
		// setup() drives create, start and resume, so each test begins with a running activity.
		controller = Robolectric.buildActivity(ArcticaNativeActivity.class).setup();
		activity = controller.get();
	}

	/** Runs what the stand-ins and the activity posted to the main looper. */
	static void idle() {
		shadowOf(getMainLooper()).idle();
	}
}
