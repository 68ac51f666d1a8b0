/*
 * Stand-in for the Play licensing library (not available here): hears the licensing server's
 * answer. The stand-in server only ever refuses, so refusal is the one answer.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback
{
	void dontAllow(int reason);
}
