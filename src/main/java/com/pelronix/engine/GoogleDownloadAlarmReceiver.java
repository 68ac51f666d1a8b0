/*
 * Receives the downloader's alarm and asks the expansion-file downloader library to start
 * GoogleDownloaderService if a download is still required.
 */
package com.pelronix.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class GoogleDownloadAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		DownloaderClientMarshaller.startDownloadServiceIfRequired(context, GoogleDownloaderService.class);
	}
}
