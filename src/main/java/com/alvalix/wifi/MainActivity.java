/*
 * Shows the logged-in screen: opening it closes any open home screen, starts the ConnectWifi
 * service and binds three checkboxes to the default shared preferences. Logout clears the four
 * login entries, stops the service, cancels its repeating alarm and returns home without the logo
 * animation. The static logIn is the one path LoginActivity and VoucherActivity use to write a
 * login, so the four keys it stores are the same ones logout removes.
 */
package com.alvalix.wifi;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class MainActivity extends Activity
{
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// A home screen still open under this one is finished, so this screen takes its place.
		if(HomeActivity.instance != null)
		{
			HomeActivity.instance.finish();
		}
		startService(new Intent(MainActivity.this, ConnectWifi.class));
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		bindSwitch(R.id.auto, "auto", "true", "false");
		bindSwitch(R.id.autoconnection, "autoconnection", "yes", "no");
		bindSwitch(R.id.autonotification, "autonotification", "yes", "no");
		Button logout = (Button) findViewById(R.id.logout);
		logout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The switch settings auto, autoconnection and autonotification are kept, so they
				// carry over to the next login.
				prefs.edit().remove("status").remove("type").remove("username").remove("key").commit();
				Intent service = new Intent(MainActivity.this, ConnectWifi.class);
				stopService(service);
				AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// cancel removes the alarm only when this PendingIntent matches the one it was set
				// with (the same ConnectWifi intent, request code 0); MainActivityTest checks that
				// no alarm remains.
				manager.cancel(PendingIntent.getService(MainActivity.this, 0, service, 0));
				Intent nextActivity = new Intent();
				nextActivity.setClass(MainActivity.this, HomeActivity.class);
				// The extra "no" makes HomeActivity show its buttons at once.
				nextActivity.putExtra("anim", "no");
				startActivity(nextActivity);
				finish();
			}
		});
	}

	// Saves a login as ConnectWifi, HomeActivity and AutostartService read it, then opens this screen
	// in place of the login screen.
	static void logIn(Activity screen, String type, String typed, String key)
	{
		PreferenceManager.getDefaultSharedPreferences(screen).edit()
				.putString("status", "loggedin")
				.putString("type", type)
				.putString("username", Base64.encodeToString(typed.getBytes(), Base64.DEFAULT))
				.putString("key", key)
				.commit();
		Intent nextActivity = new Intent();
		nextActivity.setClass(screen, MainActivity.class);
		screen.startActivity(nextActivity);
		screen.finish();
	}

	// Shows the saved switch under name and saves on or off as the words its reader expects.
	private void bindSwitch(int id, final String name, final String on, final String off)
	{
		CheckBox box = (CheckBox) findViewById(id);
		// A missing entry reads as "", which never equals on, so the box starts unchecked.
		box.setChecked(prefs.getString(name, "").equals(on));
		// The listener is attached after setChecked, so showing the saved state writes nothing
		// back.
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton button, boolean checked)
			{
				prefs.edit().putString(name, checked ? on : off).commit();
			}
		});
	}
}
