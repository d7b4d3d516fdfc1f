/*
 * Drives the ConnectWifi service in Robolectric against a portal server run as a separate Java
 * process. A test writes a sessions file of IP and username pairs, starts the service with a saved
 * login and changes the Wi-Fi state, then reads the request the portal prints and waits for the
 * notification its answer produces. Other tests call the service's getRequest task directly to map
 * each portal answer to its notification text. The last two check that a dropped Wi-Fi adds the
 * "Connect WIFI" network when autoconnection is "yes" and not when it is unset.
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
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(ConnectWifiTest.Runner.class)
public class ConnectWifiTest
{
	/**
	 * android-all holds a few of the framework's own org.apache.http classes, among them an
	 * SSLSocketFactory that doesn't fit HttpClient 4.5; this runner takes all of org.apache.http from
	 * HttpClient. Robolectric tells sandboxes apart by their classes, not packages, not to acquire, so
	 * that class is named too.
	 */
	public static class Runner extends RobolectricTestRunner
	{
		public Runner(Class<?> testClass) throws InitializationError
		{
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
		{
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.")
					.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
		}
	}

	private static final String CONNECTED = "You are connected.", NOT_CONNECTED = "You are not connected";

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * The portal process and a reader on its merged stdout and stderr, where each request it
	 * handles shows up as one line.
	 */
	private Process portal;
	private BufferedReader portalOut;

	/** Starts the portal stand-in as the README does, on port 443, with these sessions. */
	private void startPortal(String sessions) throws Exception
	{
		Path file = Files.createTempFile("sessions", ".txt");
		Files.writeString(file, sessions);
		// The portal runs on the same Java that runs the tests, started in source-file mode.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		portal = new ProcessBuilder(java, "stubs/portal/PortalServer.java", file.toString()).redirectErrorStream(true).start();
		portalOut = new BufferedReader(new InputStreamReader(portal.getInputStream()));
		// Reading the first line blocks until the portal is up, so no request is sent before it
		// listens.
		assertEquals("portal listening on port 443", portalOut.readLine());
	}

	@After
	public void stopPortal() throws Exception
	{
		if (portal != null)
		{
			portal.destroy();
			portal.waitFor();
		}
	}

	/** The next request the portal prints, or null when none comes within 20 s. */
	private String posted() throws Exception
	{
		// Polls rather than calling a blocking readLine, so a request that never comes fails the
		// assert with null instead of hanging the test.
		for (int i = 0; i < 400 && !portalOut.ready(); i++)
		{
			Thread.sleep(50);
		}
		return portalOut.ready() ? portalOut.readLine() : null;
	}

	private ServiceController<ConnectWifi> startService(String type, String typed, String key)
	{
		// Writes a login in the shape MainActivity.logIn saves, with autonotification on so that
		// answers show up as notifications.
		prefs.edit().putString("status", "loggedin").putString("type", type).putString("key", key)
				.putString("username", Base64.encodeToString(typed.getBytes(), Base64.DEFAULT))
				.putString("autonotification", "yes").commit();
		// startCommand(0, 1) is the first start; a later startCommand with a new startId is what
		// the alarm causes.
		return Robolectric.buildService(ConnectWifi.class).create().startCommand(0, 1);
	}

	/** The phone's Wi-Fi connects with this IP, or drops when ip is null. */
	private void wifi(byte[] ip) throws Exception
	{
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connectivity reports Wi-Fi as connected or disconnected, and the WifiInfo carries the IP
		// that the service sends to the portal.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				ip == null ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, ip != null));
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (ip != null)
		{
			info.setInetAddress(InetAddress.getByAddress(ip));
		}
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String notified()
	{
		// The service's notification is read by id 100; null means none has been posted.
		Notification notification = shadowOf(notifications).getNotification(100);
		return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** Waits for the portal's answer to reach the notification. */
	private String awaitNotified(String expected) throws InterruptedException
	{
		for (int i = 0; i < 400 && !expected.equals(notified()); i++)
		{
			Thread.sleep(50);
			// The answer arrives on a background thread and its onPostExecute is queued on the
			// main looper, so each pass idles it, for up to 400 × 50 ms, that is 20 s.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return notified();
	}

	@Test
	public void wifiConnectedAsksThePortalAndNotifiesItsAnswer() throws Exception
	{
		startPortal("10.0.0.2 alice\n");
		startService("account", "alice", "k1");

		wifi(new byte[] { 10, 0, 0, 2 });
		// The portal gets the IP from WifiInfo, the decoded username and the key as saved.
		assertEquals("POST IP=10.0.0.2 Username=alice key=k1", posted());
		assertEquals(CONNECTED, awaitNotified(CONNECTED));

		wifi(new byte[] { 10, 0, 0, 7 });
		assertEquals("POST IP=10.0.0.7 Username=alice key=k1", posted());
		assertEquals(NOT_CONNECTED, awaitNotified(NOT_CONNECTED));
	}

	@Test
	public void eachStartAsksThePortalAndOneReceiverListensUntilDestroy() throws Exception
	{
		startPortal("10.0.0.2 alice\n");
		ServiceController<ConnectWifi> service = startService("account", "alice", "k1");
		wifi(new byte[] { 10, 0, 0, 2 });
		assertEquals("POST IP=10.0.0.2 Username=alice key=k1", posted());

		// The alarm starts the service again.
		service.startCommand(0, 2);
		// A second start with startId 2 asks the portal again without any new Wi-Fi change.
		assertEquals("POST IP=10.0.0.2 Username=alice key=k1", posted());
		Intent change = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Repeated starts leave exactly one Wi-Fi receiver registered, and destroy removes it.
		assertEquals(1, shadowOf(app).getReceiversForIntent(change).size());

		service.destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(change).isEmpty());
	}

	@Test
	public void voucherLoginSendsTheMd5OfTheCode() throws Exception
	{
		// For a voucher the portal knows the session under the MD5 of the code, not under the code
		// itself.
		String md5 = ConnectWifi.md5("V-1234");
		startPortal("10.0.0.2 " + md5 + "\n");
		startService("voucher", "V-1234", "");

		wifi(new byte[] { 10, 0, 0, 2 });
		// The key is empty for vouchers, so the request ends with "key=".
		assertEquals("POST IP=10.0.0.2 Username=" + md5 + " key=", posted());
		assertEquals(CONNECTED, awaitNotified(CONNECTED));
	}

	@Test
	public void portalAnswersAndErrorsGiveTheirNotification() throws Exception
	{
		ConnectWifi service = startService("account", "alice", "k1").get();
		ConnectWifi.getRequest request = service.new getRequest();
		// Pairs of portal answer and expected notification: a bare "0" or "1", or JSON whose CODE
		// field carries the same flag.
		String[][] answers = {
				{ "0", NOT_CONNECTED },
				{ "1", CONNECTED },
				{ "{\"CODE\":\"0\",\"MSG\":\"WALLED - SMILE\"}", NOT_CONNECTED },
				{ "{\"CODE\":\"1\"}", CONNECTED } };
		for (String[] answer : answers)
		{
			request.onPostExecute(answer[0]);
			assertEquals(answer[0], answer[1], notified());
		}
		// Nothing listens on the portal's port.
		assertEquals("error", request.doInBackground("10.0.0.2", "alice"));
		// The "error" that doInBackground returns when the portal can't be reached gives the
		// not-connected text.
		request.onPostExecute("error");
		assertEquals(NOT_CONNECTED, notified());

		prefs.edit().putString("autonotification", "no").commit();
		// Clearing first lets the null below show that nothing new was posted with
		// autonotification "no".
		notifications.cancelAll();
		request.onPostExecute("1");
		assertNull(notified());
	}

	@Test
	public void wifiDroppedJoinsConnectWifiWhenAutoConnectIsOn() throws Exception
	{
		prefs.edit().putString("autoconnection", "yes").commit();
		startService("account", "alice", "k1");
		wifi(null);
		// A second drop checks that the network is not added twice.
		wifi(null);

		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
		assertEquals(1, networks.size());
		// WifiConfiguration keeps an SSID in quotes, so the name is compared in its quoted form.
		assertEquals("\"Connect WIFI\"", networks.get(0).SSID);
		assertTrue(shadowOf(wifiManager).isNetworkEnabled(networks.get(0).networkId));
		assertEquals(NOT_CONNECTED, notified());
	}

	@Test
	public void wifiDroppedAddsNoNetworkWhenAutoConnectIsOff() throws Exception
	{
		startService("account", "alice", "k1");
		wifi(null);
		assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().isEmpty());
	}
}
