/*
 * Checks the activity's device and screen queries, its message box and its link opening against
 * Robolectric's emulated device. Screen answers follow the qualifiers: 640x360 dp at 480 dpi is
 * 1920x1080 pixels, or 4 by 2.25 inches. Dialog results are read after idle(), once the work
 * posted by the click has run.
 */
package com.nortaza.impossible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

public class DeviceTest extends ActivityTest {

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-480dpi")
	public void deviceAndScreenFacts() {
		assertEquals(35, activity.android());
		assertEquals(2, activity.init());
		assertEquals(100, activity.version()); // versionName 1.0.0
		int up = activity.uptime();
		// Moving the clock 5000 ms on makes uptime grow by 5, so it counts whole seconds.
		SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 5000);
		assertEquals(up + 5, activity.uptime());

		assertEquals(1920, activity.screenwidth());
		// sqrt(16 + 5.06) is about 4.59 inches, which comes back as 45: tenths, with the fraction
		// dropped.
		assertEquals(45, activity.screendiagonal()); // 4 x 2.25 inches
		assertEquals(1, activity.rotation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		assertEquals(0, activity.audioplaying());
		shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		assertEquals(1, activity.audioplaying());

		// The id is read on each call, since changing the setting changes the result to that
		// string's hashCode.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774d56d682e549c".hashCode(), activity.deviceid());
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "1b2c3d4e5f607182");
		assertEquals("1b2c3d4e5f607182".hashCode(), activity.deviceid());

		// With no gyroscope registered, both readings are -1.
		assertEquals(-1.0f, activity.gyroresolution(), 0);
		assertEquals(-1.0f, activity.gyromax(), 0);
		Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		shadowOf(gyro).setMaximumRange(34.9f);
		// Sensor has no public setter for its resolution, so the field is written directly before
		// the sensor is registered.
		ReflectionHelpers.setField(gyro, "mResolution", 0.0011f);
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(gyro);
		assertEquals(0.0011f, activity.gyroresolution(), 0);
		assertEquals(34.9f, activity.gyromax(), 0);
	}

	@Test
	public void implausibleScreenHasNoDiagonal() {
		// 40 dp square at mdpi is 40 pixels, or 0.25 inches a side and about 0.35 inches across,
		// which both forms report as -1.
		RuntimeEnvironment.setQualifiers("w40dp-h40dp-mdpi");
		assertEquals(-1.0f, activity.screendiagonalf(), 0);
		assertEquals(-1, activity.screendiagonal());
	}

	@Test
	public void messageBoxReportsTheButtonPressed() {
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
		// Positive, negative and neutral map to 1, 0 and 2, and inmessagebox gives -1 while the
		// box is open.
		int[] results = { 1, 0, 2 };
		for (int i = 0; i < 3; i++) {
			activity.messagebox("Quit?", "Impossible", "Yes", "No", "Later");
			assertEquals(-1, activity.inmessagebox());
			ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
			idle();
			assertEquals(results[i], activity.inmessagebox());
		}

		// An empty or null label hides its button; pressing back then reports 0, as the negative
		// button would.
		activity.messagebox("Saved", "Impossible", "OK", "", null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		d.onBackPressed();
		idle();
		assertEquals(0, activity.inmessagebox());
	}

	@Test
	public void starturlOpensTheWebPage() {
		assertEquals(1, activity.starturl("http://example.com/game"));
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://example.com/game", i.getDataString());
	}
}
