/*
 * Robolectric tests of the floating icon SuperFloatView, its left menu and the SuperFloatRightView
 * window, driven by synthetic touch events. Every menu callback appends its name to clicks, so
 * each test compares the exact order of calls. Windows are read from the shadow window manager to
 * see which views are currently added. Time-based behaviour, such as the glide to the edge and the
 * menu's delayed close, is advanced by idling the main looper for a given duration or by sleeping.
 */
package com.mellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mellerel.presenter.floatview.SuperFloatRightView;
import com.mellerel.presenter.floatview.SuperFloatView;
import com.mellerel.presenter.floatview.onMenuClick;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

	private Activity activity;
	private SuperFloatView floatView;
	/**
	 * Names of the menu callbacks in the order they fired, for instance [role] after one role
	 * click.
	 */
	private final List<String> clicks = new ArrayList<String>();
	private final onMenuClick menuClick = new onMenuClick() {
		@Override public void onLogout() { clicks.add("logout"); }
		@Override public void onRole() { clicks.add("role"); }
		@Override public void onExit() { clicks.add("exit"); }
		@Override public void onCheck() { clicks.add("check"); }
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		floatView = new SuperFloatView(activity);
		floatView.setOnMenuClick(menuClick);
		// Runs the main-looper tasks queued by the constructor before any test touches the view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// The view is removed only if it is still attached, because some tests remove it
		// themselves.
		if (windows().contains(floatView)) {
			floatView.removeView();
		}
	}

	/**
	 * Feeds one event straight into onTouch at the given raw coordinates and recycles it
	 * afterwards.
	 */
	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		floatView.onTouch(floatView, event);
		event.recycle();
	}

	/**
	 * A down and an up at the same point count as a tap; idling then runs whatever the tap posted.
	 */
	private void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * All views currently added through the activity's window manager, as the shadow records them.
	 */
	private List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
	}

	@Test
	public void aTapOpensTheLeftMenuWhoseEntryCallsItsMethod() {
		View menu = floatView.findViewById(R.id.super_layout_left);
		assertEquals(View.GONE, menu.getVisibility());
		tap(10, 10);
		assertEquals(View.VISIBLE, menu.getVisibility());

		floatView.findViewById(R.id.super_custom_role).performClick();
		assertEquals("[role]", clicks.toString());
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void aDragReleasedOnTheRightGlidesToTheEdgeWhereATapOpensTheRightMenu() {
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		int iconWidth = floatView.findViewById(R.id.super_ico).getWidth();
		assertTrue(iconWidth > 0);
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		// A release at three quarters of the width lies on the right half, so the icon must glide
		// to the right edge.
		touch(MotionEvent.ACTION_MOVE, screenWidth * 3 / 4, 200);
		touch(MotionEvent.ACTION_UP, screenWidth * 3 / 4, 200);
		// Two seconds of looper time let the glide finish; x then equals the screen width minus
		// the icon width.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(screenWidth - iconWidth, ((WindowManager.LayoutParams) floatView.getLayoutParams()).x);

		// The tap lands 10 pixels inside the docked icon, which opens the right menu as its own
		// window.
		tap(screenWidth - iconWidth + 10, 210);
		SuperFloatRightView rightView = null;
		for (View window : windows()) {
			if (window instanceof SuperFloatRightView) {
				rightView = (SuperFloatRightView) window;
			}
		}
		assertTrue(rightView != null);
		rightView.findViewById(R.id.super_custom_check).performClick();
		assertEquals("[check]", clicks.toString());
		// Clicking an entry must both call its method and remove the right menu's window.
		assertFalse(windows().contains(rightView));
	}

	@Test
	public void anEntryClickedAfterTheTimeoutQueuedItsCloseClosesTheRightMenuOnce() throws InterruptedException {
		SuperFloatRightView rightView = new SuperFloatRightView(0, menuClick, activity, activity.getWindowManager(), new WindowManager.LayoutParams());
		final int[] dismissed = {0};
		rightView.setMenuDismiss(() -> dismissed[0]++);
		// Real time passes here so that the menu's own timed close comes due before the click.
		Thread.sleep(3200);
		rightView.findViewById(R.id.super_custom_role).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The timed close and the click together must call dismiss only once.
		assertEquals(1, dismissed[0]);
		assertEquals("[role]", clicks.toString());
		assertFalse(windows().contains(rightView));
	}

	@Test
	public void theIconRemovedWhileItGlidesStaysRemoved() {
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, screenWidth * 3 / 4, 200);
		touch(MotionEvent.ACTION_UP, screenWidth * 3 / 4, 200);
		// At 40 milliseconds the glide is still running when the view is removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		floatView.removeView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The rest of the glide must not add the removed view back.
		assertFalse(windows().contains(floatView));
	}
}
