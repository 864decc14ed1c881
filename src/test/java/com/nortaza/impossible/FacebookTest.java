/*
 * Drives the Facebook features through the stubbed SDK. Login screens are answered with
 * receiveResult, and the in-memory Graph store is filled before each test. The invite, request
 * inbox and reply flows are checked by status values, dialogs and toasts. Session and Request keep
 * their state in static fields, so each test resets them first. What the SDK classes post, such as
 * session callbacks and Graph answers, takes effect only after idle().
 */
package com.nortaza.impossible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.facebook.Request;
import com.facebook.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class FacebookTest extends ActivityTest {

	@Before
	public void emptyFacebook() throws Exception {
		// Clears the token kept from an earlier login, so a new Session asks for the login screen
		// again.
		ReflectionHelpers.setStaticField(Session.class, "token", null);
		Request.friends.clear();
		Request.apprequests.clear();
		// Ann sent two requests and Bob one, which gives two senders for the inbox tests.
		Request.apprequests.add(request("r1", "f-ann", "Ann", "A life for you", "life"));
		Request.apprequests.add(request("r2", "f-ann", "Ann", "Another life", "life"));
		Request.apprequests.add(request("r3", "f-bob", "Bob", "Here is a life", "life"));
	}

	static JSONObject request(String id, String from, String name, String message, String data) throws Exception {
		return new JSONObject().put("id", id).put("from", new JSONObject().put("id", from).put("name", name)).put("message", message).put("data", data);
	}

	/** The Facebook login screen, started with request code 64206, answers. */
	void loginScreen(int result) {
		// Takes the login the session started, hands it the result and runs the status callback
		// the session posts.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(64206, login.requestCode);
		shadowOf(activity).receiveResult(login.intent, result, null);
		idle();
	}

	void login() {
		activity.facebooklogin();
		loginScreen(Activity.RESULT_OK);
	}

	static void press(Dialog d, int button) {
		((AlertDialog) d).getButton(button).performClick();
		idle();
	}

	@Test
	public void loginAndLogout() {
		activity.initfacebook();
		idle();
		assertEquals(0, activity.facebookstatus());
		// facebooklogin returns 1, and the status stays -1 while the login screen is open.
		assertEquals(1, activity.facebooklogin());
		assertEquals(-1, activity.facebookstatus());
		loginScreen(Activity.RESULT_OK);
		assertEquals(1, activity.facebookstatus());
		assertEquals("Logged in", ShadowToast.getTextOfLatestToast());

		// a later start opens with the kept token, without the login screen
		ArcticaNativeActivity again = Robolectric.buildActivity(ArcticaNativeActivity.class).setup().get();
		again.initfacebook();
		idle();
		assertEquals(1, again.facebookstatus());
		assertNull(shadowOf(again).getNextStartedActivityForResult());

		// Logging out drops the static token, so a later session needs the login screen again.
		assertEquals(1, again.facebooklogout());
		idle();
		assertEquals(0, again.facebookstatus());
		assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inviteAndAskFriends() {
		login();
		Request.friends.add("f-cat");
		// With f-cat as the only friend, 1 is counted as invited.
		activity.facebookinvite("Join me", "Play Impossible", "invite", "app_non_users");
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, activity.facebookinvited());

		// f-cat was invited before and is not counted again
		Request.friends.add("f-dan");
		activity.facebookinvite("Join me", "Play Impossible", "invite", "app_non_users");
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, activity.facebookinvited());
		assertEquals("Sent 1 new messages", ShadowToast.getTextOfLatestToast());

		// Asking app_users reaches both friends, f-cat and f-dan, so asked is 2 and the invited
		// count drops to 0.
		activity.facebookinvite("Lives", "Send me a life", "life", "app_users");
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, activity.facebookasked());
		assertEquals(0, activity.facebookinvited());
	}

	@Test
	public void inviteWhileLoggedOutWaitsForTheLogin() {
		// Inviting while logged out first opens the login screen; a cancelled login gives asked
		// -1, status 0 and no invite dialog.
		activity.facebookinvite("Lives", "Send me a life", "life", "app_users");
		assertEquals(-1, activity.facebookstatus());
		loginScreen(Activity.RESULT_CANCELED);
		assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, activity.facebookasked());
		assertEquals(0, activity.facebookstatus());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Request.friends.add("f-eve");
		// After a successful login, the invite dialog that was waiting opens by itself.
		activity.facebookinvite("Join me", "Play Impossible", "invite", "app_non_users");
		loginScreen(Activity.RESULT_OK);
		assertEquals(1, activity.facebookstatus());
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, activity.facebookinvited());
	}

	@Test
	public void requestInbox() {
		login();
		// reload returns at once; idle() then runs the batch against the store.
		assertEquals(1, activity.facebookreload(0));
		idle();
		int hash = activity.facebookhash();
		// The hash XORs the hashCodes of the request ids, so it does not depend on order and is 0
		// for an empty inbox.
		assertEquals("r1".hashCode() ^ "r2".hashCode() ^ "r3".hashCode(), hash);

		// one dialog per sender; the status comes once both are closed
		assertEquals(-1, activity.facebookprocessmsg("life", null, "Lives", "life"));
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		press(ShadowDialog.getShownDialogs().get(0), AlertDialog.BUTTON_POSITIVE);
		assertEquals(-1, activity.facebookprocessstatus());
		press(ShadowDialog.getShownDialogs().get(1), AlertDialog.BUTTON_POSITIVE);
		// 2 matches the two senders, Ann and Bob.
		assertEquals(2, activity.facebookprocessstatus());

		// a stale hash deletes nothing
		assertEquals(hash, activity.facebookpurge(hash + 1));
		idle();
		assertEquals(3, Request.apprequests.size());

		// With the current hash, all three requests are deleted, and the hash of the now empty
		// inbox is 0.
		assertEquals(hash, activity.facebookpurge(hash));
		idle();
		assertEquals(0, Request.apprequests.size());
		assertEquals(0, activity.facebookhash());
	}

	@Test
	public void replyToAllSenders() {
		login();
		// With a reply text, the senders share one dialog headed by the first request's message;
		// accepting it opens the reply dialog.
		activity.facebookprocessmsg("life", "Here you go", "Lives", "life");
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Multiple senders: A life for you", shadowOf(message).getMessage().toString());
		press(message, AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, activity.facebookprocessstatus());
		AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
		assertNotEquals(message, reply);
		press(reply, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Sent", ShadowToast.getTextOfLatestToast());
	}
}
