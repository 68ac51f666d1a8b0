/*
 * Runs a native game inside an Android activity. It first asks for external-storage permission,
 * then starts the Big Fish SDK layer. When that SDK posts its continue notification, the activity
 * checks the expansion file and either starts the native engine or first shows a sideloading view.
 * Lifecycle changes, purchase outcomes, keys, touches and surface changes are passed to the native
 * side through NativeHelpers, mostly as numeric system events. Purchase handling is switched on
 * only when manifest metadata supplies an "iap" SKU, and the purchased flag is stored in shared
 * preferences. launchNativeGame calls nativeOnCreate and startNativeLoop before it creates the
 * surface view, so every surface callback arrives after both.
 */
package com.pelronix.engine;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.LFDEEJUUOAPN.GLJLQNHXCIV;
import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgScreenReceiver;
import com.telvator.bfglib.bfgpurchase.bfgPurchase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.u5104;

/**
 * Implements SideloaderView.EventListener so the sideloader can report completion or quit, and the
 * permissions callback so storage-permission answers come back to onRequestPermissionsResult.
 */
public class BaseActivity extends AppCompatActivity implements SideloaderView.EventListener, ActivityCompat.OnRequestPermissionsResultCallback
{
	private static final String TAG = "ERSEngine::BaseActivity";	
	
	/**
	 * Constant true, so the immersive-mode branches in onCreate and onWindowFocusChanged always
	 * run.
	 */
	private static final boolean USE_IMMERSIVE_MODE = true;
	
	/**
	 * Request codes travel through ActivityCompat.requestPermissions and back; they pick the
	 * dialog and toast texts and the branch taken in onRequestPermissionsResult.
	 */
	public static final int LAUNCH_PERMISSIONS_REQUEST_CODE = 101;
	public static final int GALLERY_PERMISSIONS_REQUEST_CODE = 102;
	
	private ERSSurfaceView mERSSurfaceView;
	private BroadcastReceiver mBFGScreenReceiver;	
	/**
	 * Kept because bfgManager.initializeWithActivity may run later, from
	 * onRequestPermissionsResult, rather than inside onCreate.
	 */
	private Bundle mSavedInstanceState;
	/**
	 * Read from the "iap" manifest metadata; null means a non-freemium build, and every billing
	 * call in the lifecycle methods is skipped.
	 */
	private String mProductSKU;
	private BFGHelpers mBFGHelpers;
	/**
	 * Makes _handleColdStart act only on its first call, so repeated continue notifications do not
	 * start the game twice.
	 */
	private boolean mCreated = false;
	/**
	 * mPaused and mStopped make the native pause and stop events go out once, and let onResume and
	 * onStart send the matching events only after them.
	 */
	private boolean mPaused = false;
	private boolean mStopped = false;
	/**
	 * Set by purchase() so that only failures of a purchase this class began are reported to
	 * native code.
	 */
	private boolean mUserTriggeredPurchase = false;
	/**
	 * Set by a restore-succeeded notification for the configured SKU, read when the restore
	 * completes, and cleared when a user id arrives.
	 */
	private boolean mPurchaseRestored = false;
	/**
	 * Expected OBB size in bytes from the "expansion" metadata; nonzero makes the game read its
	 * data from the OBB instead of the APK.
	 */
	private int mExpansionFileSize = 0;
	private SideloaderView mSideloaderView = null;
	/**
	 * mVirtualKeyboardShown tracks what showSoftKeyboard requested; mVirtualKeyboardDidShow tracks
	 * whether the layout listener actually saw the keyboard on screen.
	 */
	private boolean mVirtualKeyboardShown = false;
	private boolean mVirtualKeyboardDidShow = false;
	
	/**
	 * Loads the native libraries when the class initializes, before any NativeHelpers call; a
	 * missing library fails the class load.
	 */
	static
	{
		System.loadLibrary("bass");
		System.loadLibrary("webp");
		System.loadLibrary("nativegame");
	}	
	
	/**
	 * Builds <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb. For
	 * example, package p with versionCode 12 gives ".../Android/obb/p/main.12.p.obb". On any
	 * exception it returns an empty string.
	 */
	private String getObbPath()
	{
		String obbPath = "";
		
		try
		{
			String packageName = getPackageName();
			
			PackageInfo pInfo = getPackageManager().getPackageInfo(packageName, 0);
			String vCode = Integer.valueOf(pInfo.versionCode).toString();
			
			obbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + packageName + "/main." + vCode + "." + packageName + ".obb";
		}
		catch (Exception ex)
		{
			Log.e(TAG, "exception in getObbPath: " + ex.toString());
		}
		
		return obbPath;		
	}
	
	/**
	 * Each selector string names a public method below that takes an NSNotification. After the
	 * observers are registered, setupService starts billing; billing init then leads to a product
	 * query, and that leads to a restore attempt.
	 */
	private void initializePurchases()
	{
		Log.d(TAG, "initializePurchases");
		
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_billing_init_succeeded", "NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_productinformation", "NOTIFICATION_PURCHASE_PRODUCTINFORMATION", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_askuser", "NOTIFICATION_PURCHASE_ASKUSER", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_purchase_succeeded", "NOTIFICATION_PURCHASE_SUCCEEDED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_purchase_failed", "NOTIFICATION_PURCHASE_FAILED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_restore_succeeded", "NOTIFICATION_RESTORE_SUCCEEDED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_restore_failed", "NOTIFICATION_RESTORE_FAILED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_restore_completed", "NOTIFICATION_RESTORE_COMPLETED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_application_resigned", "bfg_app_pause", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_application_resumed", "bfg_app_resume", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_playhaven_virtual_good_promotion", "BFG_NOTIFICATION_PLACEMENT_CONTENT_START_PURCHASE", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_get_user_id_succeeded", "NOTIFICATION_PURCHASE_GETUSERID_SUCCEEDED", null);
		
