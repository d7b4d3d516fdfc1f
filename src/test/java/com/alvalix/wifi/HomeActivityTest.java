/*
 * Checks the home screen. It clears notification 100 when it opens, shows its button row only
 * after the logo animation, and opens the login, voucher and hotspot screens from its three image
 * buttons. It skips the animation when anim is "no" and forwards a saved login straight to
 * MainActivity.
 */
package com.alvalix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	private static void assertOpens(HomeActivity home, int button, Class<?> screen)
	{
		home.findViewById(button).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	@Test
	public void logoAnimationThenButtonsOpenTheirScreensAndNotConnectedIsCleared()
	{
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is posted under 100, the id ConnectWifi uses, so its removal by the home
		// screen can be seen.
		notifications.notify(100, new Notification());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertNull(shadowOf(notifications).getNotification(100));

		View buttons = home.findViewById(R.id.linearlayout22);
		assertEquals(View.INVISIBLE, buttons.getVisibility());
		// Three seconds of idle time on the main looper runs the animation to its end, after which
		// the row is visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, buttons.getVisibility());

		assertOpens(home, R.id.imageView1, LoginActivity.class);
		assertOpens(home, R.id.imageView2, VoucherActivity.class);
		assertOpens(home, R.id.imageView3, HotspotActivity.class);
	}

	@Test
	public void animNoShowsTheButtonsAtOnce()
	{
		// MainActivity's logout sends this extra, so returning home skips the animation.
		Intent intent = new Intent(app, HomeActivity.class).putExtra("anim", "no");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.linearlayout22).getVisibility());
	}

	@Test
	public void loggedInUserGoesStraightToTheLoggedInScreen()
	{
		// Only status and type are set; the redirect needs no username or key.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("status", "loggedin").putString("type", "voucher").commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// After forwarding, the home screen finishes itself.
		assertTrue(home.isFinishing());
	}
}
