/*
 * Stand-in for the APK expansion downloader library's service (not available here). Before a
 * download it checks the app's licence; the licensing server's stand-in always refuses, so the
 * service reports the unlicensed failure to its client and stops. Its subclass supplies the
 * public key, the salt and the name of the alarm receiver.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public abstract class DownloaderService extends Service
{
	private int mState = IDownloaderClient.STATE_IDLE;
	private Messenger mClient;

	private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE)
			{
				mClient = msg.replyTo;
				sendState();
			}
		}
	});

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent)
	{
		return mServiceMessenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId)
	{
		setState(IDownloaderClient.STATE_FETCHING_URL);
		new LicenseChecker(getPublicKey()).checkAccess(new LicenseCheckerCallback()
		{
			@Override
			public void dontAllow(int reason)
			{
				setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	private void setState(int state)
	{
		mState = state;
		sendState();
	}

	private void sendState()
	{
		if (mClient != null)
		{
			try
			{
				mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
			}
			catch (RemoteException ex)
			{
				mClient = null;
			}
		}
	}
}
