/*
 * Stand-in for an outside class that BaseActivity calls at the end of onCreate. Nothing tells
 * what it does, so it does nothing.
 */
package com.LFDEEJUUOAPN;

import android.app.Activity;

public class GLJLQNHXCIV
{
	public static void FDMRRWLVLDXTSW(Activity activity)
	{
	}
}
