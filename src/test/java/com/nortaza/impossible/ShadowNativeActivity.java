// Stands in for NativeActivity's native loader under Robolectric: NativeActivity.onCreate casts the class
// loader to a dex class loader and loads the game's native library, neither of which a host JVM has. This
// shadow runs only Activity.onCreate; the tests call the public methods as the native game would.
package com.nortaza.impossible;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
	/**
	 * Robolectric injects the NativeActivity being shadowed here.
	 */
	@RealObject
	private NativeActivity real;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		// @Direct runs Activity's own onCreate on the real object rather than going through the
		// shadow again. The activity still gets its base setup, while NativeActivity's body is
		// skipped.
		reflector(ActivityReflector.class, real).onCreate(savedInstanceState);
	}

	/**
	 * Bound to Activity, not NativeActivity, so the call reaches the superclass method instead of
	 * this shadowed one.
	 */
	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
