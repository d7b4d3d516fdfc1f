/*
 * Checks the hotspot map screen through Robolectric's location manager. It pins 51 hotspots and
 * labels the distance to the nearest one, taken from the network provider or, when only GPS is on,
 * from GPS, with rounding and a change of units at fixed edges. Test fixes are placed due south of
 * the southernmost hotspot, so the distance to it is the distance to the nearest. Without Play
 * Services, or with both providers off, a dialog's OK leads home, and leaving the screen stops its
 * location updates.
 */
package com.alvalix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class HotspotActivityTest
{
	// Deuba Exch AP2, the southernmost hotspot: no other hotspot is nearer to a point due south of it.
	private static final double SOUTH_LAT = -18.2503, SOUTH_LNG = 178.0742472;

	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowLocationManager locations;

	@Before
	public void setUp()
	{
		// A package named com.google.android.gms is installed so that the screen's Play Services
		// check passes; the missing-services test deletes it again.
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(playServices);
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	private static Location at(String provider, double latitude, double longitude)
	{
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** A point due south of Deuba Exch AP2, the given meters from it. */
	private static Location south(String provider, double meters)
	{
		Location hotspot = at(provider, SOUTH_LAT, SOUTH_LNG);
		// Bisection over degrees of latitude south of the hotspot. The range of 0 to 1 degree
		// spans about 111 km, which covers the 50.6 km case, and after 60 halvings low is the
		// largest offset whose distance stays below meters, to the limit of double precision.
		double low = 0, high = 1;
		for (int i = 0; i < 60; i++)
		{
			double mid = (low + high) / 2;
			// distanceTo grows as the point moves south, so a distance that is too short means the
			// answer lies further out.
			if (hotspot.distanceTo(at(provider, SOUTH_LAT - mid, SOUTH_LNG)) < meters) low = mid; else high = mid;
		}
		// For 0 meters no offset is ever shorter, so low stays 0 and the fix lands on the hotspot
		// itself.
		return at(provider, SOUTH_LAT - low, SOUTH_LNG);
	}

	private void providers(boolean network, boolean gps)
	{
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
	}

	private static String label(HotspotActivity activity)
	{
		// The label is set from location callbacks, so pending main-looper work runs before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) activity.findViewById(R.id.tv_location)).getText().toString();
	}

	private static void assertOkOpensHome(HotspotActivity activity, String title)
	{
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mapPinsHotspotsAndLabelsTheNearestFromTheNetworkProvider()
	{
		// Both providers are on, and the label must still come from the network fix 100 m away.
		providers(true, true);
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, south(LocationManager.NETWORK_PROVIDER, 100));
		HotspotActivity activity = Robolectric.buildActivity(HotspotActivity.class).setup().get();

		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(51, map.markers.size());
		assertEquals("The nearest hotspot is 100.0 meters away", label(activity));
		// The camera moves to the user's fix, which lies within 0.01 degree of the hotspot's
		// latitude.
		assertEquals(SOUTH_LAT, map.target.latitude, 0.01);

		locations.simulateLocation(south(LocationManager.NETWORK_PROVIDER, 12400));
		// At 12.4 km the label switches to kilometers and reads 12.0.
		assertEquals("The nearest hotspot is 12.0 kilometer(s) away", label(activity));
	}

	@Test
	public void onlyGpsOnGivesTheLabelFromGps()
	{
		providers(false, true);
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, south(LocationManager.GPS_PROVIDER, 300));
		HotspotActivity activity = Robolectric.buildActivity(HotspotActivity.class).setup().get();
		assertEquals("The nearest hotspot is 300.0 meters away", label(activity));

		locations.simulateLocation(south(LocationManager.GPS_PROVIDER, 700));
		assertEquals("The nearest hotspot is 700.0 meters away", label(activity));
	}

	@Test
	public void labelRulesAtTheMeterAndFiftyKilometerEdges()
	{
		// The screen starts with no last known fix, so each case arrives as a fresh update.
		providers(true, false);
		HotspotActivity activity = Robolectric.buildActivity(HotspotActivity.class).setup().get();
		// Distance in meters and the expected label. 999.6 rounds up to 1000.0 meters while 1000.4
		// already reads as 1.0 km, 50.4 km still names a hotspot and 50.6 km finds none. A fix on
		// the hotspot itself (0 m) reads as no location.
		String[][] cases = {
				{ "999.6", "The nearest hotspot is 1000.0 meters away" },
				{ "1000.4", "The nearest hotspot is 1.0 kilometer(s) away" },
				{ "50400", "The nearest hotspot is 50.0 kilometer(s) away" },
				{ "50600", "Sorry there are no hotspots near you." },
				{ "0", "Unable to detect your location." } };
		for (String[] c : cases)
		{
			// The providers were asked for an update every 4000 ms at most.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			locations.simulateLocation(south(LocationManager.NETWORK_PROVIDER, Double.parseDouble(c[0])));
			// The distance is the assertion's message, so a failure names its case.
			assertEquals(c[0] + " m", c[1], label(activity));
		}
	}

	@Test
	public void missingPlayServicesDialogLeadsHome()
	{
		// Without the package, the Play Services dialog appears in place of the map.
		shadowOf(app.getPackageManager()).deletePackage("com.google.android.gms");
		HotspotActivity activity = Robolectric.buildActivity(HotspotActivity.class).setup().get();
		assertOkOpensHome(activity, "Google Play Services");
	}

	@Test
	public void bothProvidersOffDialogLeadsHome()
	{
		providers(false, false);
		HotspotActivity activity = Robolectric.buildActivity(HotspotActivity.class).setup().get();
		// With no provider, no label is written and only the dialog appears.
		assertEquals("", label(activity));
		assertOkOpensHome(activity, "Connect Wifi Hotspot");
	}

	@Test
	public void upArrowAndBackCloseTheMapAndItsLocationUpdates()
	{
		providers(true, true);
		ActivityController<HotspotActivity> up = Robolectric.buildActivity(HotspotActivity.class).setup();
		assertTrue(shadowOf(up.get()).clickMenuItem(android.R.id.home));
		assertTrue(up.get().isFinishing());
		// The first screen is run through to destroy so that its listeners are gone before the
		// second screen's are counted.
		up.pause().stop().destroy();

		ActivityController<HotspotActivity> back = Robolectric.buildActivity(HotspotActivity.class).setup();
		back.get().onBackPressed();
		assertTrue(back.get().isFinishing());
		back.pause().stop().destroy();
		// After both screens have closed, one by the up arrow and one by Back, no location
		// listener remains.
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}
}
