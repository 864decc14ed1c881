/*
 * Bridges the native code of a NativeActivity to Android services: Google+ login and sharing,
 * tweeting, Facebook login, invites and app requests, AdMob banner and interstitial ads, AdColony
 * and Unity reward videos, analytics events and several device queries. Most public methods post
 * their work to the UI thread with runOnUiThread and return at once, usually with 1. The outcome
 * lands later in volatile fields that the caller polls, many of them read-and-clear counters.
 * Library callbacks and activity results update those fields and set the shared redraw flag, which
 * tells the caller to poll again. The Google+ and ad calls depend on initgoogleplus, initrewardads
 * and initads having run first.
 */
package com.nortaza.impossible;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NativeActivity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing IUnityAdsListener makes this activity the listener passed to UnityAds.init, so the
 * onFetch, onShow, onHide and onVideo methods below feed the reward-ad state. The class-level
 * GoogleApiClient callbacks are empty, because the Plus client registers its own anonymous
 * callbacks.
 */
public class ArcticaNativeActivity extends NativeActivity implements GoogleApiClient.OnConnectionFailedListener,
		GoogleApiClient.ConnectionCallbacks, IUnityAdsListener {

	/**
	 * Request codes handed to startIntentSenderForResult and startActivityForResult.
	 * onActivityResult tells results apart only by these codes, so they must stay distinct from
	 * TWITTERREQUESTCODE and from the Facebook session's own code.
	 */
	private static final int RC_SIGN_IN = 572;
	private static final int GOOGLEPLUSSHAREINTENTID = 573;

	private static final String adcolonyappid = "YOUR_ADCOLONY_APP_ID";
	private static final String adcolonyzoneid = "YOUR_ADCOLONY_ZONE_ID";

	private static final String unityappid = "YOUR_UNITY_GAME_ID";
	private static final String unityadzoneid = "rewardedVideoZone";

	/**
	 * Compile-time switches. The ones read below gate the Google+ and Twitter result handling, the
	 * Facebook result hand-off, AdColony and Unity setup, analytics calls, and the forced
	 * landscape orientation in rotation().
	 */
	private static final boolean usegoogleplay = false;
	private static final boolean usegoogleplus = true;
	private static final boolean usegoogleanalytics = true;
	private static final boolean usefacebook = true;
	private static final boolean usegyro = true;
	private static final boolean useadcolony = true;
	private static final boolean useunity = true;
	private static final boolean useadmob = true;
	private static final boolean useinapppurchase = false;
	private static final boolean usetwitter = true;
	private static final boolean forcelandscape = true;
	private static final boolean immersive = true;

	private static final String inapppurchaseconsumablesubstring = null;
	private static final String[] inappconvertskulist = new String[] {};
	private static final ArrayList<String> inapppurchaseskulist = new ArrayList<String>();

	private static final String gaJava = "Java";

	private static final String googleanalyticstrackerid = "YOUR_GA_TRACKER_ID";
	private static final String googleanalyticsdebugprefix = "Test";

	private static final String[] googleplayidlist = new String[] {};

	/**
	 * Read permissions asked for when a Facebook session is opened, and again when user_friends is
	 * missing before an invite. The double-brace initialiser builds an anonymous ArrayList
	 * subclass holding the two entries.
	 */
	private static final List<String> PERMISSIONS = new ArrayList<String>() {
		{
			add("user_friends");
			add("public_profile");
		}
	};

	private static final String admobbannerid = "YOUR_ADMOB_BANNER_AD_UNIT_ID";

	private static final String admobinterstitialid = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

	private volatile int connected;

	/**
	 * Immersive flags are set again whenever the window regains focus, so they come back after a
	 * dialog, popup or other window has held focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			setimmersive();
		}
	}

	/**
	 * The immersive-sticky flag exists only from KitKat, so older versions keep the default bars.
	 * Any failure, such as a missing content view, is swallowed.
	 */
	private void setimmersive() {
		if (android() >= Build.VERSION_CODES.KITKAT) {
			try {
				getWindow().getDecorView().findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			} catch (Throwable e) {
			}
		}
	}

	public int android() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Read-and-clear flag: callbacks set redraw to 1, and the first poll afterwards gets 1 and
	 * resets it, so each burst of changes is reported once. tweeted, googleplusshared,
	 * facebookasked, facebookinvited and the link counters follow the same pattern.
	 */
	public int redraw() {
		int i = redraw;
		redraw = 0;
		return i;
	}

	public int tweeted() {
		int i = tweeted;
		tweeted = 0;
		return i;
	}

	private volatile int tweeted;

	static final int TWITTERREQUESTCODE = 1512;

	/**
	 * Builds the composer intent on the UI thread. A malformed url makes new URL throw, which is
	 * swallowed, so no composer opens. The return is 1 whatever happens; a completed post shows up
	 * later as tweeted() > 0, after onActivityResult sees RESULT_OK for TWITTERREQUESTCODE.
	 */
	public int tweet(final String text, final String url) {
		ArcticaNativeActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent i = new TweetComposer.Builder(activity).text(text).url(new URL(url)).createIntent();
					startActivityForResult(i, TWITTERREQUESTCODE);
				} catch (final Throwable e) {
				}
			}
		});
		return 1;
	}

	private volatile int googleplusconnected = 0; // 0 = not connected, -1 = connecting, 1 = connected
	/**
	 * Set only by googlepluslogin, this lets a failed connection start the sign-in resolution.
	 * Silent connects from initgoogleplus leave it false and simply fall back to 0.
	 */
	private boolean pluslogindialog = false;
	private GoogleApiClient mGoogleApiClientPlus;
	/**
	 * True while a resolution activity is open, so further connection failures do not start a
	 * second one.
	 */
	private boolean mIntentInProgress = false;
	/**
	 * A share asked for while not connected is parked here and replayed by onConnected. A newer
	 * request overwrites an older pending one.
	 */
	private String googleplusmsg = null;
	private String googleplusid;
	private String googleplusurl;
	private volatile int googleplusshared;

	public int googleplusshared() {
		int i = googleplusshared;
		googleplusshared = 0;
		return i;
	}

	/**
	 * The status is set to 0 before the client calls, so it reads logged out even if clearing the
	 * account throws. The account is cleared while the client is still connected, and only then is
	 * the client disconnected.
	 */
	public int googlepluslogout() {
		ArcticaNativeActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					googleplusconnected = 0;
					Plus.AccountApi.clearDefaultAccount(mGoogleApiClientPlus);
					mGoogleApiClientPlus.disconnect();
				} catch (final Throwable e) {
				}
			}
		});
		return 1;

	}

	/**
	 * Starts a user-visible login only from state 0. While connecting (-1) or connected (1), the
	 * call does nothing but still returns 1. initgoogleplus must have built mGoogleApiClientPlus
	 * first.
	 */
	public int googlepluslogin() {
		ArcticaNativeActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (googleplusconnected == 0) {
					try {
						pluslogindialog = true;
						googleplusconnected = -1;
						mGoogleApiClientPlus.connect();
					} catch (final Throwable e) {
					}
				}
			}
		});
		return 1;
	}

	/**
	 * The status goes to -1 on the caller's thread before the UI work runs, so an immediate
	 * googleplusstatus() already reports connecting. The first connect is silent: with
	 * pluslogindialog false, a failure only sets the status back to 0.
	 */
	public int initgoogleplus() {
		googleplusconnected = -1;

		ArcticaNativeActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mGoogleApiClientPlus = new GoogleApiClient.Builder(activity)
							.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
								@Override
								public void onConnected(Bundle connectionHint) {
									googleplusconnected = 1;
									// Replaying the parked share here completes a googleplusshare
									// call that had to trigger a login first.
									if (googleplusmsg != null) {
										googleplusshare(googleplusmsg, googleplusid, googleplusurl);
										googleplusmsg = null;
									}
								}

								@Override
								public void onConnectionSuspended(int cause) {
									googleplusconnected = 0;
								}
							}).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
								@Override
								public void onConnectionFailed(ConnectionResult result) {
									// A resolution is started only for a login the user asked for,
									// and only one at a time. The result arrives at RC_SIGN_IN,
									// which reconnects; a cancelled one is not offered again.
									if (pluslogindialog && !mIntentInProgress) {
										if (result.hasResolution()) {
											try {
												mIntentInProgress = true;
												// The resolution's result comes back through
												// onActivityResult under RC_SIGN_IN.
												startIntentSenderForResult(result.getResolution().getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
											} catch (IntentSender.SendIntentException e) {
												mIntentInProgress = false;
												// If the resolution cannot be launched, the flag is
												// released and a plain reconnect is tried instead.
												mGoogleApiClientPlus.connect();
											}
										}
									}
									// The status drops to 0 on every failure, including while a
									// resolution is open. Only onConnected raises it to 1 again.
									googleplusconnected = 0;
								}
							}).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();
					mGoogleApiClientPlus.connect();
				} catch (final Throwable e) {
					googleplusconnected = 0;
				}
			}
		});
		return 1;
	}

	public int googleplusshare(final String msg, final String id, final String url) {
		ArcticaNativeActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing or outdated Play services install gets the library's own error
					// dialog, but the share logic below still runs.
					int error = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
					if (error != ConnectionResult.SUCCESS) {
						Dialog d = GooglePlayServicesUtil.getErrorDialog(error, activity, 0);
						if (d != null) {
							d.show();
						}
					}
				} catch (final Throwable e) {
				}
				// When not connected, the share is parked. A login starts only from state 0; in
				// state -1 a connect is already under way, and its onConnected will pick the share
				// up.
				if (googleplusconnected != 1) {
					googleplusid = id;
					googleplusurl = url;
					googleplusmsg = msg;
					if (googleplusconnected == 0) {
						googlepluslogin();
					}
				} else {
					try {
						// When connected, the share intent carries the text, the parsed url as
						// content and id as the deep-link id. A successful share is counted in
						// onActivityResult under GOOGLEPLUSSHAREINTENTID.
						Intent shareIntent = new PlusShare.Builder(activity).setText(msg).setContentUrl(Uri.parse(url)).setContentDeepLinkId(id).getIntent();
						startActivityForResult(shareIntent, GOOGLEPLUSSHAREINTENTID);
					} catch (final Throwable e) {
					}
				}
			}
		});
		return 1;
	}

	/**
	 * Returns 0, -1 or 1, as described at the field.
	 */
	public int googleplusstatus() {
		return googleplusconnected;
	}

	/**
	 * Returns -1 when there is no sensor service or no gyroscope; otherwise returns the sensor's
	 * resolution, clamped to at least 0.
	 */
	public float gyroresolution() {
		float m = -1.0f;
		try {
			SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
			if (sm != null) {
				Sensor s = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
				if (s != null) {
					// Set to 0 before the query, so a throwing getResolution still reports an
					// existing gyroscope as 0 rather than -1.
					m = 0.0f;
					m = s.getResolution();
					if (m < 0.0f) {
						m = 0.0f;
					}
				}
			}
		} catch (Throwable e) {
		}
		return m;
	}

	/**
	 * Same scheme as gyroresolution, but for the maximum range: -1 with no gyroscope, otherwise a
	 * value of at least 0.
	 */
	public float gyromax() {
		float m = -1.0f;
		try {
			SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
			if (sm != null) {
				Sensor s = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
				if (s != null) {
					m = 0.0f;
					m = s.getMaximumRange();
					if (m < 0.0f) {
						m = 0.0f;
					}
				}
			}
		} catch (Throwable e) {
		}
		return m;
	}

	/**
	 * Turns the version name into an int built from its first three digits. "1.0" becomes "10",
	 * substring then throws and leaves v at "10", giving 10. "1.2b" becomes "12b", which does not
	 * parse, giving 0. Any failure reading the package leaves "0".
	 */
	public int version() {
		int i = 0;
		String v = "0";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// first three digits of the version name, e.g. "1.2.3" -> 123
			v = pInfo.versionName.replace(".", "");
			v = v.substring(0, 3);
		} catch (Throwable e) {
		}
		try {
			i = Integer.parseInt(v);
		} catch (Throwable e) {
		}
		return i;
	}

	private volatile int facebookstatus; // 0 = not logged in, 1 = logged in, -1 = logging in

	/**
	 * Session from the latest opensession call; logout and invites act on it.
	 */
	private volatile Session facebooksession = null;
	/**
	 * -1 while facebookprocessmsg is working, then the number of senders it handled, or 0 on
	 * failure.
	 */
	private volatile int processstatus;
	/**
	 * True while a session is opening or closing. During that time facebookstatus() reports -1,
	 * and login and logout refuse to start.
	 */
	private volatile boolean connecting;
	/**
	 * Marks a login the user asked for, so that reaching the opened state shows a toast once.
	 */
	private volatile boolean userlogin;
	/**
	 * Count of invite recipients not seen before, read and cleared by facebookinvited().
	 */
	private volatile int invited;
	/**
	 * Outcome of a non-invite request dialog: the number of recipients, or -1 for failure or
	 * cancel. Read and cleared by facebookasked().
	 */
	private volatile int asked;
	private volatile boolean loading;
	/**
	 * Last /me/apprequests reply that held at least one request. Purge and message processing read
	 * their lists from it.
	 */
	private volatile Response response;
	/**
	 * XOR of the hash codes of the request ids in response, or 0 when there are none. The caller
	 * passes it back to facebookpurge.
	 */
	private volatile int responsehash;
	private volatile int redraw;
	/**
	 * Time in ms when the last request-list load started, used to space reloads apart.
	 */
	private volatile long lastload;
	/**
	 * Request ids already handled by facebookprocessmsg, so each is shown at most once. Cleared
	 * when the server list comes back empty.
	 */
	private ArrayList<String> processed = new ArrayList<String>();
	/**
	 * purging blocks overlapping purges; purged counts successful deletes in the current batch.
	 */
	private volatile boolean purging;
	private volatile int purged;

	/**
	 * A non-null invitetitle marks an invite waiting for a login to finish; the other three fields
	 * hold its arguments.
	 */
	private String invitetitle = null;
	private String invitemessage;
	private String invitedata;
	private String invitefilters;
	/**
	 * Static, so recipients already counted stay known for the whole process, across activity
	 * instances. Re-inviting them does not raise invited.
	 */
	static private ArrayList<String> usedlist = new ArrayList<String>();

	/**
	 * Opens the active session, with login UI only when ui is true. Every state change goes
	 * through one callback, which keeps facebookstatus, the busy flags and any pending invite in
	 * step.
	 */
	private Session opensession(final boolean ui) {
		connecting = true;
		Session s = Session.openActiveSession(ArcticaNativeActivity.this, ui, PERMISSIONS, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				boolean load = false;
				if (ui) {
					redraw = 1;
				}

				// A failed login drops any pending invite. For a pending non-invite request, the
				// caller sees the failure as asked = -1.
				if (state == SessionState.CLOSED_LOGIN_FAILED) {
					if (invitetitle != null) {
						invitetitle = null;
						if (!invitefilters.equals("app_non_users")) {
							asked = -1;
						}
					}
					Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_SHORT).show();
					connecting = false;
					userlogin = false;
				}
				if (state.isOpened()) {
					if (connecting) {
						connecting = false;
					}
					if (userlogin) {
						Toast.makeText(getApplicationContext(), "Logged in", Toast.LENGTH_SHORT).show();
						userlogin = false;
					}
					// Only a change from not logged in triggers a request-list load, so repeated
					// opened-state callbacks do not reload.
					if (facebookstatus < 1) {
						load = true;
					}
					setfacebookstatus(1);
					// The invite parked by facebookinvite is replayed now that the session is
					// open. facebookstatus is already 1, so it goes straight to the dialog.
					if (invitetitle != null) {
						facebookinvite(invitetitle, invitemessage, invitedata, invitefilters);
						invitetitle = null;
					}
					if (load) {
						facebookreload(60);
					}
				} else {
					// Every state other than open, including the opening and closed states, counts
					// as logged out.
					setfacebookstatus(0);
				}
			}
		});
		// A null session means nothing was opened, for example when there is no cached token and
		// ui is false, so the busy flags are cleared here.
		if (s == null) {
			userlogin = false;
			connecting = false;
		}
		return s;
	}

	/**
	 * Tries to restore a cached login without showing any UI. A fresh user login needs
	 * facebooklogin.
	 */
	public int initfacebook() {
		ArcticaNativeActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					facebooksession = opensession(false);
				} catch (final Throwable e) {
				}
			}
		});
		return 1;
	}

	private void setfacebookstatus(int s) {
		facebookstatus = s;
	}

	/**
	 * Returns -1 while connecting, otherwise 1 when logged in or 0 when not.
	 */
	public int facebookstatus() {
		return connecting ? -1 : facebookstatus;
	}

	/**
	 * Calling login abandons any invite that was waiting for a login, reporting -1 through asked
	 * for a non-invite request. Returns 1 if already logged in or if a login was started, and 0 if
	 * one is under way. connecting is set on the caller's thread, so a second call made before the
	 * UI work runs returns 0.
	 */
	public int facebooklogin() {
		if (invitetitle != null) {
			invitetitle = null;
			if (!invitefilters.equals("app_non_users")) {
				asked = -1;
			}
		}
		if (facebookstatus > 0) {
			return 1;
		}
		if (connecting) {
			return 0;
		}
		connecting = true;
		userlogin = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					facebooksession = opensession(true);
				} catch (final Throwable e) {
					connecting = false;
					userlogin = false;
				}
			}
		});
		return 1;
	}

	/**
	 * Returns 1 when already logged out, 0 while busy, and otherwise 1 after queuing the close. A
	 * redraw is flagged whether or not the close worked.
	 */
	public int facebooklogout() {
		if (facebookstatus < 1) {
			return 1;
		}
		if (connecting) {
			return 0;
		}
		connecting = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					facebooksession.closeAndClearTokenInformation();
					setfacebookstatus(0);
					connecting = false;
					userlogin = false;
					Toast.makeText(getApplicationContext(), "Logged out", Toast.LENGTH_SHORT).show();
				} catch (final Throwable e) {
					connecting = false;
					userlogin = false;
				}
				redraw = 1;
			}
		});
		return 1;
	}

	public int facebookasked() {
		int i = asked;
		asked = 0;
		return i;
	}

	public int facebookinvited() {
		int i = invited;
		invited = 0;
		return i;
	}

	/**
	 * filters equal to "app_non_users" makes this an invite, whose new recipients are counted in
	 * invited; any other filter makes it a request, whose result goes to asked. Returns 0 while a
	 * login is under way, else 1; the outcome arrives later.
	 */
	public int facebookinvite(final String title, final String message, final String data, final String filters) {
		if (facebookstatus < 0) {
			return 0;
		}
		final boolean inviting = filters.equals("app_non_users");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// When not logged in, the arguments are parked, the status is set to -1 so
					// further calls return 0, and a login with UI starts. opensession's callback
					// then replays the invite.
					if (facebookstatus < 1) {
						setfacebookstatus(-1);
						invitemessage = message;
						invitedata = data;
						invitefilters = filters;
						invitetitle = title;
						facebooksession = opensession(true);
						return;
					}
					if (facebookstatus > 0) {
						// Without user_friends, only the permission request is made and no dialog
						// appears. The invite has to be called again after the permission is
						// granted.
						if (!facebooksession.isPermissionGranted("user_friends")) {
							Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, PERMISSIONS);
							facebooksession.requestNewReadPermissions(newPermissionsRequest);
						} else {
							Bundle params = new Bundle();
							params.putString("title", title);
							params.putString("message", message);
							if (data != null) {
								params.putString("data", data);
							}
							if (filters != null) {
								params.putString("filters", filters);
							}
							WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(ArcticaNativeActivity.this, Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
								@Override
								public void onComplete(Bundle values, FacebookException error) {
									if (error != null) {
										if (!inviting) {
											asked = -1;
										}
										if (error instanceof FacebookOperationCanceledException) {
											Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
										}
									} else {
										// A completed dialog lists its recipients as "to[0]",
										// "to[1]" and so on. The loop stops at the first missing
										// key, with 5000 as an upper bound.
										final String requestId = values.getString("request");
										if (requestId != null) {
											int i;
											int used = 0;
											for (i = 0; i < 5000; i++) {
												String key = "to[" + i + "]";
												String id = values.getString(key);
												if (id == null) {
													break;
												}
												// Example: an invite to two ids, one of them already
												// in usedlist, gives i = 2 and used = 1, raises
												// invited by 1, and shows the toast "Sent 1 new
												// messages".
												if (inviting) {
													if (usedlist.contains(id)) {
														used++;
													} else {
														usedlist.add(id);
														invited++;
													}
												}
											}

											// For a request, asked gets the recipient count, or -1
											// if the dialog returned none.
											if (!inviting) {
												asked = i;
												if (i == 0) {
													asked = -1;
												}
											}
											i = i - used;
											Toast.makeText(getApplicationContext(), "Sent " + i + " new messages", Toast.LENGTH_SHORT).show();
										} else {
											if (!inviting) {
												asked = -1;
											}
											Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
										}
									}
								}
							}).build();
							requestsDialog.show();
						}
						return;
					}
				} catch (final Throwable e) {
					if (!inviting) {
						asked = -1;
					}
				}
				if (!inviting) {
					asked = -1;
				}
			}
		});
		return 1;
	}

	private volatile int facebooklink, twitterlink, googlepluslink;

	int facebooklink() {
		int i = facebooklink;
		facebooklink = 0;
		return i;
	}

	int twitterlink() {
		int i = twitterlink;
		twitterlink = 0;
		return i;
	}

	int googlepluslink() {
		int i = googlepluslink;
		googlepluslink = 0;
		return i;
	}

	/**
	 * Counts app links by substrings of the intent's data URI. One URI can bump several counters.
	 * An intent without data throws on getData().toString(), and the throw is ignored.
	 */
	void updateapplink(Intent i) {
		try {
			String data = i.getData().toString();
			if (data.contains("request_ids")) {
				facebooklink++;
				redraw = 1;
			}
			if (data.contains("twitterlink")) {
				twitterlink++;
				redraw = 1;
			}
			if (data.contains("googlepluslink")) {
				googlepluslink++;
				redraw = 1;
			}
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setimmersive();
		super.onCreate(savedInstanceState);
		// The launching intent may itself be an app link.
		updateapplink(getIntent());
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		updateapplink(i);
	}

	private Tracker tracker = null;

	/**
	 * Reapplies immersive mode, resumes the ad libraries, and reloads the request list if more
	 * than 300 s have passed since the last load.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setimmersive();
		if (adView != null) {
			adView.resume();
		}
		if (adcolonyinited) {
			com.jirbo.adcolony.AdColony.resume(this);
		}
		if (unityinited) {
			UnityAds.changeActivity(this);
		}
		facebookreload(300);
		// When coming back from a reward ad's activity, the showing flag is cleared 250 ms later
		// if onHide has not already done so.
		if (rewardadshowing != 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					rewardadshowing = 0;
				}
			}, 250);
		}
	}

	@Override
	protected void onPause() {
		// If the pause comes within two seconds of an interstitial load, the crash mark written at
		// that load is cleared now instead of being left stored.
		if (disabledisableadmob) {
			enableadmob();
		}
		if (adcolonyinited) {
			com.jirbo.adcolony.AdColony.pause();
		}
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	private volatile boolean intermission;

	public int intermissionon() {
		intermission = true;
		return 0;
	}

	public int intermissionoff() {
		intermission = false;
		return 0;
	}

	private volatile int purchasing;

	/**
	 * Results are told apart only by request code. Any throw, such as one from a null Plus client,
	 * is swallowed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (usegoogleplus) {
				if (requestCode == RC_SIGN_IN) {
					// A cancelled sign-in clears pluslogindialog, so the reconnect below fails
					// quietly instead of offering the resolution again.
					if (resultCode != RESULT_OK) {
						pluslogindialog = false;
					}
					mIntentInProgress = false;
					if (!mGoogleApiClientPlus.isConnecting()) {
						mGoogleApiClientPlus.connect();
					}
				}
				if (requestCode == GOOGLEPLUSSHAREINTENTID) {
					if (resultCode == RESULT_OK) {
						googleplusshared++;
						redraw = 1;
					}
				}
			}
			if (usetwitter) {
				if (requestCode == TWITTERREQUESTCODE) {
					if (resultCode == RESULT_OK) {
						tweeted++;
						redraw = 1;
					}
				}
			}
			if (usefacebook) {
				// The Facebook login activity's result must be handed to the active session for
				// the login to complete.
				if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
					Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
				}
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Seconds since boot, counting time spent in deep sleep.
	 */
	public int uptime() {
		return (int) (SystemClock.elapsedRealtime() / 1000);
	}

	public int init() {
		return 2;
	}

	/**
	 * Forces landscape when the switch is on, then returns the default display's rotation constant
	 * (0 to 3, as in Surface.ROTATION_*), or 0 if it cannot be read.
	 */
	public int rotation() {

		try {
			if (forcelandscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} catch (Throwable e) {
		}

		int rotation = 0;
		try {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			rotation = display.getRotation();
		} catch (Throwable e) {
		}

		return rotation;
	}

	/**
	 * Returns 1 when music is playing on the device, from this app or another, and 0 otherwise or
	 * on error.
	 */
	public int audioplaying() {
		int y = 0;
		try {
			AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
			if (audio.isMusicActive()) {
				y = 1;
			}
		} catch (Throwable e) {
		}
		return y;
	}

	/**
	 * Longer side of the display in pixels, so the result does not depend on orientation; 800 if
	 * the metrics fail.
	 */
	public int screenwidth() {
		int x = 800;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			x = Math.max(dm.widthPixels, dm.heightPixels);
		} catch (Throwable e) {
		}
		return x;
	}

	/**
	 * Hash code of the secure Android ID. Different ids can share a hash, and 0 is returned when
	 * the id is unavailable.
	 */
	public int deviceid() {
		int id = 0;
		try {
			String s = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			id = s.hashCode();
		} catch (Throwable e) {
		}
		return id;
	}

	/**
	 * A url that no app can open makes startActivity throw, which is swallowed; the return is
	 * always 1.
	 */
	public int starturl(final String url) {
		ArcticaNativeActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				} catch (Throwable e) {
				}
			}
		});
		return 1;
	}

	/**
	 * Diagonal in tenths of an inch, truncated: 4.59 in gives 45. Returns -1 when the diagonal
	 * cannot be measured.
	 */
	public int screendiagonal() {
		float f = screendiagonalf();
		if (f < 0) {
			return -1;
		} else {
			return (int) (f * 10.0f);
		}
	}

	/**
	 * Physical diagonal in inches, from pixels divided by dots per inch on each axis. Example:
	 * 1080 x 1920 at 480 dpi gives 2.25 and 4.0 in, and sqrt(5.0625 + 16) ≈ 4.59. Metrics of 100
	 * px or less, or of 50 dpi or less, give -1.
	 */
	public float screendiagonalf() {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			if ((dm.widthPixels > 100.0f) && (dm.heightPixels > 100.0f) && (dm.xdpi > 50.0f) && (dm.ydpi > 50.0f)) {
				float screenWidth = dm.widthPixels / dm.xdpi;
				float screenHeight = dm.heightPixels / dm.ydpi;
				double s = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
				return (float) s;
			}
		} catch (Throwable e) {
		}
		return -1.0f;
	}

	/**
	 * -1 while a box is open, then 1 for ok, 0 for cancel, back or failure, and 2 for the third
	 * button.
	 */
	private volatile int inmessagebox;

	public int inmessagebox() {
		return inmessagebox;
	}

	/**
	 * The state goes to -1 on the caller's thread, so an immediate poll sees the box as pending. A
	 * null or empty cancel or third label leaves that button out.
	 */
	public int messagebox(final String msg, final String title, final String ok, final String cancel, final String third) {
		inmessagebox = -1;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ArcticaNativeActivity.this);
					dlgAlert.setTitle(title);
					dlgAlert.setMessage(msg);
					dlgAlert.setPositiveButton(ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							inmessagebox = 1;
							dialog.dismiss();
						}
					});
					if ((cancel != null) && (!cancel.isEmpty())) {
						dlgAlert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								inmessagebox = 0;
								dialog.dismiss();
							}
						});
					}
					if ((third != null) && (!third.isEmpty())) {
						dlgAlert.setNeutralButton(third, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								inmessagebox = 2;
								dialog.dismiss();
							}
						});
					}
					// Back cancels the dialog and reports 0; touches outside the dialog are
					// ignored.
					dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							inmessagebox = 0;
						}
					});
					dlgAlert.setCancelable(true);

					Dialog d = dlgAlert.create();
					d.setCanceledOnTouchOutside(false);
					d.show();
				} catch (Throwable r) {
					inmessagebox = 0;
				}
			}
		});
		return 1;
	}

	public int initglobalscores() {
		return 0;
	}

	public int globalscoresready() {
		return 0;
	}

	private volatile IInAppBillingService mService;
	private volatile ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	private volatile ArrayList<Long> scores = new ArrayList<Long>();
	private volatile String displayboard;

	private GoogleApiClient mGoogleApiClient = null;

	/**
	 * Queues one-time AdColony setup and Unity initialisation on the UI thread. Returns 1 once
	 * queued, or 0 if even queuing fails. AdColony availability and rewards update adcolonyadready
	 * and rewardadstatus through the listeners below; Unity reports through this activity's
	 * IUnityAdsListener methods.
	 */
	public int initrewardads() {
		try {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (useadcolony) {
						if (!adcolonyinited) {
							try {
								// The AdColony client options carry the app's version name and the
								// store.
								String s = "version:" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + ",store:google";
								com.jirbo.adcolony.AdColony.configure(activity, s, adcolonyappid, adcolonyzoneid);
								com.jirbo.adcolony.AdColony.addAdAvailabilityListener(new com.jirbo.adcolony.AdColonyAdAvailabilityListener() {
									@Override
									public void onAdColonyAdAvailabilityChange(boolean available, String zone) {
										// A redraw is flagged only when availability actually
										// changes.
										adcolonyadready = available ? 1 : 0;
										if (adcolonyadready != lastadcolonyadready) {
											redraw = 1;
										}
										lastadcolonyadready = adcolonyadready;
									}
								});
								com.jirbo.adcolony.AdColony.addV4VCListener(new com.jirbo.adcolony.AdColonyV4VCListener() {
									@Override
									public void onAdColonyV4VCReward(com.jirbo.adcolony.AdColonyV4VCReward reward) {
										// Only a successful reward counts, but the redraw is
										// flagged either way so the caller polls again.
										if (reward.success()) {
											rewardadstatus.incrementAndGet();
										}
										redraw = 1;
									}
								});
								adcolonyinited = true;
							} catch (Throwable e) {
							}
						}
					}
					if (useunity) {
						try {
							UnityAds.init(activity, unityappid, activity);
							unityinited = true;
						} catch (Throwable e) {
						}
					}
				}
			});
			return 1;
		} catch (Throwable e) {
		}
		return 0;
	}

	private boolean unityinited = false;
	private boolean adcolonyinited = false;
	private volatile int lastadcolonyadready;

	private volatile int unityadready;
	private volatile int adcolonyadready;

	private volatile int lastunityadready;

	/**
	 * When the last Unity readiness check was queued or finished, in ms; 0 means never.
	 */
	private volatile long lastunitycheck;

	/**
	 * Flips on each showrewardad call in which both networks have an ad.
	 */
	private boolean toggle = false;
	/**
	 * Set by onFetchCompleted; no Unity check runs before it.
	 */
	private volatile boolean fetchcompleted = false;

	/**
	 * 1 from the moment a reward ad is asked to show until onHide, a failure, or the timer in
	 * onResume clears it.
	 */
	public int rewardadshowing() {
		return rewardadshowing;
	}

	/**
	 * Returns 1 if either network has an ad, using the last known flags. The Unity check it may
	 * queue only updates unityadready for a later call. Checks are throttled to one per 10 s,
	 * counted from when they are queued.
	 */
	public int rewardadready() {
		if (useunity) {
			if (unityinited) {
				if (fetchcompleted) {
					final long now = System.currentTimeMillis();
					if ((lastunitycheck == 0) || ((now - lastunitycheck) > 10 * 1000)) {
						lastunitycheck = now;
						this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									UnityAds.setZone(unityadzoneid);
									if (UnityAds.canShow() && UnityAds.canShowAds()) {
										unityadready = 1;
									} else {
										unityadready = 0;
									}
									if (unityadready != lastunityadready) {
										redraw = 1;
									}
									lastunityadready = unityadready;

									// After a check finishes, the stamp is moved 9 s into the
									// past, so the next check is allowed about 1 s later. A check
									// finished at t = 0.2 s leaves a stamp of -8.8 s, and another
									// check runs once now passes 1.2 s.
									lastunitycheck = System.currentTimeMillis() - 9 * 1000;

								} catch (Throwable e) {
								}
							}
						});
					}
				}
			}
		}
		return unityadready | adcolonyadready;
	}

	/**
	 * Unity has content, so readiness checks may start, and one is attempted right away.
	 */
	@Override
	public void onFetchCompleted() {
		fetchcompleted = true;
		rewardadready();
	}

	@Override
	public void onFetchFailed() {
	}

	/**
	 * The ad view has closed, so the showing flag ends and a redraw is flagged.
	 */
	@Override
	public void onHide() {
		rewardadshowing = 0;
		redraw = 1;
	}

	private volatile int rewardadshowing;

	@Override
	public void onShow() {

	}

	/**
	 * An unskipped video earns a reward, counted in rewardadstatus; a skipped video only flags a
	 * redraw.
	 */
	@Override
	public void onVideoCompleted(String itemKey, boolean skipped) {
		if (!skipped) {
			rewardadstatus.incrementAndGet();
		}
		redraw = 1;
	}

	@Override
	public void onVideoStarted() {
	}

	/**
	 * Picks a network. AdColony is used when only it has an ad, and Unity when only it has one.
	 * When both do, the calls alternate: the first flips toggle to true and uses AdColony, the
	 * next uses Unity. Returns 1 if a show was started, 0 if no ad was ready.
	 */
	public int showrewardad() {
		boolean shown = false;
		if (adcolonyadready == 1) {
			if (unityadready != 1) {
				shown = true;
			} else {
				// alternate between the two networks when both have an ad
				toggle = !toggle;
				shown = toggle;
			}
		}
		if (shown) {
			rewardadshowing = 1;
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Readiness is checked again on the UI thread, since it may have changed
						// after the call.
						if (adcolonyadready != 1) {
							rewardadshowing = 0;
							return;
						}
						com.jirbo.adcolony.AdColonyV4VCAd v = new com.jirbo.adcolony.AdColonyV4VCAd();
						v.show();
					} catch (final Throwable e) {
						rewardadshowing = 0;
					}
				}
			});
		} else {
			if (unityadready == 1) {
				rewardadshowing = 1;
				// Unity's flags are cleared at once, so rewardadready reports no Unity ad until a
				// new check finds one.
				unityadready = 0;
				lastunityadready = 0;
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							UnityAds.setZone(unityadzoneid);
							if (UnityAds.canShow() && UnityAds.canShowAds()) {
								UnityAds.show();
							} else {
								rewardadshowing = 0;
							}
						} catch (Throwable r) {
							rewardadshowing = 0;
						}
					}
				});
				shown = true;
			}
		}
		return shown ? 1 : 0;
	}

	/**
	 * Atomic because rewards are added by ad callbacks and taken by the poller. getAndSet(0) hands
	 * back the rewards earned since the previous poll without losing one added in between.
	 */
	private final AtomicInteger rewardadstatus = new AtomicInteger();

	public int rewardadstatus() {
		return rewardadstatus.getAndSet(0);
	}

	private AdView adView = null;
	/**
	 * Banner height in pixels once known, and 0 after the banner is removed for good. A change
	 * away from 0 flags a redraw.
	 */
	private volatile int bannerheight = 0;
	/**
	 * Whether the caller last asked for the banner to be visible. The first onAdLoaded uses it to
	 * open the popup.
	 */
	private volatile boolean showing = false;
	private volatile PopupWindow popup = null;
	/**
	 * Banner state: 0 not started, 1 creation queued, 2 AdView created and loading, 3 at least one
	 * ad loaded, -1 being destroyed, -2 off for good.
	 */
	private volatile int adinited = 0;
	/**
	 * Interstitial state: 0 idle or being shown, 1 loading, 2 ready to show, 3 no fill and
	 * waiting, -1 waiting after repeated errors.
	 */
	private volatile int iadstate = 0;
	private volatile int adshowing;
	/**
	 * Nonzero allows reloading after a close and allows scheduled retries; displayadnoreload sets
	 * it to 0.
	 */
	private volatile int reload;
	private InterstitialAd iAd;
	/**
	 * Count of load errors other than no fill.
	 */
	private int ifailed = 0;
	private Handler mHandler = new Handler();
	private boolean inited = false;
	/**
	 * True from an interstitial load until its crash mark is cleared two seconds later.
	 */
	private boolean disabledisableadmob = false;
	/**
	 * Static cache for admobdisabled: -1 not yet worked out, 0 enabled, 1 disabled. The value
	 * holds for the life of the process.
	 */
	private static int disableadmob = -1;

	/**
	 * Runs from mHandler after the delay set by reloadiad. It marks loading and asks for a new
	 * interstitial; if the request throws, it waits two minutes and tries again.
	 */
	private Runnable reloadiadtask = new Runnable() {
		@Override
		public void run() {
			iadstate = 1;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AdRequest adRequest = new AdRequest.Builder().build();
						iAd.loadAd(adRequest);
					} catch (Throwable e) {
						iadstate = 3;
						reloadiad(120000);
					}
				}
			});
		}
	};

	/**
	 * Smart banner sizes follow the current screen width and orientation, so they are read again
	 * here and the popup is resized to match.
	 */
	private void setbannerheight() {
		try {
			int widthPixels = AdSize.SMART_BANNER.getWidthInPixels(this);
			int heightPixels = AdSize.SMART_BANNER.getHeightInPixels(this);
			if (bannerheight <= 0) {
				redraw = 1;
			}
			bannerheight = heightPixels;
			if (popup != null) {
				popup.setWidth(widthPixels);
				popup.setHeight(heightPixels);
				popup.update();
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only after an ad has loaded is there a banner whose size needs updating.
		if (adinited == 3) {
			setbannerheight();
		}
	}

	// admob stays disabled for 16 hours after a crash was recorded
	private boolean admobdisabled() {
		// Worked out once per process and cached in the static field.
		if (disableadmob >= 0) {
			return disableadmob > 0;
		}
		long timeSinceLastCrash = 0;
		long v = 0;
		try {
			SharedPreferences p = activity.getPreferences(MODE_PRIVATE);
			if (p != null) {
				long time = System.currentTimeMillis();
				// The mark is read only when the clock is past 57600000 ms. A stored 0 gives an
				// age equal to the current time, far over 16 hours, so admob stays enabled.
				if (time > 57600000L) {
					v = p.getLong("performancetweak", 0);
					timeSinceLastCrash = time - v;
				}
			}
		} catch (Throwable e) {
		}
		// Example: a mark written 3 hours ago has an age of 10800000 ms, which is below 57600000,
		// so admob is disabled. An analytics event then names the reason, taken from the mark's
		// low four bits.
		if (timeSinceLastCrash > 0 && timeSinceLastCrash < 57600000L) {
			anal(gaJava, "disableadmob" + (0xfL & v), "MODEL", "OSVERSION");
			disableadmob = 1;
		} else {
			disableadmob = 0;
		}
		return disableadmob > 0;
	}

	/**
	 * Writes 0 over the mark. commit writes synchronously, so the clear is stored before the
	 * method returns.
	 */
	private void enableadmob() {
		disabledisableadmob = false;
		SharedPreferences.Editor editor = activity.getPreferences(MODE_PRIVATE).edit();
		editor.putLong("performancetweak", 0);
		editor.commit();
	}

	/**
	 * show < 0 removes the banner for good, 0 hides it and > 0 shows it; the current adinited is
	 * returned. Banners are refused with -2 on API 9 to 13, and once adinited is negative every
	 * call returns it unchanged.
	 */
	public int showbanner(final int show) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			return -2;
		}
		if (adinited < 0) {
			return adinited;
		}
		if (show < 0) {
			if (bannerheight > 0) {
				redraw = 1;
			}
			bannerheight = 0;
			// Before an AdView exists there is nothing to destroy, so the state goes straight to
			// -2. A queued creation then sees the negative state and gives up.
			if (adinited < 2) {
				adinited = -2;
				return -2;
			}
			adinited = -1;
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (popup != null) {
							popup.dismiss();
							popup = null;
						}
						adView.destroy();
						adView = null;
						adinited = -2;
					} catch (Throwable e) {
					}
				}
			});
			return adinited;
		}
		showing = show > 0;
		// The first show request creates the AdView. It starts hidden, and the popup opens when
		// the first ad loads if showing is still true.
		if (show > 0 && adinited == 0) {
			adinited = 1;
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// showbanner(-1) may have turned the banner off for good while this was queued.
					if (adinited < 0 || admobdisabled()) {
						adinited = -2;
						return;
					}
					try {
						adView = new AdView(activity);
						adView.setAdSize(AdSize.SMART_BANNER);
						adView.setAdUnitId(admobbannerid);
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.setAdListener(new AdListener() {
							@Override
							public void onAdLoaded() {
								lastloaded = System.currentTimeMillis();
								// The first load moves the state from 2 to 3, which the popup code
								// requires.
								if (adinited == 2) {
									adinited = 3;
								}
								setbannerheight();
								// If the caller asked to show before the first ad arrived, the
								// popup is opened now.
								if (showing && popup == null) {
									showbanner(1);
								}
							}
						});
						adView.loadAd(adRequest);
						// The request time counts as a load for the 30 s refresh throttle.
						lastloaded = System.currentTimeMillis();
						adinited = 2;
					} catch (Throwable e) {
					}
				}
			});
			return adinited;
		}
		// Creation is still queued, so show and hide requests are only remembered in showing for
		// now.
		if (adinited < 2) {
			return adinited;
		}
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Hiding also refreshes the ad if the last load is more than 30 s old, so a
					// fresh ad is ready for the next show.
					if (show == 0) {
						long now = System.currentTimeMillis();
						if (now - lastloaded > 30 * 1000) {
							lastloaded = now;
							AdRequest adRequest = new AdRequest.Builder().build();
							adView.loadAd(adRequest);
						}
						if (popup != null) {
							popup.dismiss();
							popup = null;
						}
					}
					// The popup holds the AdView and is placed at the bottom of the screen, sized
					// by setbannerheight.
					if (show > 0 && popup == null && adinited == 3) {
						popup = new PopupWindow(adView);
						setbannerheight();
						LinearLayout layout = new LinearLayout(activity);
						layout.setOrientation(LinearLayout.VERTICAL);
						popup.setAnimationStyle(R.style.PopupAnimation);
						popup.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
					}
				} catch (Throwable e) {
				}
			}
		});
		return adinited;
	}

	/**
	 * -1 until an AdView exists, then the stored height, which stays 0 until the first load sets
	 * it.
	 */
	public int getbannerheight() {
		return adinited < 2 ? -1 : bannerheight;
	}

	/**
	 * Replaces any pending reload with one after the given delay in ms, so at most one is queued.
	 * Nothing is scheduled once reloading is turned off.
	 */
	private void reloadiad(final int after) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (reload != 0) {
						mHandler.removeCallbacks(reloadiadtask);
						mHandler.postDelayed(reloadiadtask, after);
					}
				} catch (Throwable e) {
				}
			}
		});
	}

	// stores the current time with the reason in the low four bits
	private void disableadmob(int id) {
		// Example: now = 1000000123 ms minus 1000 gives 999999123; clearing the low four bits
		// gives 999999120, and id 1 stores 999999121. Subtracting a second keeps the value below
		// the current time even after adding an id under 16, so the age computed in admobdisabled
		// stays positive.
		SharedPreferences.Editor editor = activity.getPreferences(MODE_PRIVATE).edit();
		editor.putLong("performancetweak", ((System.currentTimeMillis() - 1000) & ~0xfL) + id);
		editor.commit();
	}

	/**
	 * Runs once per activity instance and does nothing on API 9 to 13. It installs a crash handler
	 * and, unless admob is disabled, creates and loads the interstitial. The interstitial's
	 * listener drives iadstate and the retry schedule.
	 */
	public int initads() {
		if (!inited) {
			inited = true;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The previous default handler is kept and always called after the
							// check, so normal crash handling still happens.
							final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
							Thread.UncaughtExceptionHandler defaultExceptionHandler = new Thread.UncaughtExceptionHandler() {
								@Override
								public void uncaughtException(Thread thread, Throwable ex) {
									// a crash inside the ad library disables admob for a while
									Throwable t = ex;
									// The cause chain is followed at most 100 levels deep. The
									// first frame from the ads package records mark 0 and ends
									// both loops.
									for (int nest = 0; nest < 100 && t != null; nest++, t = t.getCause()) {
										StackTraceElement[] stelist = t.getStackTrace();
										for (StackTraceElement ste : stelist) {
											if (ste.getClassName().contains("com.google.android.gms.ads")) {
												disableadmob(0);
												nest = 100;
												break;
											}
										}
									}
									if (defaultHandler != null) {
										defaultHandler.uncaughtException(thread, ex);
									}
								}
							};
							Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
						} catch (Throwable e) {
						}
						if (!admobdisabled()) {
							try {
								reload = 1;
								ifailed = 0;
								iadstate = 0;
								iAd = new InterstitialAd(activity);
								iAd.setAdUnitId(admobinterstitialid);
								iAd.setAdListener(new AdListener() {
									@Override
									public void onAdLoaded() {
										// a crash right after loading disables admob until this mark is cleared
										disableadmob(1);
										// The mark is cleared after 2 s, or earlier by onPause.
										disabledisableadmob = true;
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												enableadmob();
											}
										}, 2000);
										iadstate = 2;
									}

									@Override
									public void onAdClosed() {
										adshowing = 0;
										// After a close, the next interstitial is requested at
										// once unless displayadnoreload turned reloading off. If
										// that request throws, a retry comes in 60 s.
										if (reload == 1) {
											try {
												AdRequest adRequest = new AdRequest.Builder().build();
												iAd.loadAd(adRequest);
											} catch (Throwable e) {
												reloadiad(60000);
											}
										}
									}

									@Override
									public void onAdFailedToLoad(int errorCode) {
										// No fill waits two minutes. Other errors retry after 2 s
										// while ifailed, checked before its increment, is below 5,
										// which allows five quick retries. After that the state
										// becomes -1 and retries come every five minutes.
										if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
											iadstate = 3;
											reloadiad(120000);
										} else if (ifailed++ < 5) {
											reloadiad(2000);
										} else {
											iadstate = -1;
											reloadiad(300000);
										}
									}
								});
								AdRequest adRequest = new AdRequest.Builder().build();
								iAd.loadAd(adRequest);
								iadstate = 1;
							} catch (Throwable e) {
							}
						}
					}
				});
			}
		}
		return 1;
	}

	/**
	 * Shows a ready interstitial and turns off both the reload after it closes and any scheduled
	 * retries.
	 */
	public int displayadnoreload() {
		reload = 0;
		return displayad();
	}

	/**
	 * Returns 0 unless an interstitial is ready (iadstate 2). Otherwise it marks adshowing until
	 * onAdClosed, queues the show and returns 1.
	 */
	public int displayad() {
		if (iadstate != 2) {
			return 0;
		}
		adshowing = 1;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iadstate = 0;
				try {
					iAd.show();
				} catch (Throwable e) {
				}
			}
		});
		return 1;
	}

	public int getadstatus() {
		return iadstate;
	}

	public int adshowing() {
		return adshowing;
	}

	public int getscores(long[] p) {
		return 0;
	}

	public void loadscore(final String board, final long pointer) {
	}

	public int reportscore(final String board, final long score) {
		return 0;
	}

	public int reportcurrency(final String board, final long score) {
		return 0;
	}

	public int reporttime(final String board, final long score) {
		return 0;
	}

	private String getidforname(final String board) {
		return null;
	}

	public int unlockachievement(final String board) {
		return 0;
	}

	public int displayboard(final String board) {
		return 0;
	}

	@Override
	public void onDestroy() {
		// Removing the scheduled reload keeps it from running after the activity is gone.
		mHandler.removeCallbacks(reloadiadtask);
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	

	private volatile int purchaseinited = -1;
	/**
	 * Alias for this, used inside the anonymous classes, where this would mean the inner object.
	 */
	private final ArcticaNativeActivity activity = this;

	private volatile Bundle skuDetails;
	private volatile int purchaseiniting = 0;

	public int initpurchase() {
		return 0;
	}

	public int purchaseready() {
		return 0;
	}

	public int purchaseitemready(String sku) {
		return 0;
	}

	private void cancelPurchase(final String title, final String msg) {
	}

	/**
	 * Shows a one-button dialog on the UI thread. Unlike messagebox, nothing records how it was
	 * closed.
	 */
	private void alert(final String title, final String msg) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ArcticaNativeActivity.this);

				dlgAlert.setTitle(title);
				dlgAlert.setMessage(msg);
				dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

				dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				});
				dlgAlert.setCancelable(true);

				dlgAlert.create().show();
			}
		});
	}

	private String pname;

	private void purchaseSuccesfull(String title, String msg) {
	}

	private boolean isconsumable(String sku) {
		return false;
	}

	private String convertsku(String sku) {
		return null;
	}

	private String getprice(String sku) {
		return null;
	}

	public String getisoprice(String sku) {
		return null;
	}

	public int purchase(String msg, String sku) {
		return 0;

	}

	public int purchase2(String msg, String sku, String title, String title2, String title3) {
		return 0;
	}

	public int purchasing() {
		return 0;
	}

	private void consumebytoken(String token) {
	}

	private void consume(String token) {
	}

	/**
	 * Runs CRC32 over four 0xFF bytes followed by the sku's bytes in the platform charset, and
	 * returns the complement of the value, cut to an int.
	 */
	private int crc(String sku) {
		CRC32 crc = new CRC32();
		crc.update(new byte[] { -1, -1, -1, -1 });
		crc.update(sku.getBytes());
		return (int) (~(crc.getValue()));
	}

	public int restorepurchases(int[] hashp) {
		return 0;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult c) {
	}

	/**
	 * Sends queued analytics hits now. Returns 0 while analytics is off or before the first anal
	 * call has created the tracker.
	 */
	public int dispatch() {
		if (!usegoogleanalytics) {
			return 0;
		}
		if (tracker == null) {
			return 0;
		}
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity.getBaseContext());
					analytics.dispatchLocalHits();
				} catch (final Throwable e) {
				}
			}
		});
		return 1;
	}

	/**
	 * Sends one analytics event with group as its category; the tracker is created on the first
	 * call. Certain fixed strings are replaced by device data: name "DIMENSIONS" or "CLASS", label
	 * "DIAGONAL" or "MODEL", value "PPI" or "OSVERSION". Any other value must parse as a long, or
	 * the catch drops the event. Returns 1 once queued.
	 */
	public int anal(final String group, final String name, final String label, final String value) {
		if (!usegoogleanalytics) {
			return 0;
		}
		ArcticaNativeActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (tracker == null) {
						GoogleAnalytics ga = GoogleAnalytics.getInstance(getApplication());
						if (ga == null)
							return;
						tracker = ga.newTracker(googleanalyticstrackerid);
						if (tracker == null)
							return;
					}
					HitBuilders.EventBuilder e = new HitBuilders.EventBuilder();
					e.setCategory(group);
					if (name.equals("DIMENSIONS")) {
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						// The action becomes the width x height in pixels for the current
						// orientation, e.g. "1080x1920".
						e.setAction(String.format(Locale.US, "%dx%d", dm.widthPixels, dm.heightPixels));
					} else if (name.equals("CLASS")) {
						String a = null;
						try {
							if (android() >= Build.VERSION_CODES.LOLLIPOP) {
								// The first ABI starts the string and each later one is appended
								// after a space. The loop ends by break on an empty list, or when
								// indexing past the last ABI throws into the catch, which keeps
								// the string built so far.
								for (int i = 0; i >= 0; i++) {
									if (a == null) {
										if (i < Build.SUPPORTED_ABIS.length) {
											a = Build.SUPPORTED_ABIS[i];
										} else {
											break;
										}
									} else {
										a = a + " " + Build.SUPPORTED_ABIS[i];
									}
								}
							}
						} catch (Throwable t) {
						}
						if (a == null) {
							// Before Lollipop, or when no ABIs are listed, the two legacy ABI
							// fields are used instead.
							a = Build.CPU_ABI + " " + Build.CPU_ABI2;
						}
						e.setAction(a);
					} else {
						e.setAction(name);
					}
					if (label != null) {
						if (label.equals("DIAGONAL")) {
							float f = screendiagonalf();
							if (f > 0) {
								// 0.05 is added before formatting to one decimal: 4.589 becomes
								// 4.639 and is sent as "4.6".
								e.setLabel(String.format(Locale.US, "%.1f", 0.05f + f));
							}
						} else if (label.equals("MODEL")) {
							e.setLabel(Build.BRAND + " " + Build.MODEL);
						} else {
							e.setLabel(label);
						}
					}
					if (value != null) {
						if (value.equals("PPI")) {
							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(dm);
							int d = (int) dm.xdpi;
							// Only a horizontal density between 11 and 9999 dpi is sent.
							if (d > 10 && d < 10000) {
								e.setValue(d);
							}
						} else if (value.equals("OSVERSION")) {
							e.setValue(android.os.Build.VERSION.SDK_INT);
						} else {
							e.setValue(Long.parseLong(value));
						}
					}
					tracker.send(e.build());
				} catch (Throwable r) {
				}
			}
		});
		return 1;
	}

	private volatile long lastloaded;

	/**
	 * Loads the app request list if logged in, if no load is running, and if at least period
	 * seconds have passed since the last start. Example: period 60, last load at 100000 ms and now
	 * at 130000 ms gives 30000 < 60000, so 0 is returned; a later call past 160000 ms starts a
	 * load and returns 1.
	 */
	public int facebookreload(final int period) {
		if (facebookstatus < 1) {
			return 0;
		}
		if (loading) {
			return 0;
		}
		final long now = System.currentTimeMillis();
		// A clock set backwards would block loads for a long time, so the stamp is pulled back to
		// now.
		if (now < lastload) {
			lastload = now;
		}
		if ((now - lastload) < (period * 1000L)) {
			return 0;
		}
		lastload = now;

		loading = true;

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Request r = new Request(facebooksession, "/me/apprequests", null, HttpMethod.GET, new Request.Callback() {
						@Override
						public void onCompleted(Response r) {
							// On error, the previous response and hash stay as they were.
							if (r.getError() == null) {
								int hash = 0;
								JSONArray requestlist = null;
								int n = 0;
								try {
									requestlist = r.getGraphObject().getInnerJSONObject().getJSONArray("data");
									n = requestlist.length();
								} catch (Throwable e) {
								}
								if (n > 0) {
									int i = 0;
									for (; i < n; i++) {
										try {
											String id = requestlist.getJSONObject(i).getString("id");
											// XOR makes the hash independent of the order in which
											// the server lists the requests. A changed hash flags
											// a redraw.
											hash = hash ^ id.hashCode();
										} catch (Throwable e) {
										}
									}
									response = r;
									if (responsehash != hash) {
										redraw = 1;
									}
									responsehash = hash;
								} else {
									// An empty list also clears processed, since no handled ids
									// remain on the server.
									response = null;
									responsehash = 0;
									processed.clear();
								}
							}
							loading = false;
						}
					});
					r.executeAsync();
				} catch (Throwable e) {
					loading = false;
				}
			}
		});
		return 1;
	}

	/**
	 * 0 when logged out, otherwise the hash of the last non-empty request list.
	 */
	public int facebookhash() {
		return (facebookstatus < 1) ? 0 : responsehash;
	}

	public int facebookprocessstatus() {
		return processstatus;
	}

	/**
	 * Deletes every request in the stored response, but only when hash matches responsehash, so
	 * the caller cannot delete a list it has not seen. Busy, empty or mismatched calls just return
	 * the current hash. Each successful DELETE counts in purged.
	 */
	public int facebookpurge(final int hash) {
		if (loading) {
			return responsehash;
		}
		if (purging) {
			return responsehash;
		}
		if (response == null) {
			return responsehash;
		}
		if (hash != responsehash) {
			return responsehash;
		}

		purging = true;
		purged = 0;

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray requestlist = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
					RequestBatch r = new RequestBatch();
					int i = 0;
					int n = 0;
					for (; i < requestlist.length(); i++) {
						try {
							String id = requestlist.getJSONObject(i).getString("id");
							r.add(new Request(Session.getActiveSession(), id, null, HttpMethod.DELETE, new Request.Callback() {
								@Override
								public void onCompleted(Response response) {
									if (response.getError() == null) {
										purged++;
									}
								}
							}));
							n++;
						} catch (Throwable e) {
						}
					}
					if (n > 0) {
						r.addCallback(new RequestBatch.Callback() {
							@Override
							public void onBatchCompleted(RequestBatch r) {
								purging = false;
								// If anything was deleted, the list reloads at once (period 0);
								// otherwise the next reload waits the usual 60 s.
								facebookreload(purged > 0 ? 0 : 60);
							}
						});
						r.executeAsync();
					} else {
						purging = false;
						facebookreload(60);
					}
				} catch (Throwable r) {
					purging = false;
				}
			}
		});
		return responsehash;
	}

	private volatile int ontheway;
	private volatile int numto;

	/**
	 * Handles unprocessed requests whose data equals type, at most one per sender. With reply
	 * null, each request is shown in its own dialog. Otherwise one dialog shows the first sender's
	 * message, and its OK opens a request dialog that sends reply to all those senders.
	 * processstatus is -1 until this is done, then the number of senders handled.
	 */
	public int facebookprocessmsg(final String type, final String reply, final String title, final String data) {
		processstatus = -1;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<String> dup = new ArrayList<String>();
					JSONArray requestlist = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
					String to = null;
					String from = null;
					String message = null;
					// numto counts the senders handled in this pass; ontheway counts the
					// single-message dialogs still open.
					numto = 0;
					ontheway = 0;
					for (int i = 0; i < requestlist.length(); i++) {
						try {
							JSONObject request = requestlist.getJSONObject(i);
							String requestdata = request.getString("data");
							if (requestdata.equals(type)) {
								final String id = request.getString("id");
								// An id is marked processed before its dialog appears, so it is
								// not shown again even if the dialog is never answered.
								if (!processed.contains(id)) {
									processed.add(id);
									String fromid = request.getJSONObject("from").getString("id");
									if (dup.contains(fromid)) {
										// sender already handled
									} else {
										dup.add(fromid);
										if (reply != null) {
											if (to == null) {
												from = request.getJSONObject("from").getString("name");
												message = request.getString("message");
												to = fromid;
											} else {
												to = to + "," + fromid;
											}
										} else {
											AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ArcticaNativeActivity.this);
											dlgAlert.setTitle("Facebook message");

											dlgAlert.setMessage(request.getJSONObject("from").getString("name") + ": " + request.getString("message"));
											dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													// The last single-message dialog to close publishes
													// the sender count.
													if (--ontheway <= 0) {
														processstatus = numto;
													}
													dialog.dismiss();
												}
											});
											dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
												@Override
												public void onCancel(DialogInterface dialog) {
													if (--ontheway <= 0) {
														processstatus = numto;
													}
													dialog.dismiss();
												}
											});
											dlgAlert.setCancelable(true);
											Dialog d = dlgAlert.create();
											d.setCanceledOnTouchOutside(false);
											d.show();
											ontheway++;
										}
										numto++;
									}
								}
							}
						} catch (Throwable r) {
						}
					}
					if (reply != null) {
						if ((from != null) && (numto > 0) && (to != null) && (message != null)) {
							final String to2 = to;
							try {
								final int numto2 = numto;
								if (numto > 1) {
									// With several senders, only the first message is shown, under
									// "Multiple senders".
									from = "Multiple senders";
								}
								AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ArcticaNativeActivity.this);
								dlgAlert.setTitle("Facebook message");
								dlgAlert.setMessage(from + ": " + message);
								dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										try {
											dialog.dismiss();
											Bundle params = new Bundle();
											params.putString("to", to2);
											params.putString("data", data);
											params.putString("title", title);
											params.putString("message", reply);
											WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(ArcticaNativeActivity.this, Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
												@Override
												public void onComplete(Bundle values, FacebookException error) {
													processstatus = numto2;
													if (error != null) {
														if (error instanceof FacebookOperationCanceledException) {
															Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
														} else {
															Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
														}
													} else {
														final String requestId = values.getString("request");
														if (requestId != null) {
															Toast.makeText(getApplicationContext(), "Sent", Toast.LENGTH_SHORT).show();
														} else {
															Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
														}
													}
												}
											}).build();
											requestsDialog.show();
											processstatus = numto2;
										} catch (Throwable r) {
											processstatus = numto2;
										}
									}
								});
								dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										processstatus = numto2;
									}
								});
								dlgAlert.setCancelable(true);
								dlgAlert.create().show();
								return;
							} catch (Throwable r) {
								processstatus = numto;
								return;
							}
						}
					}
					// No single-message dialog was opened: either none matched, or reply mode had
					// nothing to send. The count is therefore published straight away, and it may
					// be 0.
					if (ontheway <= 0) {
						processstatus = numto;
					}
				} catch (Throwable r) {
					processstatus = 0;
				}
			}
		});
		// Returns the state at this moment, usually -1. When called on the UI thread,
		// runOnUiThread runs the work at once, so the result may already be set.
		return processstatus;
	}

}
