package com.pelronix.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Starts BaseActivity as the launcher and the user would, and reads what reached the native engine. */
public abstract class GameTestSupport
{
	static final String SKU = "com.telvator.fbecgoogfull.fullgame";

	ActivityController<BaseActivity> controller;
	BaseActivity activity;

	static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** The manifest's meta-data, as a freemium ("iap") or expansion ("expansion") build has it. */
	static Bundle metaData()
	{
		ApplicationInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
		if (info.metaData == null)
		{
			info.metaData = new Bundle();
		}
		return info.metaData;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity; the user answers the storage prompt (request 101); the SDK's queue runs. */
	BaseActivity launch(boolean grant)
	{
		controller = Robolectric.buildActivity(BaseActivity.class).setup();
		activity = controller.get();
		assertEquals(BaseActivity.LAUNCH_PERMISSIONS_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
		answerPermission(BaseActivity.LAUNCH_PERMISSIONS_REQUEST_CODE, grant);
		return activity;
	}

	void answerPermission(int requestCode, boolean grant)
	{
		if (grant)
		{
			shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		activity.onRequestPermissionsResult(requestCode, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
		idle();
	}

	BaseActivity.ERSSurfaceView surface()
	{
		ViewGroup layout = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		return (BaseActivity.ERSSurfaceView)layout.getChildAt(0);
	}

	/** The game surface's holder as the system hands it over once the surface exists. */
	static SurfaceHolder createdHolder()
	{
		final Surface surface = new Surface(new SurfaceTexture(false));
		return (SurfaceHolder)Proxy.newProxyInstance(GameTestSupport.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("getSurface") ? surface : null);
	}

	SurfaceHolder.Callback surfaceCallback()
	{
		return shadowOf(surface()).getFakeSurfaceHolder().getCallbacks().iterator().next();
	}

	BFGHelpers helpers() throws Exception
	{
		Field field = BaseActivity.class.getDeclaredField("mBFGHelpers");
		field.setAccessible(true);
		return (BFGHelpers)field.get(activity);
	}

	static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	/** What reached the native engine, each call with its values. */
	static List<String> engine()
	{
		return logs("ERSEngine::native");
	}

	/** onDestroy ends with System.exit(0), which would end the test run: the exit is refused here. */
	@SuppressWarnings("removal")
	void destroy()
	{
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			controller.destroy();
		}
		catch (SecurityException expected)
		{
		}
		finally
		{
			System.setSecurityManager(previous);
			controller = null;
		}
	}

	@After
	public void tearDown()
	{
		if (controller != null)
		{
			destroy();
		}
	}
}
