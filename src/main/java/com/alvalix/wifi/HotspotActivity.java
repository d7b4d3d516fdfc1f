/*
 * Shows a Google map of 51 fixed Wi-Fi hotspot positions and tells the user, in a text view, how
 * far away the nearest one is. onCreate first checks Google Play services. It then sets up the
 * map, registers this activity as listener for the network or GPS provider, and adds each hotspot
 * both as a map marker and as a Location field with the same coordinates. onLocationChanged is
 * called by the location service for each fix, and once directly from onCreate when a cached fix
 * exists. It fills the shared distance array with the metres to every hotspot Location and writes
 * the smallest value as metres or kilometres. The hotspot Locations must have their coordinates
 * before any distance is taken; this holds because onCreate sets them before its own call, and
 * listener callbacks run on the main thread only after onCreate returns.
 */
package com.alvalix.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Acts as its own LocationListener, so the same object is handed to requestLocationUpdates in
 * onCreate and to removeUpdates in onDestroy.
 */
public class HotspotActivity extends ActionBarActivity implements LocationListener {

	/**
	 * Stays null on the Play services failure path, because only the success branch of onCreate
	 * fetches it from the map fragment.
	 */
	GoogleMap googleMap;
    /**
     * Index i holds the metres from the latest fix to location(i+1), written by onLocationChanged.
     * Its length must match the 51 hotspot fields, because the minimum search walks the whole
     * array. Adding a hotspot therefore means growing this array and adding a field, a marker
     * block and a distanceTo line.
     */
    double[] distance = new double[51];

    /**
     * Read once in onCreate; later provider changes are not tracked, since onProviderEnabled and
     * onProviderDisabled are empty.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    /**
     * Each hotspot Location gets its latitude and longitude in onCreate next to its marker; until
     * then both are 0, so a distance taken earlier would be measured to that point. The provider
     * string here is only a label.
     */
    Location location1 = new Location("Hotspot1");
    Location location2 = new Location("Hotspot2");
    Location location3 = new Location("Hotspot3");
    Location location4 = new Location("Hotspot4");
    Location location5 = new Location("Hotspot5");
    Location location6 = new Location("Hotspot6");
    Location location7 = new Location("Hotspot7");
    Location location8 = new Location("Hotspot8");
    Location location9 = new Location("Hotspot9");
    Location location10 = new Location("Hotspot10");
    Location location11 = new Location("Hotspot11");
    Location location12 = new Location("Hotspot12");
    Location location13 = new Location("Hotspot13");
    Location location14 = new Location("Hotspot14");
    Location location15 = new Location("Hotspot15");
    Location location16 = new Location("Hotspot16");
    Location location17 = new Location("Hotspot17");
    Location location18 = new Location("Hotspot18");
    Location location19 = new Location("Hotspot19");
    Location location20 = new Location("Hotspot20");
    Location location21 = new Location("Hotspot21");
    Location location22 = new Location("Hotspot22");
    Location location23 = new Location("Hotspot23");
    Location location24 = new Location("Hotspot24");
    Location location25 = new Location("Hotspot25");
    Location location26 = new Location("Hotspot26");
    Location location27 = new Location("Hotspot27");
    Location location28 = new Location("Hotspot28");
    Location location29 = new Location("Hotspot29");
    Location location30 = new Location("Hotspot30");
    Location location31 = new Location("Hotspot31");
    Location location32 = new Location("Hotspot32");
    Location location33 = new Location("Hotspot33");
    Location location34 = new Location("Hotspot34");
    Location location35 = new Location("Hotspot35");
    Location location36 = new Location("Hotspot36");
    Location location37 = new Location("Hotspot37");
    Location location38 = new Location("Hotspot38");
    Location location39 = new Location("Hotspot39");
    Location location40 = new Location("Hotspot40");
    Location location41 = new Location("Hotspot41");
    Location location42 = new Location("Hotspot42");
    Location location43 = new Location("Hotspot43");
    Location location44 = new Location("Hotspot44");
    Location location45 = new Location("Hotspot45");
    Location location46 = new Location("Hotspot46");
    Location location47 = new Location("Hotspot47");
    Location location48 = new Location("Hotspot48");
    Location location49 = new Location("Hotspot49");
    Location location50 = new Location("Hotspot50");
    Location location51 = new Location("Hotspot51");
    /**
     * Starts null, with no fix. onCreate sets it to a provider's last known location, which may be
     * null too.
     */
    Location location = null;

