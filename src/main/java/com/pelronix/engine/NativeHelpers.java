/*
 * The calls that the Java shell makes into the native game. Their bodies live in the native
 * library "nativegame", which BaseActivity loads.
 */
package com.pelronix.engine;

import android.view.Surface;

public class NativeHelpers
{
	public static native void nativeOnCreate(String apkPath, String storagePath, String loc, BFGHelpers helpers, BaseActivity activity);

	public static native void startNativeLoop();

	public static native void stopNativeLoop();

	public static native void nativeSystemEvent(int event);

	public static native void nativeKeyEvent(int action, int keyCode, int unicodeChar);

	public static native void nativeTouchEvent(int action, int pointerId, float x, float y);

	public static native void nativeResizeWindow(int width, int height);

	public static native void nativeSetSurface(Surface surface);
}
