/*
 * The screen shown while the expansion file (OBB) is missing. It runs the download through the
 * downloader library with GoogleDownloaderService: it starts the service if required, is the
 * service's client while the activity is started, shows each state and the progress, and tells
 * its listener when the download completed or the player chose Quit.
 */
package com.pelronix.engine;

import android.content.Context;
import android.graphics.Color;
import android.os.Messenger;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

/**
 * The downloader library calls back into this view through IDownloaderClient: onServiceConnected
 * once the stub is bound, then onDownloadStateChanged and onDownloadProgress as the download runs,
 * all of which update the views built in the constructor.
 */
public class SideloaderView extends RelativeLayout implements IDownloaderClient
{
	private static final String TAG = "ERSEngine::SideloaderView";

	public interface EventListener
	{
		void onCompleted();
		void onQuit();
	}

	private EventListener mEventListener;
	private TextView mStatusText;
	private ProgressBar mProgressBar;
	/**
	 * Stays null when no download was needed, so the lifecycle methods then have nothing to
	 * connect or disconnect; dispose also sets it back to null.
	 */
	private IStub mDownloaderClientStub;

	public SideloaderView(Context context, int expansionFileSize)
	{
		super(context);

		setBackgroundColor(Color.BLACK);

		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		column.setPadding(48, 48, 48, 48);

		mStatusText = new TextView(context);
		mStatusText.setTextColor(Color.WHITE);
		mStatusText.setGravity(Gravity.CENTER);
		mStatusText.setText("Preparing to download the game data");
		column.addView(mStatusText);

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// A first guess for the bar's scale; each progress update replaces it with the total the
		// service reports.
		mProgressBar.setMax(expansionFileSize);
		column.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button quit = new Button(context);
		quit.setText("Quit");
		quit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mEventListener != null)
				{
					mEventListener.onQuit();
				}
			}
		});
		column.addView(quit);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(column, params);

		// When the expansion file is already present, no service client is made at all and
		// completion is reported through the same state path a finished download takes.
		if (DownloaderClientMarshaller.startDownloadServiceIfRequired(context, GoogleDownloaderService.class) == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
		{
			// The listener is set right after construction: tell it once the view is attached.
			post(new Runnable()
			{
				@Override
				public void run()
				{
					// Going through onDownloadStateChanged gives the same status text and the same
					// onCompleted call as a real completion.
					onDownloadStateChanged(STATE_COMPLETED);
				}
			});
		}
		else
		{
			// The stub is connected here already, so the first onActivityStart connects it once
			// more.
			mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, GoogleDownloaderService.class);
			mDownloaderClientStub.connect(context);
		}
	}

	public void setEventListener(EventListener listener)
	{
		mEventListener = listener;
	}

	/**
	 * The activity must forward onStart and onStop here; the stub is the only thing these hooks
	 * act on.
	 */
	public void onActivityStart()
	{
		if (mDownloaderClientStub != null)
		{
			mDownloaderClientStub.connect(getContext());
		}
	}

	// The download goes on while the activity is paused: only start and stop change the connection.
	public void onActivityResume()
	{
	}

	public void onActivityPause()
	{
	}

	public void onActivityStop()
	{
		if (mDownloaderClientStub != null)
		{
			mDownloaderClientStub.disconnect(getContext());
		}
	}

	/**
	 * Disconnects first, then drops both references, so later Quit clicks or completion states no
	 * longer reach the old listener.
	 */
	public void dispose()
	{
		onActivityStop();
		mDownloaderClientStub = null;
		mEventListener = null;
	}

	@Override
	public void onServiceConnected(Messenger m)
	{
		Log.d(TAG, "connected to the download service");
		// Hands the service this client's messenger, which is how state and progress messages find
		// their way back to this view.
		DownloaderServiceMarshaller.CreateProxy(m).onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState)
	{
		Log.d(TAG, "download state " + newState);

		// FETCHING_URL and CONNECTING share one message; any state not listed here falls to the
		// default text.
		switch (newState)
		{
			case STATE_IDLE:
				mStatusText.setText("Waiting for the download to start");
				break;
			case STATE_FETCHING_URL:
			case STATE_CONNECTING:
				mStatusText.setText("Connecting to the download server");
				break;
			case STATE_DOWNLOADING:
				mStatusText.setText("Downloading the game data");
				break;
			case STATE_PAUSED_NETWORK_UNAVAILABLE:
				mStatusText.setText("Download paused: no network connection");
				break;
			case STATE_FAILED_UNLICENSED:
				mStatusText.setText("Download failed: this copy of the game is not licensed");
				break;
			case STATE_COMPLETED:
				mStatusText.setText("Download complete");
				// Only COMPLETED calls the listener; every other state leaves the screen up, with
				// Quit as the way out.
				if (mEventListener != null)
				{
					mEventListener.onCompleted();
				}
				break;
			default:
				mStatusText.setText("Download failed");
				break;
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress)
	{
		// The library's long totals are cast to int; setting the max on each update keeps the bar
		// in step with the reported total rather than the size passed in.
		mProgressBar.setMax((int)progress.mOverallTotal);
		mProgressBar.setProgress((int)progress.mOverallProgress);
	}
}
