/*
 * Checks the logged-in screen. Opening it finishes any open home screen and starts ConnectWifi,
 * and its three checkboxes show and save the words their readers expect. Logout removes the login,
 * stops the service, cancels the boot alarm and returns home without the animation. Each test
 * starts from the login that the @Before method writes.
 */
package com.alvalix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void logIn()
	{
		// The username is stored Base64-encoded, as logIn stores it.
		prefs.edit().putString("status", "loggedin").putString("type", "account")
				.putString("username", "YWxpY2U=").putString("key", "k").commit();
	}

	@Test
	public void loggedInScreenClosesHomeAndStartsTheConnectionService()
	{
		// The login is cleared first, because a saved login makes the home screen forward to
		// MainActivity on its own.
		prefs.edit().clear().commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Creating MainActivity finishes the home screen through HomeActivity.instance.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(home.isFinishing());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ConnectWifi.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void switchesShowAndSaveTheWordsTheirReadersExpect()
	{
		// autoconnection starts as "yes" and auto is unset, so only the autoconnection box starts
		// checked.
		prefs.edit().putString("autoconnection", "yes").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CheckBox auto = main.findViewById(R.id.auto);
		CheckBox autoconnection = main.findViewById(R.id.autoconnection);
		CheckBox autonotification = main.findViewById(R.id.autonotification);
		assertFalse(auto.isChecked());
		assertTrue(autoconnection.isChecked());

		// Each click toggles a box, and its listener saves the word for the new state: auto takes
		// true or false, the other two take yes or no.
		auto.performClick();
		autoconnection.performClick();
		autonotification.performClick();
		assertEquals("true", prefs.getString("auto", ""));
		assertEquals("no", prefs.getString("autoconnection", ""));
		assertEquals("yes", prefs.getString("autonotification", ""));
		auto.performClick();
		autonotification.performClick();
		assertEquals("false", prefs.getString("auto", ""));
		assertEquals("no", prefs.getString("autonotification", ""));
	}

	@Test
	public void logOutClearsTheLoginStopsTheServiceAndItsAlarmAndOpensHome()
	{
		// A boot with auto "true" and the @Before login schedules the alarm that logout must
		// cancel.
		prefs.edit().putString("auto", "true").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.logout).performClick();

		// Only the four login entries must be gone; the switch settings are not checked.
		for (String name : new String[] { "status", "type", "username", "key" })
		{
			assertFalse(name, prefs.contains(name));
		}
		assertEquals(ConnectWifi.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// The extra makes the home screen skip its logo animation.
		assertEquals("no", next.getStringExtra("anim"));
		assertTrue(main.isFinishing());
	}
}
