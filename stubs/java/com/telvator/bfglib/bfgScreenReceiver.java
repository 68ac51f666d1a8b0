/*
 * Stand-in for the publisher's SDK (not available here): hears the screen go on and off.
 */
package com.telvator.bfglib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class bfgScreenReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d("bfgScreenReceiver", "screen event: " + intent.getAction());
	}
}
