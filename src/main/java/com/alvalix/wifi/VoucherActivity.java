/*
 * Takes a voucher code, refuses an empty one with a toast, and saves it through MainActivity.logIn
 * as a "voucher" login with an empty key, which replaces any key left from an earlier account
 * login.
 */
package com.alvalix.wifi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class VoucherActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher);
		final EditText voucher = (EditText) findViewById(R.id.voucher);
		Button login = (Button) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String code = voucher.getText().toString();
				if(code.equals(""))
				{
					Toast.makeText(VoucherActivity.this, "Please enter your voucher code", Toast.LENGTH_SHORT).show();
					return;
				}
				// The code is saved as typed; ConnectWifiTest shows that the service sends its MD5
				// as the username.
				MainActivity.logIn(VoucherActivity.this, "voucher", code, "");
			}
		});
	}
}