	/**
	 * The order of steps matters: the provider setup fills the location field, the hotspot
	 * coordinates are set next, and only after that is onLocationChanged called with the cached
	 * fix.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold the map fragment with id map and the tv_location text view, since
		// both are looked up by id later.
		setContentView(R.layout.activity_hotspot);

		// The Up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
		// turns it into a Back key press.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Any result other than SUCCESS takes the error path, including a service that is
		// installed but unusable, and no map, listener or marker is set up there.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

		// Showing status
		if (status != ConnectionResult.SUCCESS) { //Connection failed
			// showerrorbox only shows a dialog; onCreate then returns normally and the activity
			// stays open until OK is tapped.
			showerrorbox();
		} else { //Connected
			// Getting reference to the SupportMapFragment of activity_hotspot.xml
			SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);

			// Getting GoogleMap object from the fragment
			googleMap = fm.getMap();

			// Enabling MyLocation Layer of Google Map
			googleMap.setMyLocationEnabled(true);
			// Used only inside onCreate; onDestroy fetches the service again to remove this
			// listener.
			LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
			// Looks up the enabled provider that best meets the given criteria
			Criteria criteria = new Criteria();
			locationManager.getBestProvider(criteria, true);

			// Getting GPS status
			isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// Getting network status
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With neither provider on, no updates are requested and location stays null. The code
			// still falls through to the marker blocks below, so the map is filled with pins
			// behind the dialog.
			if(isGPSEnabled == false && isNetworkEnabled == false) //if this devices weren't enabled
			{
				Log.d("both","disabled");
				AlertDialog alertDialog = new AlertDialog.Builder(HotspotActivity.this).create();
				alertDialog.setTitle("Connect Wifi Hotspot");
				alertDialog.setMessage("Your location provider is disabled. \n\nPlease go to your phone's Settings->Location and enable 'Use wireless networks' and/or 'Use GPS satellites'.");
				alertDialog.setIcon(R.drawable.ic_launcher);
				// OK does not open the location settings; it starts HomeActivity and finishes this
				// activity, so the user has to come back after turning a provider on.
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {   
						Intent nextActivity = new Intent();
						nextActivity.setClass(HotspotActivity.this,HomeActivity.class);
						startActivity(nextActivity);
						HotspotActivity.this.finish();
					}
				});    
				alertDialog.show();
			}
			else{
				// First get location from Network Provider
				if (isNetworkEnabled) {
					// Network fixes are requested at most every 4000 ms with a minimum move of 0
					// metres, so each new fix reaches onLocationChanged however small the change.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							4000,
							0, this);				
					Log.d("Network", "Network");
					if (locationManager != null) {
						// Returns null when the provider has no cached fix, and that null is what
						// lets the GPS block below run.
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}		
				}
				// Fall back to the GPS Provider
				if (isGPSEnabled && location == null) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER,
							4000,
							0, this);

					Log.d("GPS Enabled", "GPS Enabled");
					if (locationManager != null) {
						// Can be null as well; then onCreate skips the immediate distance update
						// and camera move, and the label waits for the first delivered fix.
						location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}
				}			
			}
			// Show ANZAP1
			MarkerOptions marker1 = new MarkerOptions().position(new LatLng(-18.13809167, 178.4243639)).title("ANZ AP");
			// Every block below follows the same pattern: a marker with the shared icon resource,
			// and the matching Location field set to the very same latitude and longitude. The pin
			// a user sees and the point distances are measured to agree only while both pairs of
			// numbers are edited together.
			marker1.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			// The returned Marker is not kept; the shown code never moves or removes a marker
			// after adding it.
			googleMap.addMarker(marker1);
			location1.setLatitude(-18.13809167);
			location1.setLongitude(178.4243639);
			
			// Show Baka Blues Cafe WIFI
			MarkerOptions marker2 = new MarkerOptions().position(new LatLng(-18.24989722, 178.0753222)).title("Baka Blues Cafe WIFI");
			// Marker number and Location number match: marker2 and location2 both describe the
			// second hotspot, whose distance lands in distance[1].
			marker2.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker2);
			location2.setLatitude(-18.24989722);
			location2.setLongitude(178.0753222);
			
			// Show Deuba Exch AP 1
			MarkerOptions marker3 = new MarkerOptions().position(new LatLng(-18.25024722, 178.0743556)).title("Deuba Exch AP1");
			marker3.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker3);
			location3.setLatitude(-18.25024722);
			location3.setLongitude(178.0743556);
			
			// Show Deuba Exch AP 2
			MarkerOptions marker4 = new MarkerOptions().position(new LatLng(-18.2503, 178.0742472)).title("Deuba Exch AP2");
			marker4.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker4);
			location4.setLatitude(-18.2503);
			location4.setLongitude(178.0742472);
			
			// Show FBC
			MarkerOptions marker5 = new MarkerOptions().position(new LatLng(-18.1447, 178.4242583)).title("FBC");
			marker5.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker5);
			location5.setLatitude(-18.1447);
			location5.setLongitude(178.4242583);

			// Show Garden City
			MarkerOptions marker6 = new MarkerOptions().position(new LatLng(-18.14175556, 178.4495583)).title("Garden City");
			marker6.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker6);
			location6.setLatitude(-18.14175556);
			location6.setLongitude(178.4495583);

			// Show GH Carpark AP
			MarkerOptions marker7 = new MarkerOptions().position(new LatLng(-18.13778611, 178.4239972)).title("GH Carpark AP");
			marker7.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker7);
			location7.setLatitude(-18.13778611);
			location7.setLongitude(178.4239972);

			// Show HFC AP1
			MarkerOptions marker8 = new MarkerOptions().position(new LatLng(-18.14369722, 178.4234194)).title("HFC AP1");
			marker8.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker8);
			location8.setLatitude(-18.14369722);
			location8.setLongitude(178.4234194);

			// Show HFC AP2
			MarkerOptions marker9 = new MarkerOptions().position(new LatLng(-18.14388056, 178.4234167)).title("HFC AP2");
			marker9.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker9);
			location9.setLatitude(-18.14388056);
			location9.setLongitude(178.4234167);

			// Show Kalpana Saree House
			MarkerOptions marker10 = new MarkerOptions().position(new LatLng(-18.13829167, 178.4278917)).title("Kalpana Saree House");
			marker10.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker10);
			location10.setLatitude(-18.13829167);
			location10.setLongitude(178.4278917);

			// Show  Lami Cafe Wifi
			MarkerOptions marker11 = new MarkerOptions().position(new LatLng(-18.11326389, 178.40625)).title("Lami Cafe Wifi");
			marker11.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker11);
			location11.setLatitude(-18.11326389);
			location11.setLongitude(178.40625);

			// Show Maunikau AP1
			MarkerOptions marker12 = new MarkerOptions().position(new LatLng(-18.15705833, 178.4449306)).title("Maunikau AP1");
			marker12.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker12);
			location12.setLatitude(-18.15705833);
			location12.setLongitude(178.4449306);
			
			// Show Maunikau AP2
			MarkerOptions marker13 = new MarkerOptions().position(new LatLng(-18.15715, 178.4448528)).title("Maunikau AP2");
			marker13.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker13);
			location13.setLatitude(-18.15715);
			location13.setLongitude(178.4448528);

			// Show McDonalds Laucala
			MarkerOptions marker14 = new MarkerOptions().position(new LatLng(-18.14686389, 178.4468917)).title("McDonalds Laucala");
			marker14.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker14);
			location14.setLatitude(-18.14686389);
			location14.setLongitude(178.4468917);

			// Show McDonalds Suva
			MarkerOptions marker15 = new MarkerOptions().position(new LatLng(-18.13963333, 178.4233722)).title("McDonalds Suva");
			marker15.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker15);
			location15.setLatitude(-18.13963333);
			location15.setLongitude(178.4233722);
			
			// Show MH Flagstaff
			MarkerOptions marker16 = new MarkerOptions().position(new LatLng(-18.14429722, 178.4359917)).title("MH Flagstaff");
			marker16.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker16);
			location16.setLatitude(-18.14429722);
			location16.setLongitude(178.4359917);
			
			// Show MH Nabua
			MarkerOptions marker17 = new MarkerOptions().position(new LatLng(-18.121575, 178.4588222)).title("MH Nabua");
			marker17.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker17);
			location17.setLatitude(-18.121575);
			location17.setLongitude(178.4588222);

			// Show MH Rodwell
			MarkerOptions marker18 = new MarkerOptions().position(new LatLng(-18.13595556, 178.4256861)).title("MH Rodwell");
			marker18.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker18);
			location18.setLatitude(-18.13595556);
			location18.setLongitude(178.4256861);
			
			// Show MH SuperFresh
			MarkerOptions marker19 = new MarkerOptions().position(new LatLng(-18.10748611, 178.4418861)).title("MH Superfresh");
			marker19.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker19);
			location19.setLatitude(-18.10748611);
			location19.setLongitude(178.4418861);
			
			// Show Mobil Samabula
			MarkerOptions marker20 = new MarkerOptions().position(new LatLng(-18.12586667, 178.4412583)).title("Mobil Samabula");
			marker20.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker20);
			location20.setLatitude(-18.12586667);
			location20.setLongitude(178.4412583);

			// Show Nausori Club
			MarkerOptions marker21 = new MarkerOptions().position(new LatLng(-18.02861944, 178.5276306)).title("Nausori Club");
			marker21.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker21);
			location21.setLatitude(-18.02861944);
			location21.setLongitude(178.5276306);
			
			// Show Nausori Customer Care
			MarkerOptions marker22 = new MarkerOptions().position(new LatLng(-18.02813611, 178.5293611)).title("Nausori Customer Care");
			marker22.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker22);
			location22.setLatitude(-18.02813611);
			location22.setLongitude(178.5293611);
			
			// Show PRB Head Office
			MarkerOptions marker23 = new MarkerOptions().position(new LatLng(-18.13722222, 178.4499972)).title("PRB Head Office");
			marker23.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker23);
			location23.setLatitude(-18.13722222);
			location23.setLongitude(178.4499972);			
			
			// Show PRB Kia Street
			MarkerOptions marker24 = new MarkerOptions().position(new LatLng(-18.14222778, 178.447325)).title("PRB Kia Street");
			marker24.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker24);
			location24.setLatitude(-18.14222778);
			location24.setLongitude(178.447325);
			
			// Show PRB McFarlane
			MarkerOptions marker25 = new MarkerOptions().position(new LatLng(-18.13631389, 178.4438722)).title("PRB McFarlane");
			marker25.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker25);
			location25.setLatitude(-18.13631389);
			location25.setLongitude(178.4438722);
			
			// Show PRB Nadera
			MarkerOptions marker26 = new MarkerOptions().position(new LatLng(-18.10548611, 178.4856194)).title("PRB Nadera");
			marker26.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker26);
			location26.setLatitude(-18.10548611);
			location26.setLongitude(178.4856194);
			
			// Show PRB Toorak
			MarkerOptions marker27 = new MarkerOptions().position(new LatLng(-18.13978611, 178.4355417)).title("PRB Toorak");
			marker27.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker27);
			location27.setLatitude(-18.13978611);
			location27.setLongitude(178.4355417);
			
			// Show R C Nathubhai
			MarkerOptions marker28 = new MarkerOptions().position(new LatLng(-18.13868889, 178.4274333)).title("RC Nathubhai");
			marker28.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker28);
			location28.setLatitude(-18.13868889);
			location28.setLongitude(178.4274333);
			
			// Show Rups Mark Street
			MarkerOptions marker29 = new MarkerOptions().position(new LatLng(-18.13765833, 178.4269417)).title("Rups Mark Street");
			marker29.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker29);
			location29.setLatitude(-18.13765833);
			location29.setLongitude(178.4269417);
			
			// Show  Tappoos City AP
			MarkerOptions marker30 = new MarkerOptions().position(new LatLng(-18.13801667, 178.4244306)).title("Tappoos City AP");
			marker30.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker30);
			location30.setLatitude(-18.13801667);
			location30.setLongitude(178.4244306);
			
			// Show Tower AP1
			MarkerOptions marker31 = new MarkerOptions().position(new LatLng(-18.13768333, 178.4258667)).title("Tower AP1");
			marker31.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker31);
			location31.setLatitude(-18.13768333);
			location31.setLongitude(178.4258667);
			
			// Show Tower AP2
			MarkerOptions marker32 = new MarkerOptions().position(new LatLng(-18.13778889, 178.42595)).title("Tower AP2");
			marker32.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker32);
			location32.setLatitude(-18.13778889);
			location32.setLongitude(178.42595);

			// Show ANZ Stadium
			MarkerOptions marker33 = new MarkerOptions().position(new LatLng(-18.15079167, 178.4486972)).title("ANZ Stadium");
			marker33.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker33);
			location33.setLatitude(-18.15079167);
			location33.setLongitude(178.4486972);
			
			// Show TFL Exch Labasa AP
			MarkerOptions marker34 = new MarkerOptions().position(new LatLng(-16.42930278, 179.3764222)).title("TFL Exch Labasa AP");
			// Hotspots are neither grouped nor sorted; their order only decides which array slot
			// each distance takes, so this one fills distance[33].
			marker34.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker34);
			location34.setLatitude(-16.42930278);
			location34.setLongitude(179.3764222);
			
			// Show Pontoon AP1
			MarkerOptions marker35 = new MarkerOptions().position(new LatLng(-16.429625, 179.374575)).title("Pontoon AP1");
			marker35.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker35);
			location35.setLatitude(-16.429625);
			location35.setLongitude(179.374575);
			
			// Show Pontoon AP2
			MarkerOptions marker36 = new MarkerOptions().position(new LatLng(-16.42954444, 179.3747333)).title("Pontoon AP2");
			marker36.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker36);
			location36.setLatitude(-16.42954444);
			location36.setLongitude(179.3747333);
			
			// Show Lautoka Exch AP
			MarkerOptions marker37 = new MarkerOptions().position(new LatLng(-17.60566111,177.448625)).title("Lautoka Exch AP");
			marker37.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker37);
			location37.setLatitude(-17.60566111);
			location37.setLongitude(177.448625);

			// Show PRB Vakatora AP
			MarkerOptions marker38 = new MarkerOptions().position(new LatLng(-17.624925, 177.4652528)).title("PRB Vakatora AP");
			marker38.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker38);
			location38.setLatitude(-17.624925);
			location38.setLongitude(177.4652528);
			
			// Show PRB Natokowaqa AP
			MarkerOptions marker39 = new MarkerOptions().position(new LatLng(-17.61916667, 177.4459778)).title("PRB Natokowaqa AP");
			marker39.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker39);
			location39.setLatitude(-17.61916667);
			location39.setLongitude(177.4459778);

			// Show TFL Shop Ltka AP
			MarkerOptions marker40 = new MarkerOptions().position(new LatLng(-17.60448889, 177.4518583)).title("TFL Shop Ltka AP");
			marker40.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker40);
			location40.setLatitude(-17.60448889);
			location40.setLongitude(177.4518583);
			
			// Show Lautoka TFL CC AP
			MarkerOptions marker41 = new MarkerOptions().position(new LatLng(-17.60511667, 177.448575)).title("Lautoka TFL CC AP");
			marker41.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker41);
			location41.setLatitude(-17.60511667);
			location41.setLongitude(177.448575);

			// Show Ba TFL CC AP
			MarkerOptions marker42 = new MarkerOptions().position(new LatLng(-17.53596389, 177.6885222)).title("Ba TFL CC AP");
			marker42.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker42);
			location42.setLatitude(-17.53596389);
			location42.setLongitude(177.6885222);
			
			// Show Tavua TFL CC AP
			MarkerOptions marker43 = new MarkerOptions().position(new LatLng(-17.44333056, 177.8639722)).title("Tavua TFL CC AP");
			marker43.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker43);
			location43.setLatitude(-17.44333056);
			location43.setLongitude(177.8639722);

			// Show Rakiraki Exch AP
			MarkerOptions marker44 = new MarkerOptions().position(new LatLng(-17.37871111, 178.1537944)).title("Rakiraki Exch AP");
			marker44.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker44);
			location44.setLatitude(-17.37871111);
			location44.setLongitude(178.1537944);
			
			// Show Sigatoka TFL CC AP
			MarkerOptions marker45 = new MarkerOptions().position(new LatLng(-18.14208056, 177.5047639)).title("Sigatoka TFL CC AP");
			marker45.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker45);
			location45.setLatitude(-18.14208056);
			location45.setLongitude(177.5047639);

			// Show Nadi TFL Exch AP
			MarkerOptions marker46 = new MarkerOptions().position(new LatLng(-17.80450278, 177.4160472)).title("Nadi TFL Exch AP");
			marker46.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker46);
			location46.setLatitude(-17.80450278);
			location46.setLongitude(177.4160472);
			
			// Show Rups Big Bear AP
			MarkerOptions marker47 = new MarkerOptions().position(new LatLng(-17.80292778, 177.4156167)).title("Rups Big Bear AP");
			marker47.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker47);
			location47.setLatitude(-17.80292778);
			location47.setLongitude(177.4156167);

			// Show Mobil Nadi AP
			MarkerOptions marker48 = new MarkerOptions().position(new LatLng(-17.80038611, 177.41685)).title("Mobil Nadi AP");
			marker48.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker48);
			location48.setLatitude(-17.80038611);
			location48.setLongitude(177.41685);
			
			// Show Ali's Building Namaka AP
			MarkerOptions marker49 = new MarkerOptions().position(new LatLng(-17.77741944, 177.4318139)).title("Ali's Building Namaka AP");
			marker49.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker49);
			location49.setLatitude(-17.77741944);
			location49.setLongitude(177.4318139);
			
			// Show Namaka TFL Exch AP
			MarkerOptions marker50 = new MarkerOptions().position(new LatLng(-17.76096667, 177.4485889)).title("Namaka TFL Exch AP");
			marker50.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker50);
			location50.setLatitude(-17.76096667);
			location50.setLongitude(177.4485889);
			
			// Show Namaka TFL CC AP
			MarkerOptions marker51 = new MarkerOptions().position(new LatLng(-17.76135556, 177.4488528)).title("Namaka TFL CC AP");
			marker51.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon));
			googleMap.addMarker(marker51);
			location51.setLatitude(-17.76135556);
			// After this line all 51 Location fields have coordinates, which onLocationChanged
			// relies on.
			location51.setLongitude(177.4488528);

			// Once every hotspot has its coordinates: when a last known location exists, the label
			// is filled and the camera moved at once instead of waiting for the first update.
			if (location!=null)
			{
				// The cached fix can be old, so the distance shown first may be off until the
				// provider delivers a fresh fix.
				onLocationChanged(location);

				// The camera centres on the same cached fix and then animates to zoom 18. Later
				// fixes only change the text and never move the camera.
				LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

				// Showing the current location in Google Map
				googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

				// Zoom in the Google Map
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
			}
		}
	}


	/**
	 * Called by LocationManager for each fix and once from onCreate; writes the distance to the
	 * closest hotspot into tv_location. The parameter hides the location field, and that field is
	 * not updated here.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Looked up on every call; if the layout lacks tv_location this is null and the setText
		// calls below throw a NullPointerException.
		TextView tvLocation = (TextView) findViewById(R.id.tv_location);

		// Getting latitude of the current location
		double latitude = location.getLatitude();

		// Getting longitude of the current location
		double longitude = location.getLongitude();

		//++++++++++++++++++++++++ Distance formula +++++++++++++++++++++++++++++++++++++++++

		Location currentLocation = new Location("Current"); 

		// Set the location's longitude and latitude
		currentLocation.setLatitude(latitude); 
		// Only latitude and longitude are copied, and those are all that distanceTo uses.
		currentLocation.setLongitude(longitude);  

		// distanceTo returns metres as a float, widened to double here. Slot 0 pairs with
		// location1, and every line keeps that shift of one.
		distance[0] = currentLocation.distanceTo(location1);
		distance[1] = currentLocation.distanceTo(location2);
		distance[2] = currentLocation.distanceTo(location3);
		distance[3] = currentLocation.distanceTo(location4);
		distance[4] = currentLocation.distanceTo(location5);
		distance[5] = currentLocation.distanceTo(location6);
		distance[6] = currentLocation.distanceTo(location7);
		distance[7] = currentLocation.distanceTo(location8);
		distance[8] = currentLocation.distanceTo(location9);
		distance[9] = currentLocation.distanceTo(location10);
		distance[10] = currentLocation.distanceTo(location11);
		distance[11] = currentLocation.distanceTo(location12);
		distance[12] = currentLocation.distanceTo(location13);
		distance[13] = currentLocation.distanceTo(location14);
		distance[14] = currentLocation.distanceTo(location15);
		distance[15] = currentLocation.distanceTo(location16);
		distance[16] = currentLocation.distanceTo(location17);
		distance[17] = currentLocation.distanceTo(location18);
		distance[18] = currentLocation.distanceTo(location19);
		distance[19] = currentLocation.distanceTo(location20);
		distance[20] = currentLocation.distanceTo(location21);
		distance[21] = currentLocation.distanceTo(location22);
		distance[22] = currentLocation.distanceTo(location23);
		distance[23] = currentLocation.distanceTo(location24);
		distance[24] = currentLocation.distanceTo(location25);
		distance[25] = currentLocation.distanceTo(location26);
		distance[26] = currentLocation.distanceTo(location27);
		distance[27] = currentLocation.distanceTo(location28);
		distance[28] = currentLocation.distanceTo(location29);
		distance[29] = currentLocation.distanceTo(location30);
		distance[30] = currentLocation.distanceTo(location31);
		distance[31] = currentLocation.distanceTo(location32);
		distance[32] = currentLocation.distanceTo(location33);
		distance[33] = currentLocation.distanceTo(location34);
		distance[34] = currentLocation.distanceTo(location35);
		distance[35] = currentLocation.distanceTo(location36);
		distance[36] = currentLocation.distanceTo(location37);
		distance[37] = currentLocation.distanceTo(location38);
		distance[38] = currentLocation.distanceTo(location39);
		distance[39] = currentLocation.distanceTo(location40);
		distance[40] = currentLocation.distanceTo(location41);
		distance[41] = currentLocation.distanceTo(location42);
		distance[42] = currentLocation.distanceTo(location43);
		distance[43] = currentLocation.distanceTo(location44);
		distance[44] = currentLocation.distanceTo(location45);
		distance[45] = currentLocation.distanceTo(location46);
		distance[46] = currentLocation.distanceTo(location47);
		distance[47] = currentLocation.distanceTo(location48);
		distance[48] = currentLocation.distanceTo(location49);
		distance[49] = currentLocation.distanceTo(location50);
		// The last slot, index 50, pairs with location51 and is the final index of the 51-element
		// array.
		distance[50] = currentLocation.distanceTo(location51);

		// Get the minimum
		Double min = distance[0];
		// Holds a 1-based hotspot number; when slot 0 is the nearest, it is never assigned and
		// stays -1.
		Integer minCounter = -1;
		// Starts at slot 0, which compares with itself and never replaces min, and the strict
		// less-than keeps the earliest slot on ties. Example: distances 300, 120, 120 leave min at
		// 120 and minCounter at 2.
		for (int i = 0; i < distance.length ; i++) {
			if(distance[i] < min)
			{
				min = distance[i];
				minCounter = i+1;
			}
		}
		Double temp;
		String minimum;
		// Values above 1000 metres are shown in whole kilometres, and 1000 and below in whole
		// metres; exactly 1000 gives "1000.0 meters".
		if (min>1000)
		{
			// Math.round on the kilometre value rounds half up: 1499 m gives 1.499 and then 1.0,
			// while 1500 m gives 2.0. Double.toString keeps the ".0", so the label reads "2.0
			// kilometer(s)".
			temp = (double) Math.round(min/1000);
			// The cut-off applies after rounding: 50499 m rounds to 50 and is still shown, while
			// 50500 m rounds to 51 and gets the no-hotspots message.
			if (temp>50)
			{
				minimum = "Sorry there are no hotspots near you.";
				tvLocation.setText(minimum);
			}
			else{
				minimum = Double.toString(temp) + " kilometer(s)";
				tvLocation.setText("The nearest hotspot is " + minimum + " away");
			}
		}else{
			// Exactly 0 metres is treated as no usable fix and shows a message instead of a
			// distance; any positive value up to 1000 falls through to the metres branch.
			if (min == 0)
			{
				minimum = "Unable to detect your location.";
				tvLocation.setText(minimum);
			}
			else{
				// Example: 437.6 m rounds to 438 and is displayed as "438.0 meters".
				temp = (double) Math.round(min);
				minimum = Double.toString(temp) + " meters";
				tvLocation.setText("The nearest hotspot is " + minimum + " away");
			}
		}


	}


	@Override
	protected void onDestroy() {
		// Without this removal the LocationManager keeps a reference to the destroyed activity and
		// keeps delivering fixes to it.
		super.onDestroy();
		// Stops the updates requested in onCreate.
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}


	/**
	 * Providers switched off while the activity is open are ignored: the flags from onCreate are
	 * not refreshed, and no dialog appears even if both go off.
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}


	/**
	 * Turning a provider on later does not register it; only providers requested in onCreate
	 * deliver fixes.
	 */
	@Override
	public void onProviderEnabled(String provider) {

	}


