/*
 * Keeps a persistent notification showing whether the device has passed the hotspot login, and can
 * join a fixed open network when Wi-Fi drops. Each start (the alarm set by AutostartService fires
 * every 15 s) and each Wi-Fi state broadcast reads the current Wi-Fi IPv4 address. If there is an
 * address, getRequest posts it with the saved username and key on a background thread.
 * onPostExecute then switches the shared notification ID 100 to "connected" or "not connected".
 * onCreate must fill username and key before onStart sends anything, since all requests read those
 * fields.
 */
package com.alvalix.wifi;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectWifi extends Service
{
	/**
	 * Dotted IPv4 address of the current Wi-Fi link. onStart and the receiver overwrite it just
	 * before each request.
	 */
	String ipString ="";
	/**
	 * Written by getRequest on its background thread and returned from there. It holds the last
	 * response body, or "error".
	 */
	String result= "";
	/**
	 * The Base64-decoded saved username, replaced by its 32-character MD5 hex for voucher logins.
	 * It is sent as the Username field of every request.
	 */
	String username = "";
	Handler mHandler =new Handler();
	boolean run = true;
	boolean registered = false;
	/**
	 * Sent as the "key" header on every request. It is read only in onCreate, so a later change to
	 * the preference is not seen until the service is created again.
	 */
	String key = "";
	/**
	 * Only the value "yes" lets the receiver call connectunifi when Wi-Fi is down.
	 */
	String autoconnection = "";
	private NotificationManager mNotificationManager;
    /**
     * Both builders post under this one ID, so each call replaces the previous notification.
     * HomeActivity cancels the same ID 100.
     */
    private int notificationID = 100;
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override
	public void onCreate() 
	{
		Log.d("service", "onCreate");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		autoconnection = preferences.getString("autoconnection","");
		key = preferences.getString("key","");
		String type = preferences.getString("type","");
		// An empty or missing preference decodes to zero bytes, which leaves username empty.
		byte[] data = Base64.decode(preferences.getString("username",""), Base64.DEFAULT);
		try
		{
			username = new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
		
		}
		// Voucher logins send the MD5 hex of the decoded username, not the plain text. If MD5 is
		// unavailable, username becomes empty.
		if (type.equals("voucher"))
		{
			String temp = "";
			try
			{
				temp = md5(username);
			}
			catch (NoSuchAlgorithmException e)
			{
			
			}
			username = temp;
		}
		run = true;
	}
	
	@Override
	public void onDestroy() 
	{
		ConnectWifi.this.stopSelf();
        Log.d("service", "onDestroy");
        run = false;
        // The receiver is unregistered only if onStart registered it. Unregistering a receiver
        // that was never registered throws.
        if (registered)
        {
        	unregisterReceiver(WifiConnectReceiver);
        }
	}
	
	@Override
	public void onStart(Intent intent, int startid)
	{
		Log.d("service", "onStart");
		// onStart runs on every alarm fire, so this flag keeps the network-state receiver
		// registered only once for the life of the service.
		if (!registered)
		{
			registerReceiver(WifiConnectReceiver,new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
			registered = true;
		}
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		// getIpAddress stores the first octet in the lowest byte. For example, 0x0100A8C0 prints
		// as 192.168.0.1.
		ipString = String.format("%d.%d.%d.%d", (ip & 0xff),(ip >> 8 & 0xff),(ip >> 16 & 0xff),(ip >> 24 & 0xff));
		if(!ipString.equals("0.0.0.0"))
		{
			getRequest ob=new getRequest();
			String []  details = { ipString, username };
			ob.execute(details);
		}
		run = true;
	}
	
	/**
	 * Runs on every NETWORK_STATE_CHANGED broadcast. When Wi-Fi is connected it repeats onStart's
	 * check-in request. Otherwise it shows "not connected" and may try to join the open network.
	 */
	private BroadcastReceiver WifiConnectReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netInfo.isConnected())
			{
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ip = wifiInfo.getIpAddress();
				ipString = String.format("%d.%d.%d.%d", (ip & 0xff),(ip >> 8 & 0xff),(ip >> 16 & 0xff),(ip >> 24 & 0xff));
				if(!ipString.equals("0.0.0.0"))
				{
					getRequest ob=new getRequest();
					String []  details = { ipString, username };
					ob.execute(details);
				}
				Log.d("", "wifi connected");
			}
			else 
			{
				// This is posted before any reconnect attempt, so the notification reads "not
				// connected" even if connectunifi succeeds a moment later.
				displayNotification();
                try
                { 
                	// Joining is skipped while Wi-Fi is still connecting, so a connection already
                	// in progress is not interrupted.
                	if (autoconnection.equals("yes") && !netInfo.isConnectedOrConnecting())
                	{
                		connectunifi();
                	}
                }
				catch (Exception e)
				{
				
				}
			}
		}
	};
		
	/**
	 * Posts the ongoing "not connected" notification only when the autonotification preference is
	 * exactly "yes". Tapping it opens HomeActivity with its parent stack rebuilt.
	 */
	protected void displayNotification()
	{
        Log.i("Start", "notification");
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String autonotification = prefs.getString("autonotification","");
        
        if(autonotification.equals("yes"))
        {	
	        NotificationCompat.Builder mBuilder =
	                new NotificationCompat.Builder(this);
	        mBuilder.setContentTitle("Connect Wifi");
	        mBuilder.setContentText("You are not connected");
	        mBuilder.setWhen(0);
	        mBuilder.setSmallIcon(R.drawable.ic_nonlauncher);
	        mBuilder.setOngoing(true);
	
	        Intent resultIntent = new Intent(this, HomeActivity.class);
	        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
	        
	        stackBuilder.addParentStack(HomeActivity.class);
	        stackBuilder.addNextIntent(resultIntent);
	        PendingIntent resultPendingIntent =
	                    stackBuilder.getPendingIntent(
	                    0,
	                    PendingIntent.FLAG_UPDATE_CURRENT
	                );
	
	        mBuilder.setContentIntent(resultPendingIntent);
	        
	        mNotificationManager =
	            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        mNotificationManager.notify(notificationID, mBuilder.build());
        }
    }
	/**
	 * Relies on mNotificationManager having been set by an earlier displayNotification or
	 * updateNotification call. Only those methods assign it.
	 */
	protected void cancelNotification()
	{
        Log.i("Cancel", "notification");
        mNotificationManager.cancel(notificationID);
    }
	/**
	 * Same as displayNotification except for the "connected" text and the launcher icon. Sharing
	 * notificationID lets it replace the "not connected" notice.
	 */
	protected void updateNotification()
	{
        Log.i("Update", "notification");
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String autonotification = prefs.getString("autonotification","");
        
        if(autonotification.equals("yes"))
        {			
	        NotificationCompat.Builder mBuilder =
	                new NotificationCompat.Builder(this);
	        mBuilder.setContentTitle("Connect Wifi");
	        mBuilder.setContentText("You are connected.");
	        mBuilder.setOngoing(true);
	        mBuilder.setWhen(0);
	        mBuilder.setSmallIcon(R.drawable.ic_launcher);
	
	
	        Intent resultIntent = new Intent(this, HomeActivity.class);
	        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
	        
	        stackBuilder.addParentStack(HomeActivity.class);
	        stackBuilder.addNextIntent(resultIntent);
	        PendingIntent resultPendingIntent =
	                    stackBuilder.getPendingIntent(
	                    0,
	                    PendingIntent.FLAG_UPDATE_CURRENT
	                );
	
	        mBuilder.setContentIntent(resultPendingIntent);
	        
	        mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        mNotificationManager.notify(notificationID, mBuilder.build());
        }
    }
	
	/**
	 * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex characters. A null
	 * input is returned as null.
	 */
	public static String md5(String input) throws NoSuchAlgorithmException
    {
  	  String md5 = input;
        if(null != input)
        {	  
            MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(input.getBytes());
		md5 = new BigInteger(1, md.digest()).toString(16); 
            // BigInteger drops leading zero digits. For example, a digest starting with byte 0x0f
            // gives 31 characters, which this loop pads back to 32.
            while (md5.length() < 32)
			  md5= "0"+ md5;
        } 
	  return md5;
    }
    
    /**
     * Makes sure an open, keyless configuration for the fixed SSID exists, then switches to it
     * when Wi-Fi is neither connected nor connecting.
     */
    public void connectunifi()
    {
        String networkSSID = "Connect WIFI";
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      
      WifiConfiguration conf = new WifiConfiguration();
      conf.SSID = "\"" + networkSSID + "\"";   // the SSID must be enclosed in quotes
      // open network, no key
      conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

      WifiManager wifiManager = (WifiManager)getBaseContext().getSystemService(Context.WIFI_SERVICE);
      boolean saved = false;
      // Saved configurations store the SSID with quotes, so the comparison uses the quoted form
      // built above.
      for( WifiConfiguration i : wifiManager.getConfiguredNetworks() ) {
          saved |= conf.SSID.equals(i.SSID);
      }
      if (!saved) {
          wifiManager.addNetwork(conf);
      }

      // The list is read again so that a network just added appears with its networkId.
      List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
      for( WifiConfiguration i : list ) {
          if(i.SSID != null && i.SSID.equals("\"" + networkSSID + "\"")) {
        	  if ((!netInfo.isConnectedOrConnecting()))
              {  
        		  // Passing true disables every other saved network, so the device can only
        		  // associate with this one until they are re-enabled.
        		  wifiManager.enableNetwork(i.networkId, true);
        		  wifiManager.reconnect();
        		  break;
              }
          }
       }
    }
       
   
   /**
    * Posts the IP address and username as a form to the check-in endpoint and hands the response
    * text to onPostExecute on the main thread. Takes two strings: { ip, username }.
    */
   public class getRequest extends AsyncTask<String, Void, String>
    {
	
    	@Override
		protected String doInBackground(String... data)
		{
			String url = "https://hotspot.example/android/v102/isg/get.php";
			try 
			{
				HttpPost postRequest = new HttpPost(url);
				StringBuilder sb = new StringBuilder();
				String incoming = prepareRequest(data);
				StringEntity se =new StringEntity(incoming);
				se.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
				// Turning off Expect: 100-continue sends the body at once instead of first waiting
				// for the server to accept the headers.
				postRequest.getParams().setParameter("http.protocol.expect-continue", false);
				postRequest.setEntity(se);
				postRequest.setHeader("key",key);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// Both the connect timeout and the read timeout are 60000 ms, so a silent server
				// can hold this task for up to a minute at each stage.
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
				HttpResponse httpResponse = httpClient.execute(postRequest);
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader br =
				new BufferedReader(new InputStreamReader(is));
				String readLine;
				// Lines are joined with no separator, so a multi-line reply becomes one string
				// before it is compared or parsed.
				while(((readLine = br.readLine()) != null))
				{
					sb.append(readLine);
				}
				br.close();
				httpClient.getConnectionManager().shutdown();
				Log.d("response in Post method", sb.toString()+"");
				result = sb.toString();
			} 
			catch (Exception e)
			{
				// Any failure (network, timeout or encoding) becomes the literal "error", which
				// onPostExecute shows as "not connected".
				result="error";
			}
			return result;
		}
    	
    	public String prepareRequest(String[] details) throws UnsupportedEncodingException
	    {
			return "IP="+URLEncoder.encode(details[0],"UTF-8")+"&Username="+URLEncoder.encode(details[1],"UTF-8");
	    }
    	
    	/**
    	 * A plain "1", or JSON whose CODE is "1", means connected. "error", "0", non-JSON text and
    	 * JSON with CODE "0" all mean not connected.
    	 */
    	@Override
		protected void onPostExecute(String feed)
		{
			if(feed.equals("error"))
			{
				displayNotification();
			}
			else
			{
				if(feed.equals("1"))
				{
					updateNotification();
				}
				else if(feed.equals("0"))
				{
					displayNotification();
				}
				else
				{
					JSONObject json;
					try 
					{
						json = new JSONObject(feed);
						// optString returns "" when CODE is absent. Any value other than "0" or
						// "1" matches neither branch and leaves the notification unchanged.
						String responses = json.optString("CODE");
						if(responses.equals("0"))
						{
							String msg = json.optString("MSG");
							if(msg.equals("WALLED - ISG"))
							{
								displayNotification();
							}
							else if(msg.equals("WALLED - SMILE"))
							{
								displayNotification();
							}
							else
							{
								displayNotification();
							}
						}
						else if (responses.equals("1"))
						{
							updateNotification();
						}
					} 
					catch (JSONException e) 
					{
						displayNotification();
					}
				}
			}
		}
    }
}
