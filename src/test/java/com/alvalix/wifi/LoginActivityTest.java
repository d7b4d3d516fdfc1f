/*
 * Checks both login screens through MainActivity.logIn. A valid account or voucher login saves
 * status, type, the Base64 username and the key, then opens MainActivity. An empty field only
 * shows a toast and leaves the preferences, the started activities and the screen as they were.
 */
package com.alvalix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest
{
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static void type(Activity activity, int field, String text)
	{
		((EditText) activity.findViewById(field)).setText(text);
	}

	private static String decoded(String base64)
	{
		// Base64.DEFAULT matches how logIn encodes, so the decoded text is exactly what was typed.
		return new String(Base64.decode(base64, Base64.DEFAULT));
	}

	private void assertOpensLoggedInScreen(Activity activity)
	{
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// What HomeActivity reads to skip straight to the logged-in screen.
		assertEquals("loggedin", prefs.getString("status", ""));
	}

	@Test
	public void accountLoginSavesTheLoginAndOpensTheLoggedInScreen() throws Exception
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, "alice");
		type(login, R.id.password, "secret");
		// performClick runs the listener at once, and logIn commits synchronously, so the
		// preferences are written before the asserts run.
		login.findViewById(R.id.login).performClick();

		assertOpensLoggedInScreen(login);
		assertEquals("account", prefs.getString("type", ""));
		assertEquals("alice", decoded(prefs.getString("username", "")));
		// The stored key is the MD5 of the password.
		assertEquals(ConnectWifi.md5("secret"), prefs.getString("key", ""));
	}

	@Test
	public void accountLoginWithAnEmptyFieldSavesNothing()
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, "alice");
		// The username is set and the password is empty, so the password check is the one that
		// fires.
		login.findViewById(R.id.login).performClick();
		assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
		type(login, R.id.username, "");
		type(login, R.id.password, "secret");
		// The password is set and the username is empty; the username is checked first.
		login.findViewById(R.id.login).performClick();
		assertEquals("Please enter your username", ShadowToast.getTextOfLatestToast());

		// Neither refused click wrote any preference.
		assertTrue(prefs.getAll().isEmpty());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void voucherLoginSavesTheCodeWithNoKeyAndOpensTheLoggedInScreen()
	{
		// A key left from an earlier login must be replaced by an empty one, not kept.
		prefs.edit().putString("key", "old").commit();
		VoucherActivity voucher = Robolectric.buildActivity(VoucherActivity.class).setup().get();
		type(voucher, R.id.voucher, "V-1234");
		voucher.findViewById(R.id.login).performClick();

		assertOpensLoggedInScreen(voucher);
		assertEquals("voucher", prefs.getString("type", ""));
		assertEquals("V-1234", decoded(prefs.getString("username", "")));
		// The default null tells a missing key apart from the empty one expected here.
		assertEquals("", prefs.getString("key", null));
	}

	@Test
	public void voucherLoginWithNoCodeSavesNothing()
	{
		VoucherActivity voucher = Robolectric.buildActivity(VoucherActivity.class).setup().get();
		voucher.findViewById(R.id.login).performClick();
		assertEquals("Please enter your voucher code", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs.getAll().isEmpty());
		assertNull(shadowOf(voucher).getNextStartedActivity());
	}
}
