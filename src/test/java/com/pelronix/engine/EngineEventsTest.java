/*
 * Checks, through the native calls logged under ERSEngine::native, that lifecycle changes, window
 * focus, a main-menu notification, back, touches, keys, soft-keyboard text and the surface
 * callbacks reach the engine as particular calls with particular values. Each test starts from a
 * launch with storage granted and a cleared log, so engine() holds only what the test's own steps
 * produced.
 */
package com.pelronix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.telvator.bfglib.NSNotificationCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineEventsTest extends GameTestSupport
{
	@Before
	public void startGame()
	{
		launch(true);
		// Without the clear, the launch's nativeOnCreate and startNativeLoop entries would lead
		// every expected list.
		ShadowLog.clear();
	}

	/**
	 * For example, events(1007, 1001) gives the two strings "nativeSystemEvent 1007" and
	 * "nativeSystemEvent 1001", in that order.
	 */
	private static List<String> events(int... codes)
	{
		List<String> list = new ArrayList<String>();
		for (int code : codes)
		{
			list.add("nativeSystemEvent " + code);
		}
		return list;
	}

	@Test
	public void lifecycleReachesTheEngineOncePerChange()
	{
		controller.pause();
		// The repeated pause adds no entries: each code is sent once per real change, and calling
		// pause or resume again in the same state sends nothing.
		controller.pause();
		assertEquals(events(1007, 1001), engine());

		ShadowLog.clear();
		controller.resume();
		controller.resume();
		assertEquals(events(1002, 1006), engine());

		ShadowLog.clear();
		controller.start();
		// Trace: start on a running activity sends nothing, pause sends 1007 and 1001, stop sends
		// 1003, the second stop sends nothing and the last start sends 1000.
		controller.pause().stop();
		controller.stop();
		controller.start();
		assertEquals(events(1007, 1001, 1003, 1000), engine());

		ShadowLog.clear();
		// Losing and regaining focus together add 1002 and 1006, and the main-menu notification
		// adds 1009.
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		NSNotificationCenter.defaultCenter().postNotification("BFGPROMODASHBOARD_NOTIFICATION_MAINMENU", null);
		assertEquals(events(1002, 1006, 1009), engine());
	}

	@Test
	public void backTellsTheSdkThatTheActivityFinished()
	{
		activity.onBackPressed();

		assertTrue(logs("bfgManager").contains("activityFinished"));
	}

	@Test
	public void touchesReachTheEngineForEveryPointer()
	{
		// Each pair is a raw action and the code the engine is expected to get; the pointer index
		// packed into POINTER_DOWN and POINTER_UP is stripped, so 5 and 6 arrive, and HOVER_MOVE
		// arrives as -1.
		int[][] actions = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_UP, 1 }, { MotionEvent.ACTION_MOVE, 2 },
				{ MotionEvent.ACTION_CANCEL, 3 }, { MotionEvent.ACTION_OUTSIDE, 4 },
				{ MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 5 },
				{ MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 6 },
				{ MotionEvent.ACTION_HOVER_MOVE, -1 } };
		MotionEvent.PointerProperties[] pointers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pointers[0].id = 3;
		pointers[1].id = 7;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 10;
		coords[0].y = 20;
		coords[1].x = 30.5f;
		coords[1].y = 40;
		List<String> expected = new ArrayList<String>();
		for (int[] action : actions)
		{
			// Every action is consumed, hover included, and each of the two pointers is sent with
			// its id (3 and 7), not its index.
			assertTrue(surface().onTouchEvent(MotionEvent.obtain(0, 0, action[0], 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0)));
			expected.add("nativeTouchEvent " + action[1] + " 3 10.0 20.0");
			expected.add("nativeTouchEvent " + action[1] + " 7 30.5 40.0");
		}
		assertEquals(expected, engine());
	}

	@Test
	public void keysReachTheEngineAndOnlyBackAndGamepadButtonsAreConsumed()
	{
		BaseActivity.ERSSurfaceView surface = surface();
		// Letter keys go to the engine with down code 42, up code 43 and their character (97 for
		// a), but return false so the system still sees them.
		assertFalse(surface.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(surface.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertTrue(surface.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(surface.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
		// One past KEYCODE_BUTTON_MODE is still sent to the engine but not consumed, which marks
		// the upper end of the consumed gamepad range.
		assertFalse(surface.onKeyDown(KeyEvent.KEYCODE_BUTTON_MODE + 1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_MODE + 1)));

		assertEquals(Arrays.asList("nativeKeyEvent 42 29 97", "nativeKeyEvent 43 29 97", "nativeKeyEvent 42 4 0",
				"nativeKeyEvent 43 96 0", "nativeKeyEvent 42 111 0"), engine());
	}

	@Test
	public void softKeyboardTextAndDeleteReachTheEngine()
	{
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		activity.showSoftKeyboard();
		assertTrue(shadowOf(imm).isSoftInputVisible());

		InputConnection connection = surface().onCreateInputConnection(new EditorInfo());
		// Each committed character becomes a single down event with key 1 and its code point (104,
		// then 233); the delete becomes one down/up pair of key 67 with character 8, whatever
		// count is asked for.
		connection.commitText("hé", 1);
		connection.deleteSurroundingText(3, 0);
		assertEquals(Arrays.asList("nativeKeyEvent 42 1 104", "nativeKeyEvent 42 1 233", "nativeKeyEvent 42 67 8", "nativeKeyEvent 43 67 8"), engine());

		activity.hideSoftKeyboard();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void theSurfaceIsHandedToTheEngine()
	{
		SurfaceHolder holder = createdHolder();
		SurfaceHolder.Callback callback = surfaceCallback();

		// Created sends the surface, changed sends only the width and height, and destroyed sends
		// null so the engine drops the surface.
		callback.surfaceCreated(holder);
		callback.surfaceChanged(holder, 0, 800, 480);
		callback.surfaceDestroyed(holder);

		assertEquals(Arrays.asList("nativeSetSurface surface", "nativeResizeWindow 800 480", "nativeSetSurface null"), engine());
	}
}
