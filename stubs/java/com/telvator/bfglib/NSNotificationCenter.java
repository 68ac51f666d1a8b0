/*
 * Stand-in for the publisher's SDK (not available here): the notification hub. An observer is
 * registered with the name of its public method (the selector), which takes an NSNotification;
 * posting a name calls that method by reflection on every observer of the name.
 */
package com.telvator.bfglib;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class NSNotificationCenter
{
	private static NSNotificationCenter sDefaultCenter;

	private final List<Object[]> mObservers = new ArrayList<Object[]>();

	public static synchronized NSNotificationCenter defaultCenter()
	{
		if (sDefaultCenter == null)
		{
			sDefaultCenter = new NSNotificationCenter();
		}
		return sDefaultCenter;
	}

	/** object, as in the SDK, would limit the observer to one sender; no caller names one. */
	public synchronized void addObserver(Object observer, String selector, String name, Object object)
	{
		mObservers.add(new Object[] { observer, selector, name });
	}

	/** The SDK forgets every observer when it is torn down. */
	synchronized void removeAllObservers()
	{
		mObservers.clear();
	}

	public void postNotification(String name, Object object)
	{
		NSNotification notification = new NSNotification(name, object);
		List<Object[]> observers;
		synchronized (this)
		{
			observers = new ArrayList<Object[]>(mObservers);
		}
		for (Object[] entry : observers)
		{
			if (!name.equals(entry[2]))
			{
				continue;
			}
			try
			{
				entry[0].getClass().getMethod((String)entry[1], NSNotification.class).invoke(entry[0], notification);
			}
			catch (InvocationTargetException ex)
			{
				throw new RuntimeException(ex.getCause());
			}
			catch (ReflectiveOperationException ex)
			{
				throw new IllegalStateException("observer has no method " + entry[1] + "(NSNotification)", ex);
			}
		}
	}
}
