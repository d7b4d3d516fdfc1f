/*
 * Checks what a boot broadcast schedules: with a saved login and the auto switch on, one repeating
 * wake-up alarm that starts ConnectWifi every 15 s; with the switch off, none.
 */
package com.alvalix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class AutostartServiceTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Writes a login with the given status and auto value, sends ACTION_BOOT_COMPLETED, and idles
	 * the main looper so the receiver runs before the alarms are read. auto is given in the words
	 * MainActivity saves, "true" or "false".
	 */
	private List<ScheduledAlarm> boot(String status, String auto)
	{
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("status", status).putString("type", "account").putString("auto", auto).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void bootStartsTheServiceEvery15Seconds()
	{
		List<ScheduledAlarm> alarms = boot("loggedin", "true");
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).getType());
		assertEquals(15000, alarms.get(0).getIntervalMs());
		ShadowPendingIntent operation = shadowOf(alarms.get(0).operation);
		// The alarm's operation must be a service PendingIntent aimed at ConnectWifi, the same one
		// that MainActivity's logout cancels.
		assertTrue(operation.isService());
		assertEquals(ConnectWifi.class.getName(), operation.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noAlarmWithStartAtBootOff()
	{
		assertTrue(boot("loggedin", "false").isEmpty());
	}
}