	/**
	 * Status changes are ignored too; onLocationChanged is the only listener method that does any
	 * work.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}


	/**
	 * Returns true without inflating a menu resource, so the options menu adds no entries of its
	 * own.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)       
	{       
		// Back finishes the activity and returns to the screen below it in the task, rather than
		// starting HomeActivity as both dialogs do.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.finish();
		}       
		return super.onKeyDown(keyCode, event);          
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) { 
		// The Up arrow becomes a synthetic Back key-down event that reaches onKeyDown above, so Up
		// and Back both end this activity the same way.
		case android.R.id.home: 
			// app icon in action bar clicked; behave like the back key
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,  
					KeyEvent.KEYCODE_BACK)); 

			result = true;
			break;
		// Other items fall back to the default handling; onCreateOptionsMenu adds none of its own.
		default:
			result = super.onOptionsItemSelected(item);               
			break;

		}
		return result;
	}

	/**
	 * Called only when Google Play services is unavailable. OK starts HomeActivity and finishes
	 * this activity, the same exit the provider dialog uses.
	 */
	public void showerrorbox(){
		AlertDialog alertDialog = new AlertDialog.Builder(HotspotActivity.this).create();
		alertDialog.setTitle("Google Play Services");
		alertDialog.setMessage("Google Play services, which some of your application rely on, is not supported by your device. Please contact the manufacturer for assitance.");
		//if status not successfully initialised, generate error msgbox and close activity
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {   
				Intent nextActivity = new Intent();
				nextActivity.setClass(HotspotActivity.this,HomeActivity.class);
				startActivity(nextActivity);
				HotspotActivity.this.finish();
			}
		});    
		alertDialog.show();
	}
}
