/*
 * Stand-in for the APK expansion downloader library (not available here): sends a client's
 * requests to the download service through its Messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller
{
	public static final int MSG_REQUEST_CLIENT_UPDATE = 6;

	public static IDownloaderService CreateProxy(final Messenger service)
	{
		return new IDownloaderService()
		{
			@Override
			public void onClientUpdated(Messenger clientMessenger)
			{
				Message message = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
				message.replyTo = clientMessenger;
				try
				{
					service.send(message);
				}
				catch (RemoteException ex)
				{
					Log.e("DownloaderService", "the download service is gone", ex);
				}
			}
		};
	}
}
