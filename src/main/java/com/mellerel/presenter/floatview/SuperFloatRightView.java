/*
 * Shows a menu panel as its own window at horizontal position x, using the caller's WindowManager
 * and layout params, and removes it after three seconds unless the user acts first. A tap on any
 * menu row stops the countdown, takes the window down, passes the choice to the onMenuClick
 * callback and then tells the onMenuDiss listener. A tap on the icon does the same without passing
 * on a choice. The timeout takes that same path through dismissHandler, because the Timer runs on
 * its own thread. setMenuDismiss has to be called before any of these paths can run, since each of
 * them calls the dismiss listener.
 */
package com.mellerel.presenter.floatview;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mellerel.superutil.MResource;

import java.util.Timer;
import java.util.TimerTask;

public class SuperFloatRightView extends LinearLayout {
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private Activity activity;
	/**
	 * Told after every removal, whether it comes from a choice, the icon or the timeout.
	 */
	onMenuDiss menuDismissListener;
	/**
	 * The params object is the caller's own and its x is overwritten in place, so the caller's
	 * object holds the new x afterwards.
	 */
	public SuperFloatRightView(int x,final onMenuClick menuClick,Activity context,
			WindowManager manager,
			WindowManager.LayoutParams params) {
		super(context);
		this.activity = context;

        View popupView = inflate(context,MResource.getIdByName(context, "layout", "super_float_right"),null);
		// The inflated layout becomes this view's child, which is what lets the findViewById calls
		// below reach its rows.
		addView(popupView);
		LinearLayout super_custom_logout = findViewById(MResource.getIdByName(activity, "id", "super_custom_logout"));
		LinearLayout super_custom_exit = findViewById(MResource.getIdByName(activity, "id", "super_custom_exit"));
		LinearLayout super_custom_role = findViewById(MResource.getIdByName(activity, "id", "super_custom_role"));
		LinearLayout super_custom_check = findViewById(MResource.getIdByName(activity, "id", "super_custom_check"));
		super_custom_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The countdown is stopped before the window is detached, so a timeout already
				// pending cannot try to detach it a second time.
				cancelTimerCount();
				removeView();
				menuClick.onLogout();
                // The dismiss listener runs last, after the window is gone and the choice has been
                // passed on.
                menuDismissListener.onDismiss();
			}
		});

		super_custom_role.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelTimerCount();
				removeView();
				menuClick.onRole();
				menuDismissListener.onDismiss();
			}
		});

		super_custom_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelTimerCount();
				removeView();
				menuClick.onExit();
				menuDismissListener.onDismiss();
			}
		});
		super_custom_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelTimerCount();
				removeView();
				menuClick.onCheck();
                menuDismissListener.onDismiss();
			}
		});
		// The icon only closes the menu and reports no choice.
		findViewById(MResource.getIdByName(activity, "id", "super_ico")).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelTimerCount();
                removeView();
				menuDismissListener.onDismiss();
			}
		});
		windowManager = manager;
		this.layoutParams = params;
		// Only x is set here; y and every other param keep whatever the caller put in them.
		layoutParams.x = x;
		windowManager.addView(this, layoutParams);
		// The three-second countdown starts only once the window is attached.
		startTimerCount();
	}
	/**
	 * Cancels the countdown before detaching, so a timeout that fires afterwards cannot detach
	 * this view again.
	 */
	public void removeView(){
		cancelTimerCount();
		windowManager.removeView(this);
	}

	private void bindMenuClicks(View popupView,final onMenuClick menuClick) {
		LinearLayout super_custom_logout = popupView.findViewById(MResource.getIdByName(activity, "id", "super_custom_logout"));
		LinearLayout super_custom_exit = popupView.findViewById(MResource.getIdByName(activity, "id", "super_custom_exit"));
		LinearLayout super_custom_role = popupView.findViewById(MResource.getIdByName(activity, "id", "super_custom_role"));
		LinearLayout super_custom_check = popupView.findViewById(MResource.getIdByName(activity, "id", "super_custom_check"));
		super_custom_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelTimerCount();
				removeView();
				menuClick.onLogout();
				menuDismissListener.onDismiss();
			}
		});

		super_custom_role.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelTimerCount();
				removeView();
				menuClick.onRole();
				menuDismissListener.onDismiss();
			}
		});

		super_custom_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelTimerCount();
				removeView();
				menuClick.onExit();
				menuDismissListener.onDismiss();
			}
		});
		super_custom_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelTimerCount();
				removeView();
				menuClick.onCheck();
				menuDismissListener.onDismiss();
			}
		});
		findViewById(MResource.getIdByName(activity, "id", "super_ico")).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelTimerCount();
                removeView();
				menuDismissListener.onDismiss();
			}
		});
	}

	public void setMenuDismiss(onMenuDiss listener){
		this.menuDismissListener = listener;
	}

	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Each call makes a new Timer. The task only posts message 0, because the window has to be
	 * changed on the handler's thread and not on the Timer thread.
	 */
	public void startTimerCount(){
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				dismissHandler.sendEmptyMessage(0);
			}
		};
		// 3 * 1000 ms: the menu closes three seconds after it appears unless the countdown is
		// cancelled first.
		timer.schedule(timerTask, 3 * 1000);
	}

	/**
	 * Both references are cleared and a timeout already queued is dropped, so calling this with
	 * nothing scheduled, or more than once, does nothing.
	 */
	public void cancelTimerCount(){
		dismissHandler.removeMessages(0);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs this view, and its messages run there.
	 */
	Handler dismissHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Same teardown as a tap on the icon: countdown off, window removed, listener told.
			cancelTimerCount();
			removeView();
			menuDismissListener.onDismiss();
		}
	};
}
