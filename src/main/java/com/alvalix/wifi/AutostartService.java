/*
 * Starts ConnectWifi on a repeating wake-up alarm, but only when the saved preferences show a
 * logged-in user with a type set and autostart on. Any other broadcast is ignored.
 */
package com.alvalix.wifi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class AutostartService extends BroadcastReceiver
{
	private PendingIntent pendingIntent;
	private Intent myIntent;
	public void onReceive(Context context, Intent intent)
	{
		try
		{			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			String autostart = preferences.getString("auto","");
			String status = preferences.getString("status","");
			String type = preferences.getString("type","");
			// All three checks must pass: status exactly "loggedin", a non-empty type, and auto
			// exactly "true". A missing key reads as empty, so the method returns early.
			if(!status.equals("loggedin") || type.equals("") || !autostart.equals("true"))
			{
				return;
			}
			myIntent = new Intent(context, ConnectWifi.class);
			pendingIntent = PendingIntent.getService(context, 0, myIntent, 0); 
		    AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		    Calendar cal = Calendar.getInstance();
		    cal.setTimeInMillis(System.currentTimeMillis());
		    cal.add(Calendar.SECOND,1);
		    // The first start is one second from now, then every 15*1000 = 15000 ms. Because the
		    // same intent and request code 0 give the same PendingIntent, a later call replaces
		    // this alarm instead of adding a second one.
		    manager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 15*1000,pendingIntent);
		}
		 
		catch(Exception e)
		{
		
		}
		
	}
}
