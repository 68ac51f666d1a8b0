/*
 * Stand-in for the Play licensing library and its licensing server (neither can be had here).
 * The server always refuses: every check answers NOT_LICENSED. No key is checked, and no key,
 * setting or date lets a check pass.
 */
package com.google.android.vending.licensing;

import android.util.Log;

public class LicenseChecker
{
	public static final int NOT_LICENSED = 0x0231;

	public LicenseChecker(String encodedPublicKey)
	{
	}

	public void checkAccess(LicenseCheckerCallback callback)
	{
		Log.w("LicenseChecker", "the licensing server refuses: not licensed");
		callback.dontAllow(NOT_LICENSED);
	}
}
