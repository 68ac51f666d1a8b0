/*
 * Stand-in for the publisher's SDK (not available here): the newsletter sign-up, a dialog with
 * an e-mail field. Send with an address marks the newsletter sent, in the app's preferences.
 */
package com.telvator.bfglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

public class bfgSplash
{
	public static void displayNewsletter(final Activity activity)
	{
		final EditText email = new EditText(activity);
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		email.setHint("E-mail address");
		new AlertDialog.Builder(activity)
			.setTitle("Newsletter")
			.setMessage("Sign up for news of our games.")
			.setView(email)
			.setPositiveButton("Send", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String address = email.getText().toString().trim();
					Log.d("bfgSplash", "newsletter address: " + address);
					if (address.length() > 0)
					{
						activity.getSharedPreferences("bfgSplash", 0).edit().putBoolean("newsletter_sent", true).commit();
					}
				}
			})
			.setNegativeButton("Cancel", null)
			.show();
	}

	public static boolean getNewsletterSent()
	{
		return bfgManager.getParentViewController().getSharedPreferences("bfgSplash", 0).getBoolean("newsletter_sent", false);
	}
}
