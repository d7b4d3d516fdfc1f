/*
 * Reads a username and password, refuses either one when empty with a short toast, and passes the
 * username with the MD5 of the password to MainActivity.logIn, which saves them as an "account"
 * login and opens the logged-in screen.
 */
package com.alvalix.wifi;

import android.app.Activity;
import android.os.Bundle;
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
				// Only the empty string is refused; a field of spaces passes and is saved as
				// typed.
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
					// Only the digest leaves this screen; if the algorithm is missing, the click
					// ends with no message and nothing saved.
					key = ConnectWifi.md5(pass);
				}
				catch(NoSuchAlgorithmException e)
				{
					return;
				}
				MainActivity.logIn(LoginActivity.this, "account", user, key);
			}
		});
	}
}