		bfgPurchase.sharedInstance().setupService(bfgManager.getParentViewController());		
	}
	
	/**
	 * Registers the screen on/off receiver, which onDestroy unregisters, and tells bfgManager the
	 * activity exists. Then it reads the SKU, initializes the SDK with the saved bundle, and
	 * subscribes to the continue and main-menu notifications.
	 */
	private void launchBigfishSDK()
	{
		Log.d(TAG, "launchBigfishSDK");
		
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mBFGScreenReceiver = new bfgScreenReceiver();
		this.registerReceiver(mBFGScreenReceiver, screenFilter);	
		bfgManager.activityCreated(this);	
		
		try
		{
			// Any failure here is swallowed and leaves mProductSKU null, which makes the build
			// behave as already purchased.
			ApplicationInfo ai = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
			if (ai.metaData != null)
			{
				mProductSKU = ai.metaData.getString("iap");
			}
		}
		catch (Exception ex)
		{
			
		}
		
		bfgManager.initializeWithActivity(this, mSavedInstanceState);		
		
		// The continue notification drives _handleColdStart, the only path shown that reaches
		// launchNativeGame apart from sideloader completion.
		NSNotificationCenter.defaultCenter().addObserver(this, "_handleColdStart", "BFGPROMODASHBOARD_NOTIFICATION_CONTINUE", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "_handleMainMenuTapped", "BFGPROMODASHBOARD_NOTIFICATION_MAINMENU", null);
		
		if (mProductSKU != null)
		{
			initializePurchases();
		}
	}
	
	/**
	 * Chooses the data source (APK or OBB), maps the locale, hands paths and helpers to native
	 * code, starts its loop, installs the surface view as the content, and starts watching layouts
	 * for the soft keyboard.
	 */
	private void launchNativeGame()
	{
		Log.d(TAG, "launchNativeGame");
		
		String apkPath = getPackageResourcePath();
		boolean usingObb = false;
		
		if (mExpansionFileSize != 0)
		{
			apkPath = getObbPath();	
			usingObb = true;
		}
		
		String storagePath = getFilesDir().getAbsolutePath();
		
		// ISO3 codes map to two-letter codes; both bibliographic and terminology forms are
		// accepted. For example "deu" gives "de", while "spa" is unmatched and keeps the default
		// "en".
		String iso3 = getResources().getConfiguration().locale.getISO3Language();
		String loc = "en";
		
		if (iso3 != null)
		{
			if (iso3.equals("eng")) loc = "en"; // English
			if (iso3.equals("fre") || iso3.equals("fra")) loc = "fr"; // French
			if (iso3.equals("ger") || iso3.equals("deu")) loc = "de"; // German
			if (iso3.equals("rus")) loc = "ru";
		}
		
		Log.d(TAG, "call nativeOnCreate, apkPath = '" + apkPath + "', storagePath = '" + storagePath + "', iso3 = '" + iso3 + "', loc = '" + loc + "'");
		
		mBFGHelpers = new BFGHelpers(this);

		// The helper learns the OBB path only when the OBB is the data source; otherwise apkPath
		// is the package resource path.
		if (usingObb == true)
		{
			mBFGHelpers.setObbPath(apkPath);
		}
				
		NativeHelpers.nativeOnCreate(apkPath, storagePath, loc, mBFGHelpers, this);			
		
		Log.d(TAG, "call startNativeLoop");
		
		NativeHelpers.startNativeLoop();	
		
		final RelativeLayout activityRootView = new RelativeLayout(this);
		
		mERSSurfaceView = new ERSSurfaceView(this);
		
		activityRootView.addView(mERSSurfaceView);
		
		setContentView(activityRootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		final ViewTreeObserver observer = activityRootView.getViewTreeObserver();

	    // Runs on every global layout. It treats a gap of 100 px or more between the root view
	    // height and the visible frame height as a shown keyboard. For example, root 1080 with a
	    // frame from 0 to 700 leaves 380, so the keyboard counts as shown.
	    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public void onGlobalLayout()
			{
				Rect r = new Rect();
				
				activityRootView.getWindowVisibleDisplayFrame(r);

				int screenHeight = activityRootView.getRootView().getHeight();

				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - (r.bottom - r.top);

	            if (keypadHeight < 100)
	            {
	            	// keyboard is hidden
					onVirtualKeyboardHidden();
	            }
	            else
	            {
	            	// keyboard is shown
	            	onVirtualKeyboardShown();
	            }
			}

		};
		
		observer.addOnGlobalLayoutListener(listener);		
	}
	
	/**
	 * Event 2002 reports a failed purchase to native code; success uses 2001.
	 */
	private void onPurchaseFailed()
	{
		Log.d(TAG, "onPurchaseFailed");
		
		NativeHelpers.nativeSystemEvent(2002);		
	}
	
	/**
	 * commit() writes synchronously, so isGamePurchased returns true immediately afterwards; only
	 * then is native code told 2001.
	 */
	private void onPurchaseSucceeded()
	{
		Log.d(TAG, "onPurchaseSucceeded");
		
		SharedPreferences settings = getSharedPreferences("cached_data1", 0);	
		settings.edit().putBoolean("widescreen", true).commit();
		
		NativeHelpers.nativeSystemEvent(2001);
	}
	
	/**
	 * Only logs; a failed restore changes no state and sends nothing to native code.
	 */
	private void onRestoreFailed()
	{
		Log.d(TAG, "onRestoreFailed");			
	}
	
	/**
	 * Same effect as a purchase success: the widescreen flag is stored and event 2001 is sent.
	 */
	private void onRestoreSucceeded()
	{
		Log.d(TAG, "onRestoreSucceeded");
		
		SharedPreferences settings = getSharedPreferences("cached_data1", 0);	
		settings.edit().putBoolean("widescreen", true).commit();
		
		NativeHelpers.nativeSystemEvent(2001);
	}
	
	/**
	 * Called on every layout where no keyboard is visible. The DidShow flag limits logging and
	 * state changes to the first such layout after a real show. mVirtualKeyboardShown is cleared
	 * only when the keyboard had actually appeared, so a keyboard the user dismissed can be shown
	 * again.
	 */
	private void onVirtualKeyboardHidden()
	{
		boolean didShow = mVirtualKeyboardDidShow;
		mVirtualKeyboardDidShow = false;
		
		if (didShow == true)
		{
			Log.v(TAG, "virtual keyboard hidden");
		}
	
		if (mVirtualKeyboardShown == true && didShow == true)
		{
			Log.v(TAG, "virtual keyboard dismissed");
			mVirtualKeyboardShown = false;
		}		
	}
	
	/**
	 * Records only that the keyboard appeared; mVirtualKeyboardShown is set solely by
	 * showSoftKeyboard.
	 */
	private void onVirtualKeyboardShown()
	{
		Log.d(TAG, "virtual keyboard shown");
		mVirtualKeyboardDidShow = true;
	}
	
	/**
	 * Adds flags to the current visibility rather than replacing it, each group gated by the API
	 * level that introduced it. Any Throwable is logged so older devices do not crash.
	 */
	private void setImmersiveMode()
	{
        try
        {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                // Hide navigation bar
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
    			        
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                // Don't let the flags jump if we accidentally show the status/menu bars
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | 
                                   View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | //Do not let content resize
                                   View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;    //Do not let content resize
            }
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
            	// NOTE: this is only supported on Android 4.4+
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }            
            
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }		
		catch (Throwable e)
		{
			Log.e(TAG, "exception in setImmersiveMode: " + e.toString(), e);
		}
	}
	
	/**
	 * On first call it reads the expected expansion size. With no expansion it launches at once.
	 * Otherwise it compares the OBB's length with the expected size: expected 1000 and length 1000
	 * launches, while a missing file has length 0 and shows the sideloader instead.
	 */
	public void _handleColdStart(final NSNotification notification)
	{
		Log.d(TAG, "_handleColdStart");
		
		if (mCreated == false)
		{
			mCreated = true;
			
			mExpansionFileSize = 0;
			
			try
			{
				ApplicationInfo ai = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
				if (ai.metaData != null)
				{
					mExpansionFileSize = ai.metaData.getInt("expansion", 0);
				}			
			}
			catch (Exception ex)
			{
				
			}
			
			if (mExpansionFileSize != 0)
			{
				// we need to sideload the OBB file
				
				boolean checkOK = false;
				
				String obbPath = getObbPath();
				Log.d(TAG, "Check for expansion file: " + obbPath);
				
				try
				{
					File f = new File(obbPath);
					Log.d(TAG, "Obb size: " + f.length() + ", expected: " + mExpansionFileSize);			
					// Exact byte match is required; a partial or larger file also sends the user
					// to the sideloader.
					if (f.length() == mExpansionFileSize)
					{
						checkOK = true;
					}
				}
				catch (Exception ex)
				{
					
				}
				
				if (checkOK == true)
				{
					launchNativeGame();
				}
				else
				{
					showSideloader();
				}					
			}
			else
			{
				launchNativeGame();
			}
		}
	}
	
	/**
	 * Tells native code with event 1009 that the promo dashboard's main menu was tapped.
	 */
	public void _handleMainMenuTapped(final NSNotification notification)
	{
		Log.d(TAG, "_handleMainMenuTapped");
				
		NativeHelpers.nativeSystemEvent(1009);
	}
	
	/**
	 * The SDK is told the activity finished after super.finish(), which only schedules finishing.
	 */
	public void finish()
	{
		Log.d(TAG, "finish");
		
		super.finish();
			
		bfgManager.activityFinished(this);
	}
	
	/**
	 * Runs on the UI thread and acts only if showSoftKeyboard marked the keyboard as shown. The
	 * flag is cleared before the hide so a later show is not blocked.
	 */
	public void hideSoftKeyboard()
	{
		Log.d(TAG, "hideSoftKeyboard");
		
		final InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				if (mVirtualKeyboardShown == true && mERSSurfaceView != null)
				{
					Log.d(TAG, "hide keyboard now");
					
					mVirtualKeyboardShown = false;
					
					mgr.showSoftInput(mERSSurfaceView, 0);
					mgr.hideSoftInputFromWindow(mERSSurfaceView.getWindowToken(), 0);	
				}
				else
				{
					Log.d(TAG, "keyboard wasn't showing");
				}
			}
		};
		
		this.runOnUiThread(r);		
	}
	
	/**
	 * A freemium build is one with an SKU configured.
	 */
	protected boolean isFreemiumBuild()
	{
		return mProductSKU != null;
	}
	
	/**
	 * Without an SKU the game counts as owned; otherwise the flag stored by a purchase or restore
	 * success decides, defaulting to false.
	 */
	protected boolean isGamePurchased()
	{
		if (mProductSKU == null)
		{
			return true;
		}
		
		SharedPreferences settings = getSharedPreferences("cached_data1", 0);	
		boolean purchased = settings.getBoolean("widescreen", false);	
		
		Log.d(TAG, "isGamePurchased: " + purchased);
		
		return purchased;
	}
	
	public boolean isProblemDevice()
	{
		return false;
	}	
	
	/**
	 * Only logs; pausing billing is left to onPause.
	 */
	public void notification_application_resigned(final NSNotification notification)
	{
        Log.d(TAG, "notification_application_resigned");
	}
	
	public void notification_application_resumed(final NSNotification notification)
	{
        Log.d(TAG, "notification_application_resumed");
                
        bfgPurchase.sharedInstance().resumeUsingService();
	}
	
	/**
	 * The notification object is the product id, cast to String and completed on the SDK parent
	 * activity's UI thread.
	 */
	public void notification_askuser(final NSNotification notification)
	{
		Log.d(TAG, "notification_askuser");
		
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				bfgPurchase.sharedInstance().completePurchase((String)notification.getObject());
			}
		};
		
		bfgManager.getParentViewController().runOnUiThread(r);		
	}
	
	/**
	 * Requests details for the single configured SKU; the answer arrives in
	 * notification_productinformation.
	 */
	public void notification_billing_init_succeeded(final NSNotification notification)
	{
		Log.d(TAG, "notification_billing_init_succeeded");
	
		if (mProductSKU != null)
		{
			Log.d(TAG, "request information on " + mProductSKU);
			
			Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					List<String> prods = new ArrayList<String>();
					prods.add(mProductSKU);				
					
					bfgPurchase.sharedInstance().acquireProductInformation(prods);
				}
			};
			
			bfgManager.getParentViewController().runOnUiThread(r);				
		}		
	}
	
	/**
	 * Clears any earlier restore result so a later restore-completed reflects only restores seen
	 * after this user id.
	 */
	public void notification_get_user_id_succeeded(final NSNotification notification)
	{
		Log.d(TAG, "notification_get_user_id_succeeded");
		
		// forget any purchase restored so far
		mPurchaseRestored = false;
	}	
	
	public void notification_playhaven_virtual_good_promotion(final NSNotification notification)
	{
		Log.d(TAG, "notification_playhaven_virtual_good_promotion");
		
		// A promotion asks to start the purchase of the game.
		purchase();
	}
	
	/**
	 * The store name is compared case-insensitively, and a restore is attempted only for "Google";
	 * other stores get no automatic restore here.
	 */
	public void notification_productinformation(final NSNotification notification)
	{
		Log.d(TAG, "notification_productinformation");
		
		if (bfgPurchase.sharedInstance().getAppstoreName().equalsIgnoreCase("Google"))
		{
			bfgPurchase.sharedInstance().restorePurchase(mProductSKU);
		}		
	}
	
	/**
	 * Failures reach native code only when purchase() started the attempt; the flag is reset
	 * either way so later unsolicited failures are ignored.
	 */
	public void notification_purchase_failed(final NSNotification notification)
	{
		Log.d(TAG, "notification_purchase_failed, product id: " + notification.getObject());
		
		if (mUserTriggeredPurchase == true)
		{
			onPurchaseFailed();
		}
		
		mUserTriggeredPurchase = false;
	}
	/**
	 * A success for a different product is reported to native code as a failure, not ignored.
	 */
	public void notification_purchase_succeeded(final NSNotification notification)
	{
		String prodID = (String)notification.getObject();
		
		Log.d(TAG, "notification_purchase_succeeded, product id: " + prodID);
		
		mUserTriggeredPurchase = false;
		
		if (prodID.equalsIgnoreCase(mProductSKU))
		{
			onPurchaseSucceeded();
		}
		else
		{
			onPurchaseFailed();
		}
	}
	/**
	 * Decides the restore outcome once, at completion, from whether any matching product was
	 * restored along the way.
	 */
	public void notification_restore_completed(final NSNotification notification)
	{
		Log.d(TAG, "notification_restore_completed");
	
		if (mPurchaseRestored == true)
		{
			onRestoreSucceeded();
		}
		else
		{
			onRestoreFailed();
		}
	}
	public void notification_restore_failed(final NSNotification notification)
	{
		Log.d(TAG, "notification_restore_failed");	
	}
	/**
	 * A null product id is skipped; matching against the SKU ignores case.
	 */
	public void notification_restore_succeeded(final NSNotification notification)
	{
		Log.d(TAG, "notification_restore_succeeded");	
	
		String prodID = (String)notification.getObject();
		
		if (prodID != null && prodID.equalsIgnoreCase(mProductSKU))
		{
			mPurchaseRestored = true;
		}
	}		
	
	/**
	 * Billing flows return through activity results, so they are forwarded only when billing is
	 * active.
	 */
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
        super.onActivityResult(requestCode, resultCode, data);

        if (mProductSKU != null)
        {
            bfgPurchase.sharedInstance().handleActivityResult(requestCode, resultCode, data);
        }
    }

	/**
	 * The SDK is told the activity finished after default back handling.
	 */
	@Override
	public void onBackPressed()
	{
		Log.d(TAG, "onBackPressed");
	
		super.onBackPressed();
		bfgManager.activityFinished(this);
	}
	
	/**
	 * The listener may be called off the UI thread, so removal and launch are posted to it. A
	 * failure while removing the view is logged and the game still launches.
	 */
	@Override
	public void onCompleted()
	{
		Log.d(TAG, "SideloaderView.EventListener: onCompleted");
		
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (mSideloaderView != null)
					{
						ViewGroup parent = (ViewGroup)mSideloaderView.getParent();
						parent.removeView(mSideloaderView);
						
						mSideloaderView.dispose();
						mSideloaderView = null;
					}
				}
				catch (Exception ex)
				{
					Log.e(TAG, "exception removing sideloader view: " + ex.toString(), ex);
				}
				
				launchNativeGame();
			}
		};
		
		runOnUiThread(r);
	}
	
	/**
	 * Window features and fullscreen flags are set during creation, before any content view
	 * exists. The SDK start is deferred when a permission request is pending.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		u5104.三(this);		
		
		Log.d(TAG, "onCreate");
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		// Kept for launchBigfishSDK, which may run only after the permission answer.
		mSavedInstanceState = savedInstanceState;
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		if (USE_IMMERSIVE_MODE == true)
		{
			try
			{
				Log.v(TAG,"Enable immersive mode");

				// Reapplies immersive mode whenever the system clears the fullscreen flag, for
				// example after the user swipes the bars into view.
				getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							setImmersiveMode();
						}
					}
				});
			}
			catch (Exception ex)
			{

			}
		}		
		
		// True means a request or rationale dialog is pending, and onRequestPermissionsResult will
		// call launchBigfishSDK.
		boolean stillRequestingPermissions = requestExtendedPermissions(LAUNCH_PERMISSIONS_REQUEST_CODE);
		
		if (stillRequestingPermissions == false)
		{
			launchBigfishSDK();	
		}
		
		GLJLQNHXCIV.FDMRRWLVLDXTSW(this);
	}
	
	/**
	 * Event 1004 and stopping the native loop come first; then billing, SDK and receiver cleanup
	 * run. System.exit(0) ends the whole process after super.onDestroy().
	 */
	@Override
	protected void onDestroy()
	{
		Log.d(TAG, "onDestroy");				
		
		NativeHelpers.nativeSystemEvent(1004);
		NativeHelpers.stopNativeLoop();
		
		if (mSideloaderView != null)
		{
			mSideloaderView.onActivityStop();
		}
		
		if (mProductSKU != null)
		{
			Log.d(TAG, "Call bfgPurchase.cleanupService");
			bfgPurchase.sharedInstance().cleanupService();			
		}		
		
		bfgManager.destroy();
		
		if (mBFGScreenReceiver != null)
		{
			unregisterReceiver(mBFGScreenReceiver);
			mBFGScreenReceiver = null;   	
		}
		
		super.onDestroy();
		System.exit(0);
	}
	

	
	/**
	 * While the sideloader is showing, native code has not been started by this flow, so only the
	 * sideloader is paused. Otherwise events 1007 and 1001 go out once per pause.
	 */
	@Override
	protected void onPause()
	{
		Log.d(TAG, "onPause");		
		
		if (mPaused == false && mSideloaderView == null)
		{
			mPaused = true;
		
			NativeHelpers.nativeSystemEvent(1007);
			NativeHelpers.nativeSystemEvent(1001);		
		}
		
		if (mSideloaderView != null)
		{
			mSideloaderView.onActivityPause();
		}
		
		if (mProductSKU != null)
		{
			Log.d(TAG, "Call bfgPurchase.stopUsingService");
			bfgPurchase.sharedInstance().stopUsingService();
		}
		
		bfgManager.pause(this);		
		
		super.onPause();
	}
	
	/**
	 * Removes the sideloader on the UI thread and then finishes the activity instead of launching
	 * the game.
	 */
	@Override
	public void onQuit()
	{
		Log.d(TAG, "SideloaderView.EventListener: onQuit");		
		
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (mSideloaderView != null)
					{
						ViewGroup parent = (ViewGroup)mSideloaderView.getParent();
						parent.removeView(mSideloaderView);
						
						mSideloaderView.dispose();
						mSideloaderView = null;
					}
				}
				catch (Exception ex)
				{
					Log.e(TAG, "exception removing sideloader view: " + ex.toString(), ex);
				}
				
				finish();
			}
		};
		
		runOnUiThread(r);
	}
	
	/**
	 * An empty result array counts as denied, which is how a cancelled request arrives; any single
	 * non-granted entry also counts as denied. For example, {GRANTED, DENIED} gives denied.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults)
	{
		// check if permission denied
		boolean permissionDenied = true;
		
		if (grantResults.length > 0)
		{
			// there were results
			permissionDenied = false;
			
			for (int i = 0; i < grantResults.length; i++)
			{
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
				{
					permissionDenied = true;
				}
			}
		}
		
		Log.d(TAG, "onRequestPermissionsResult, requestCode: " + requestCode + ", permissions: " + permissions + ", denied: " + permissionDenied);
		
		switch (requestCode)
		{
			// Both outcomes start the SDK; a denial only adds a toast. startUsingService is called
			// here because onStart ran while mProductSKU was still null and skipped it.
			case LAUNCH_PERMISSIONS_REQUEST_CODE:
			{
				if(permissionDenied == false)
				{
					Log.d(TAG, "permissions granted");
	
					launchBigfishSDK();
					
					if (mProductSKU != null)
					{
						Log.d(TAG, "Call bfgPurchase.startUsingService");
						bfgPurchase.sharedInstance().startUsingService();				
					}						
				}
				else
				{
					Log.d(TAG, "permissions denied");
					
					final boolean bRequestedPermissionsRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE); 
													
					//Our code to handle permission results.  
					Runnable r = new Runnable() {  
						 @Override  
						 public void run() {  
							 // After a denial, shouldShowRequestPermissionRationale returning
							 // false is read as "don't ask again", so the toast points to the
							 // system settings.
							 if (bRequestedPermissionsRationale == false)
							 {
								 Toast.makeText(getApplicationContext(), "Go to the Applications Manager and enable the Storage permission for this game in order to play it.", Toast.LENGTH_LONG).show();
							 }
							 else
							 {
								 Toast.makeText(getApplicationContext(), "You must enable this permission to play the game.", Toast.LENGTH_LONG).show();
							 }
						 }  
					};  					
					
					runOnUiThread(r);  
					
					launchBigfishSDK();
					
					if (mProductSKU != null)
					{
						Log.d(TAG, "Call bfgPurchase.startUsingService");
						bfgPurchase.sharedInstance().startUsingService();				
					}						
				}
			}
			break;
			
			case GALLERY_PERMISSIONS_REQUEST_CODE:
			{
				if (permissionDenied == false)
				{
					Log.d(TAG, "permissions granted");
					
					// Saving to the gallery goes ahead only if the native game has started and
					// created mBFGHelpers.
					if (mBFGHelpers != null)
					{
						mBFGHelpers.saveImageToGalleryInternal();
					}
				}
				else
				{
					Log.d(TAG, "permissions denied");
					
					final boolean bRequestedPermissionsRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE); 
													
					//Our code to handle permission results.  
					Runnable r = new Runnable() {  
						 @Override  
						 public void run() {  
							 if (bRequestedPermissionsRationale == false)
							 {
								 Toast.makeText(getApplicationContext(), "Go to the Applications Manager and enable the Storage permission for this game in order to save an image to your photos.", Toast.LENGTH_LONG).show();
							 }
							 else
							 {
								 Toast.makeText(getApplicationContext(), "You must enable this permission to save an image to your photos.", Toast.LENGTH_LONG).show();
							 }
						 }  
					};  					
					
					runOnUiThread(r);  					
				}
			}
			break;
		}
	}
	
	/**
	 * Events 1002 and 1006 are sent only after a pause that sent 1007/1001. onWindowFocusChanged
	 * sends the same pair on each focus gain, so native code can receive them twice.
	 */
	@Override
	protected void onResume()
	{
		Log.d(TAG, "onResume");				
		
		super.onResume();
		
		bfgManager.resume(this);
		
		if (mProductSKU != null)
		{
			Log.d(TAG, "Call bfgPurchase.resumeUsingService");
			bfgPurchase.sharedInstance().resumeUsingService();
		}
		
		if (mSideloaderView != null)
		{
			mSideloaderView.onActivityResume();
		}
		
		if (mPaused == true)
		{
			mPaused = false;
			
			NativeHelpers.nativeSystemEvent(1002);
			NativeHelpers.nativeSystemEvent(1006);
		}
	}
	
	/**
	 * Event 1000 is sent only after onStop sent 1003.
	 */
	@Override
	protected void onStart()
	{
        Log.d(TAG, "onStart");
    
        super.onStart();
    
        if (mProductSKU != null)
        {
            Log.d(TAG, "Call bfgPurchase.startUsingService");
            bfgPurchase.sharedInstance().startUsingService();
        }
	
		if (mSideloaderView != null)
		{
			mSideloaderView.onActivityStart();
		}
		
        if (mStopped == true)
        {
            mStopped = false;
        
            NativeHelpers.nativeSystemEvent(1000);
        }	
	}
	
	/**
	 * While the sideloader is showing, no stop event goes to native code; the sideloader is
	 * stopped instead.
	 */
	@Override
	protected void onStop()
	{
		Log.d(TAG, "onStop");
		
        if (mStopped == false && mSideloaderView == null)
        {
            mStopped = true;
        
            NativeHelpers.nativeSystemEvent(1003);
        }
	
		if (mSideloaderView != null)
		{
			mSideloaderView.onActivityStop();
		}
		
		bfgManager.stop(this);
		
		super.onStop();
	}
	
	/**
	 * Exceptions from immersive setup or native calls are swallowed so super.onWindowFocusChanged
	 * always runs.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		try
        {
            if (USE_IMMERSIVE_MODE == true && hasFocus == true)
            {
            	setImmersiveMode();
            }
    			
            // trigger app resume events when we get focus
            if (hasFocus == true)
            {            	        	
            	NativeHelpers.nativeSystemEvent(1002);
            	NativeHelpers.nativeSystemEvent(1006);
            }
		}
		catch (Exception ex)
		{
			
		}
		
		super.onWindowFocusChanged(hasFocus);
	}	
	
	/**
	 * The flag is set before the runnable is posted so any failure notification counts as
	 * user-triggered. A false return from beginPurchase, or a missing SKU, reports failure at
	 * once.
	 */
	public void purchase()
	{
		if (mProductSKU != null)
		{
			Log.d(TAG, "purchase " + mProductSKU);
				
			mUserTriggeredPurchase = true;
				
			Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					if(bfgPurchase.sharedInstance().beginPurchase(mProductSKU) == false)
					{
						onPurchaseFailed();
					}
				}
			};
			
			bfgManager.getParentViewController().runOnUiThread(r);	
		}
		else
		{
			Log.d(TAG, "purchase: no product configured");
			
			onPurchaseFailed();
		}
	}
	
	/**
	 * Returns true when a permission request or rationale dialog is now pending and false when
	 * storage access is already granted. requestCode chooses the dialog text and is returned to
	 * onRequestPermissionsResult.
	 */
	public boolean requestExtendedPermissions(final int requestCode)
	{
		boolean permissionRequested = false;
		
	    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
	    {
	        // Should we show an explanation?
	        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{	
	        	// The dialog has only an Ok button, which re-requests with the same code; touching
	        	// outside does not dismiss it.
	        	Runnable r = new Runnable() {  
					 @Override  
					 public void run() {  
						 AlertDialog.Builder adb = new AlertDialog.Builder(BaseActivity.this);
							
						 Log.d(TAG, "message user about permissions");
							
						 adb.setTitle("Permission required");
							
						 if (requestCode == GALLERY_PERMISSIONS_REQUEST_CODE)
						 {
							 adb.setMessage("You must enable this permission to save images to your photos.");
						 }
						 else
						 {
							 adb.setMessage("You must enable this permission to play the game.");							 
						 }
							
						 adb.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
		
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// when the user closes the dialog, we try to request permissions again
								ActivityCompat.requestPermissions(BaseActivity.this,
				                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				                        requestCode);	
							}
						});
						 
						AlertDialog dialog = adb.create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					 }  
				};  					
				
				runOnUiThread(r); 
				
				permissionRequested = true;
	        }
	        else 
			{
	            // No explanation needed, we can request the permission. 

	            Log.d(TAG, "request permissions");
	            
	            ActivityCompat.requestPermissions(this,
	                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                    requestCode);
	            
	            permissionRequested = true;
	        }
	    }		
	    else
	    {
	    	// we already have access to the storage
	    	// so we can continue launching the app
	    }
	    
	    return permissionRequested;
	}
	
	/**
	 * Checked twice: once on the calling thread and again on the UI thread, so two queued
	 * runnables still create a single view. addContentView puts it over any existing content, full
	 * size.
	 */
	public void showSideloader()
	{
		try
		{
			if(mSideloaderView == null)
			{
				Log.d(TAG, "show sideloader");				
				
				Runnable r = new Runnable()
				{
					@Override
					public void run()
					{
						if (mSideloaderView == null)
						{
							// The expected size is passed to the sideloader; this activity is its
							// listener, so onCompleted or onQuit removes it.
							mSideloaderView = new SideloaderView(BaseActivity.this, mExpansionFileSize);
							mSideloaderView.setEventListener(BaseActivity.this);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
							addContentView(mSideloaderView, layoutParams);							
						}
					}
				};
				
				runOnUiThread(r);
			}
			else
			{
				Log.d(TAG, "sideloader already showing");
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "exception in showSideloader: " + ex.toString(), ex);
		}
		catch (Error er)
		{
			Log.e(TAG, "error in showSideloader: " + er.toString(), er);
		}
	}
	
	/**
	 * Sets the flag, shows the keyboard for the surface view and gives that view focus so its
	 * input connection receives text.
	 */
	public void showSoftKeyboard()
	{
		Log.d(TAG, "showSoftKeyboard");
		
		final InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				if (mVirtualKeyboardShown == false && mERSSurfaceView != null)
				{
					Log.d(TAG, "show keyboard now");
					
					mVirtualKeyboardShown = true;
					mgr.showSoftInput(mERSSurfaceView, 0);
					mERSSurfaceView.requestFocus();
				}
				else
				{
					Log.d(TAG, "keyboard is already showing");
				}
			}
		};		
		
		this.runOnUiThread(r);
	}
	
	/**
	 * Passes surface lifecycle, touches and keys to native code; text typed on the soft keyboard
	 * arrives through TextInputConnection.
	 */
	class ERSSurfaceView extends SurfaceView implements SurfaceHolder.Callback
	{	
		private SurfaceHolder mHolder;

		public ERSSurfaceView(Context context)
		{
			super(context);
			init();		
		}

		public ERSSurfaceView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			init();
		}
		
		/**
		 * The surface is made focusable, including in touch mode, so it can take key events and
		 * the soft keyboard's input connection.
		 */
		private void init()
		{
			mHolder = getHolder();
			mHolder.addCallback(this);
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
			setFocusable(true);
			setFocusableInTouchMode(true);
			requestFocus();
		}
		
		/**
		 * Asks for plain text with the password variation and no suggestions.
		 * IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening a full-screen editor over the
		 * game in landscape.
		 */
		@Override
		public InputConnection onCreateInputConnection(EditorInfo outAttrs)
		{
			// IME_FLAG_NO_EXTRACT_UI (Immersive mode)
			outAttrs.initialCapsMode = 0;
			outAttrs.initialSelStart = -1;
			outAttrs.initialSelEnd = -1;
			outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
			
			return onLoadInputConnection();
		}
		
		/**
		 * Key-down is sent as code 42 and key-up as 43. Back and gamepad keys A through MODE are
		 * reported as consumed; other keys return false.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			NativeHelpers.nativeKeyEvent(42, keyCode, event.getUnicodeChar());
			
			return (keyCode == KeyEvent.KEYCODE_BACK || (keyCode >= KeyEvent.KEYCODE_BUTTON_A && keyCode <= KeyEvent.KEYCODE_BUTTON_MODE));
		}
		
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
			NativeHelpers.nativeKeyEvent(43, keyCode, event.getUnicodeChar());		
		
			return (keyCode == KeyEvent.KEYCODE_BACK || (keyCode >= KeyEvent.KEYCODE_BUTTON_A && keyCode <= KeyEvent.KEYCODE_BUTTON_MODE));
		}
		
		protected InputConnection onLoadInputConnection()
		{
			return new TextInputConnection(this);
		}
	
		/**
		 * Codes 0–6 stand for the mapped actions, and unmapped actions send -1. Every pointer is
		 * reported with the same action code, so when a second finger lands both pointers are sent
		 * with 5, not only the new one.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			MotionEvent copyEvent = MotionEvent.obtain(event);
			int action = -1;
			
			switch (copyEvent.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
					action = 0;
					break;
				
				case MotionEvent.ACTION_UP:
					action = 1;
					break;
				
				case MotionEvent.ACTION_MOVE:
					action = 2;
					break;
				
				case MotionEvent.ACTION_CANCEL:
					action = 3;
					break;
				
				case MotionEvent.ACTION_POINTER_DOWN:
					action = 5;
					break;
				
				case MotionEvent.ACTION_POINTER_UP:
					action = 6;
					break;
				
				case MotionEvent.ACTION_OUTSIDE:
					action = 4;
					break;
			}
			
			int pointerCount = copyEvent.getPointerCount();
			
			for (int i = 0; i < pointerCount; i++)
			{
				NativeHelpers.nativeTouchEvent(action, copyEvent.getPointerId(i), copyEvent.getX(i), copyEvent.getY(i));
			}			
			
			return true;
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			Log.d(TAG, "surfaceChanged, w=" + width + ", h=" + height);

			// Width and height are the new surface size in pixels.
			NativeHelpers.nativeResizeWindow(width, height);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			Log.d(TAG, "surfaceCreated");	
			
			NativeHelpers.nativeSetSurface(holder.getSurface());
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			Log.d(TAG, "surfaceDestroyed");		
		
			// Null tells native code the surface is gone before the system releases it.
			NativeHelpers.nativeSetSurface(null);
		}
		
		/**
		 * A minimal connection (the second argument false means no full editor) that turns
		 * committed characters and backspaces into native key events.
		 */
		private class TextInputConnection extends BaseInputConnection
		{		
			public TextInputConnection(ERSSurfaceView surface)
			{
				super(surface, false);
			}

			/**
			 * Each character is posted as its own key-down, code 42 with key code 1 and the
			 * character, with no matching key-up. For example, "ab" posts two events in order.
			 * Returning false reports the text as not committed by this connection.
			 */
			@Override
			public boolean commitText(final CharSequence text, int newCursorPosition)
			{
				int len = text.length();
				
				for (int i = 0; i < len; i++)
				{
					final char unicodeChar = text.charAt(i);
					
					Runnable r = new Runnable()
					{
						@Override
						public void run()
						{
							NativeHelpers.nativeKeyEvent(42, 1, unicodeChar);
						}
					};
					
					runOnUiThread(r);
				}
				
				return false;
			}

			/**
			 * Any positive beforeLength sends one DEL down/up pair carrying character 8. For
			 * example, deleting 3 characters still sends a single pair.
			 */
			@Override
			public boolean deleteSurroundingText(int beforeLength, int afterLength)
			{
				if (beforeLength > 0)
				{
					Runnable r1 = new Runnable() {
						@Override
						public void run()
						{
							NativeHelpers.nativeKeyEvent(42, KeyEvent.KEYCODE_DEL, 8);
						}
					};
					
					runOnUiThread(r1);
					
					Runnable r2 = new Runnable() {
						@Override
						public void run()
						{
							NativeHelpers.nativeKeyEvent(43, KeyEvent.KEYCODE_DEL, 8);
						}
					};
					
					runOnUiThread(r2);					
				}
				
				return super.deleteSurroundingText(beforeLength, afterLength);
			}

			@Override
			public ExtractedText getExtractedText(ExtractedTextRequest request, int flags)
			{
				// Always reports empty text, so the keyboard has no existing text to show or edit.
				ExtractedText et = new ExtractedText();
				et.text = "";
						
				return et;
			}

			@Override
			public boolean performEditorAction(int actionCode)
			{
				return super.performEditorAction(actionCode);
			}

			@Override
			public boolean sendKeyEvent(KeyEvent event)
			{
				return super.sendKeyEvent(event);
			}

			/**
			 * Composing text is dropped, so only committed text reaches native code.
			 */
			@Override
			public boolean setComposingText(CharSequence text, int newCursorPosition)
			{
				return false;
			}
		}
	}	
}
