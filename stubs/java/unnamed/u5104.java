/*
 * Stand-in for an outside class that BaseActivity calls at the start of onCreate. Nothing tells
 * what it does, so it does nothing.
 */
package unnamed;

import android.app.Activity;

public class u5104
{
	public static void 三(Activity activity)
	{
	}
}
