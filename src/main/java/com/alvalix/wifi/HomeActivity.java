/*
 * The launch screen for users who are not logged in. If the saved status is "loggedin" with a type
 * set, it forwards straight to MainActivity and finishes. Otherwise it clears the connection
 * notification now and again 15 s later. It plays an intro animation that ends by fading in
 * linearlayout22, and its three image buttons open the login, voucher and hotspot screens.
 * loggedOut tells onPause and onDestroy whether to clear the notification again.
 */
package com.alvalix.wifi;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends Activity implements Animation.AnimationListener 
{
	Animation animFadein;
	LinearLayout iv2;
	/**
	 * Points at the current screen from onCreate until finish() sets it back to null.
	 */
	public static HomeActivity instance = null;
	private NotificationManager mNotificationManager;
    /**
     * Same ID that ConnectWifi posts under, so cancelling it here removes that service's
     * notification.
     */
    private int notificationID = 100;
    boolean clear = false;
    /**
     * Holds the single delayed cancel task. It is cancelled on navigation or destroy, so the task
     * does not run after the user moves on.
     */
    Timer timers = new Timer();
    /**
     * Stays true unless onCreate forwards a logged-in user. Only then do onPause and onDestroy
     * leave the notification in place.
     */
    boolean loggedOut= true;
    private Handler mHandler= new Handler();
    
    public void onAttachedToWindow()
    {
    	super.onAttachedToWindow();
    	this.getWindow().setFormat(PixelFormat.RGBA_8888);
    }
    

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = HomeActivity.this;
		clear = false;
		loggedOut = true;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String status = prefs.getString("status","");
		String type = prefs.getString("type","");
		// Both a "loggedin" status and a non-empty type are needed. Either one alone keeps the
		// user on this screen.
		if(status.equals("loggedin") && !type.equals(""))
		{
			loggedOut=false;
			Intent nextActivity = new Intent();
			nextActivity.setClass(HomeActivity.this, MainActivity.class);
			startActivity(nextActivity);
			finish();
		}
		else
		{
			cancelNotification();
			if(!clear)
			{
				// A second cancel runs 15000 ms later on the Timer thread, clearing a notification
				// the service may have posted in the meantime.
				timers.schedule(new TimerTask(){public void run(){cancelNotification();}}, 15*1000);
				clear = true;
			}
		}
		setContentView(R.layout.activity_home);
		try
        {
            // With no extras, getExtras() returns null and throws here. The catch then runs the
            // animation, so only an explicit "no" skips it.
            String promo = getIntent().getExtras().getString("anim");
            if(promo.equals("no"))
            {
               iv2 = (LinearLayout) findViewById(R.id.linearlayout22);
               iv2.setVisibility(LinearLayout.VISIBLE);
            }
            else
            {
            	StartAnimations();
            }
        }
        catch (Exception e)
        {
        	StartAnimations();
        }
		ImageView image1 = (ImageView) findViewById(R.id.imageView1);
		image1.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				try
				{
					// Cancelling stops the pending 15 s notification clear from running after this
					// screen is left.
					timers.cancel();
				}
				catch(Exception e)
				{
				
				}
				Intent nextActivity = new Intent();
				nextActivity.setClass(HomeActivity.this, LoginActivity.class);
				startActivity(nextActivity);
				HomeActivity.this.overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
			}
		});
		ImageView image2 = (ImageView) findViewById(R.id.imageView2);
		image2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				try
				{
					timers.cancel();
				}
				
				catch(Exception e)
				{
				
				}
				
				Intent nextActivity = new Intent();
				nextActivity.setClass(HomeActivity.this, VoucherActivity.class);
				startActivity(nextActivity);
				HomeActivity.this.overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
			}
		});
		ImageView image3 = (ImageView) findViewById(R.id.imageView3);
		image3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{
					timers.cancel();
				}
				catch(Exception e)
				{
				
				}
				Intent nextActivity = new Intent();
				nextActivity.setClass(HomeActivity.this, HotspotActivity.class);
				startActivity(nextActivity);
				HomeActivity.this.overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
			}
		});
	}
	

	@Override
	protected void onPause()
	
	{
		super.onPause();
		try
        {
	        // Skipped for a logged-in user who was forwarded, so their connection notification
	        // survives.
	        if(loggedOut)
	        {
	        	cancelNotification();
	        }
        }
        catch(Exception ee)
        {
        	
        }
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		timers.cancel();
		try
        {
	       if(loggedOut)
	       {
        		cancelNotification();
	       }
        }
        catch(Exception ee)
        {
        	
        }
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
	
	@Override
	public void finish()
	{
		  // Clearing the static reference here means any code checking instance sees null once the
		  // screen has finished.
		  super.finish();
		  instance = null;
    }
	
	protected void cancelNotification()
	{
		Log.i("home", "notification");
		try
		{
	        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        mNotificationManager.cancel(notificationID);
		}
		catch(Exception e)
		{
			Log.i("home", "cannot");
		}
    }
	
	/**
	 * Fades the whole layout with the alpha animation and moves the logo with translate. Only the
	 * logo animation has a listener, so its end triggers the fade-in of linearlayout22.
	 */
	private void StartAnimations() 
	{
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		anim.reset();
		RelativeLayout l=(RelativeLayout) findViewById(R.id.full);
		l.clearAnimation();
		l.startAnimation(anim);
		anim = AnimationUtils.loadAnimation(this, R.anim.translate);
		anim.reset();
		ImageView iv = (ImageView) findViewById(R.id.logoconnect);
		iv.clearAnimation();
		anim.setAnimationListener(this);
		iv.startAnimation(anim);
	}
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Waits 50 ms after the logo animation ends, then shows and fades in linearlayout22. Any
		// failure, such as a missing view, is swallowed.
		mHandler.postDelayed(new Runnable()
	       {
	           public void run()
	           {
	        	   try
	        	   {
	        		   iv2 = (LinearLayout) findViewById(R.id.linearlayout22);
		               animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
		               iv2.setVisibility(LinearLayout.VISIBLE);
		               iv2.startAnimation(animFadein);
	        	   }
	        	   catch(Exception e)
	        	   {
	        	   
	        	   }
	           
	      }
		}, 50L);
	}
	@Override
	public void onAnimationRepeat(Animation animation) 
	{
	}
	@Override
	public void onAnimationStart(Animation animation) 
	{
	} 
}
