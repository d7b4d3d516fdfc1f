package com.alvalix.wifi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.security.NoSuchAlgorithmException;

public class LoginActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		final EditText username = (EditText) findViewById(R.id.username);
		final EditText password = (EditText) findViewById(R.id.password);
		Button login = (Button) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String user = username.getText().toString();
				String pass = password.getText().toString();
				if(user.equals(""))
				{
					Toast.makeText(LoginActivity.this, "Please enter your username", Toast.LENGTH_SHORT).show();
					return;
				}
				if(pass.equals(""))
				{
					Toast.makeText(LoginActivity.this, "Please enter your password", Toast.LENGTH_SHORT).show();
					return;
				}
				String key;
				try
				{
					key = ConnectWifi.md5(pass);
				}
				catch(NoSuchAlgorithmException e)
				{
					return;
				}
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
				editor.putString("status", "loggedin");
				editor.putString("type", "account");
				editor.putString("username", Base64.encodeToString(user.getBytes(), Base64.DEFAULT));
				editor.putString("key", key);
				editor.commit();
				Intent nextActivity = new Intent();
				nextActivity.setClass(LoginActivity.this, MainActivity.class);
				startActivity(nextActivity);
				finish();
			}
		});
	}
}
