/*
 * A draggable floating icon in its own window, holding a menu row that stays hidden until the icon
 * is tapped, and darkening and tucking itself half off a side edge when left alone. In onTouch, a
 * press cancels all timers and lights the icon, and a move past 10 px drags the window within the
 * screen. A release after a drag starts a stepwise slide to the nearer side edge. A tap opens
 * SuperFloatRightView when the icon sits on the right, and toggles the built-in menu row
 * otherwise. Three Timers drive the idle behaviour by posting to the shared handler: the icon
 * darkens after 3 s, is half hidden 2 s later, and an opened menu row closes after 3 s. Fields
 * such as iconWidth, atRightEdge and halfHidden are shared by all these paths.
 */
package com.mellerel.presenter.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellerel.superutil.MResource;

import java.util.Timer;
import java.util.TimerTask;

public class SuperFloatView extends LinearLayout implements View.OnTouchListener {

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	private int touchRawX, touchRawY;
	private int touchDownX, touchDownY;
	private int screenWidth;

	private int screenHeight;
	private int lightIconRes;
	private int darkIconRes;
	/**
	 * Pixels moved per slide step; with a step every 18 ms, a slide from x = 100 to the left edge
	 * takes 5 steps.
	 */
	private int moveStep = 20;
	/**
	 * True from the first move past the threshold until ACTION_UP; while true, the fade timer does
	 * not darken the icon.
	 */
	private boolean dragging = false;
	private Activity activity;

	private static final int MSG_FADE = 0;
	private static final int MSG_HALF_HIDE = 1;
	private static final int MSG_SLIDE = 2;
	private static final int MSG_CONTROL = 3;
	/**
	 * First measured in the pre-draw listener and then re-read on each touch; the edge positions
	 * screenWidth - iconWidth and -iconWidth / 2 depend on it.
	 */
	int iconWidth;
	private int iconHeight;
	/**
	 * Set by each slide step, according to the half of the screen the window is in; it picks the
	 * half-hide side and decides which menu a tap opens.
	 */
	private boolean atRightEdge = false;
	View layoutLeft;
	/**
	 * Set by moveHalfView and cleared by moveView; a tap while it is set first pulls the icon
	 * fully back on screen.
	 */
	private boolean halfHidden;
	ImageView icon;
	onMenuClick menuClickListener;

	private SuperFloatRightView rightView;

	/**
	 * Timer tasks and slide steps post here so that every window update runs on the thread that
	 * built the view.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_FADE:
				// The icon goes dark, and the fade timer is swapped for the 2 s half-hide timer.
				icon.setImageResource(darkIconRes);
				cancelTimerCount();
				startSecondTimerCount();
				break;
			case MSG_HALF_HIDE://半边隐藏
				cancelSecondTimerCount();
				if (atRightEdge) {// 右边
					// Half the icon sticks out past the edge; for example, screenWidth 1080 and
					// iconWidth 120 put x at 1020 on the right, or at -60 on the left.
					moveHalfView(screenWidth - iconWidth / 2);
				} else {
					// 左边
					moveHalfView(-iconWidth / 2);
				}
				break;
			case MSG_SLIDE:
				// arg1 is the current x and arg2 the y, which is carried unchanged through every
				// step.
				int mDistance = msg.arg1;
				int edgeDistance = screenWidth / 2;
				// Left of the middle slides left, otherwise right; for example, with screenWidth
				// 1080, x 500 is on the left because 540 > 500, so it moves to 480.
				if (edgeDistance > mDistance) {// 左边
					atRightEdge = false;
					mDistance -= moveStep;
					if (mDistance < 0) {
						mDistance = 0;
					}
				} else {
					// 右边
					atRightEdge = true;
					mDistance += moveStep;
					if (mDistance > screenWidth - iconWidth) {
						mDistance = screenWidth - iconWidth;
					}
				}
				moveView(mDistance, msg.arg2);
				// Stops once an edge is reached, where moveView has just restarted the fade timer;
				// otherwise the next step is queued 18 ms later.
				if (mDistance >= screenWidth - iconWidth) {
					break;
				} else if (mDistance == 0) {
					break;
				} else {
					Message message = new Message();
					message.what = MSG_SLIDE;
					message.arg1 = mDistance;
					message.arg2 = msg.arg2;
					message.obj = msg.obj;
					handler.sendMessageDelayed(message, 18);
				}
				break;
			case MSG_CONTROL:
				// Posted by the view timer; it closes a menu row that has been left open for 3 s.
				controlIco();
				break;
			}
		}
	};
	private Timer timer;
	private TimerTask timerTask;
	private Timer secondTimer;
	private TimerTask secondTimerTask;
	private Timer viewTimer;
	private TimerTask viewTimerTask;
	/**
	 * Width of the whole inflated layout, measured with the menu row taking space; it stays 0
	 * until the first pre-draw pass. The right panel is placed at screenWidth - menuWidth.
	 */
	int menuWidth = 0;

	public SuperFloatView(final Activity activity) {
		super(activity);
		this.activity = activity;

		final View popupView = inflate(activity,
				MResource.getIdByName(activity, "layout", "super_float_left"),
				null);
		icon = popupView.findViewById(MResource.getIdByName(
				activity, "id", "super_ico"));
		layoutLeft = popupView.findViewById(MResource.getIdByName(activity,
				"id", "super_layout_left"));

		if (menuWidth == 0) {
			// INVISIBLE rather than GONE for the first pass, so the row still takes up space and
			// the measured width includes it; after that it is GONE until opened.
			layoutLeft.setVisibility(View.INVISIBLE);
			ViewTreeObserver observer = popupView.getViewTreeObserver();
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// Only the first pre-draw pass records the sizes; later passes just let
					// drawing go on.
					if (menuWidth == 0) {
						menuWidth = popupView.getMeasuredWidth();
						layoutLeft.setVisibility(View.GONE);
						iconWidth = icon.getMeasuredWidth();
					}
					return true;
				}
			});
		}
		LinearLayout super_custom_logout = popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"super_custom_logout"));
		LinearLayout super_custom_exit = popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"super_custom_exit"));
		LinearLayout super_custom_role = popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"super_custom_role"));
		LinearLayout super_custom_check = popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"super_custom_check"));
		super_custom_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu row is open when these are tapped, so controlIco closes it and restarts
				// the fade timer before the choice is passed on.
				controlIco();
				menuClickListener.onLogout();
			}
		});

		super_custom_role.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controlIco();
				menuClickListener.onRole();
			}
		});

		super_custom_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controlIco();
				menuClickListener.onExit();
			}
		});
		super_custom_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controlIco();
				menuClickListener.onCheck();
			}
		});
		addView(popupView);

		windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		lightIconRes = MResource.getIdByName(activity, "drawable",
				"super_float_light");
		darkIconRes = MResource.getIdByName(activity, "drawable",
				"super_float_dark");

		// Screen size in pixels, read once; used to clamp drags and to find the edges.
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		setOnTouchListener(this);

		// With a top-left gravity, layoutParams.x and y are pixel offsets from the screen's
		// top-left corner. The window takes no focus, and touches outside it go to the windows
		// behind.
		layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = (layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;

		windowManager.addView(this, layoutParams);
		startTimerCount();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Icon size is read from the laid-out view on each event, for the clamps and edge
		// positions below.
		iconWidth = icon.getWidth();
		iconHeight = icon.getHeight();
		touchRawX = (int) motionEvent.getRawX();// 相对于屏幕左上角的x坐标
		touchRawY = (int) motionEvent.getRawY();
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) motionEvent.getX();// 相对于控件左上角的x坐标
			touchDownY = (int) motionEvent.getY();
			// A press stops every pending timeout and lights the icon, so it cannot fade or tuck
			// while it is being touched.
			cancelTimerCount();
			cancelTimerViewCount();
			cancelSecondTimerCount();
			icon.setImageResource(lightIconRes);
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				Message msg = new Message();
				msg.what = MSG_SLIDE;
				// The slide starts from the last drag position: the raw touch point minus the
				// offset inside the view where the press began.
				msg.arg1 = touchRawX - touchDownX;
				msg.arg2 = touchRawY - touchDownY;
				handler.sendMessageDelayed(msg, 18);
			} else {
				// A tap on a half-hidden icon first brings it fully on screen at the same edge.
				if (halfHidden) {// 半边隐藏
					if (atRightEdge) {// 右边
						moveHalfView(screenWidth - iconWidth);
					} else {
						// 左边
						moveHalfView(0);
					}
				}
				if (atRightEdge) {// 右边

					// The panel's right side meets the screen edge. It is given this view's own
					// layoutParams object and overwrites that object's x.
					rightView = new SuperFloatRightView(screenWidth
							- menuWidth,menuClickListener,activity,windowManager,layoutParams);
					// When the panel goes away, the fade timer restarts, and the reference is
					// dropped so that removeView does not try to remove the panel again.
					rightView.setMenuDismiss(new onMenuDiss(){
						@Override
						public void onDismiss() {
							startTimerCount();
							rightView = null;
						}
					});
					// The icon is hidden 18 ms later, leaving the panel in its place;
					// startTimerCount makes it visible again.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							icon.setVisibility(View.INVISIBLE);
						}
					}, 18);

				}else{//左边
					// On the left side, the menu row inside this view is toggled instead.
					controlIco();
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			// A movement of more than 10 px from the press point on either axis starts a drag,
			// which then follows every move. Anything smaller stays a tap.
			int moveDX = Math.abs((int) (motionEvent.getX() - touchDownX));// 移动物理像素
			int moveDY = Math.abs((int) (motionEvent.getY() - touchDownY));// 移动物理像素
			// 判断是否是单击
			if ((dragging || moveDX > 10 || moveDY > 10)) {
				// 菜单展开时不拖动
				if (layoutLeft.getVisibility() != View.GONE) {
					break;
				}
				cancelTimerCount();
				cancelTimerViewCount();
				cancelSecondTimerCount();
				dragging = true;
				// Keeps the finger on the same point of the view it pressed, clamped to the
				// screen; for example, with screenHeight 1920 and a 120 by 120 icon, y can go no
				// lower than 1920 - 120 - 60 = 1740.
				int x = touchRawX - touchDownX;
				int y = touchRawY - touchDownY;
				if (x < 0) {
					x = 0;
				}
				if (x > screenWidth - iconWidth) {
					x = screenWidth - iconWidth;
				}
				if (y < 0) {
					y = 0;
				}
				if (y > screenHeight - iconHeight - iconWidth / 2) {
					y = screenHeight - iconHeight - iconWidth / 2;
				}
				moveView(x, y);
			}
			break;
		}
		// Every event is consumed, so this view keeps receiving the rest of the gesture after
		// ACTION_DOWN.
		return true;
	}

	/**
	 * Clamps only y, with the same bounds used while dragging, and takes x as given. Landing
	 * exactly on a side edge restarts the 3 s fade timer, and any call marks the icon as fully
	 * shown.
	 */
	public void moveView(int x, int y) {
		if (y < 0) {
			y = 0;
		}
		if (y > screenHeight - iconHeight - iconWidth / 2) {
			y = screenHeight - iconHeight - iconWidth / 2;
		}
		layoutParams.x = x;
		layoutParams.y = y;
		windowManager.updateViewLayout(this, layoutParams);
		if (x == 0 || x == screenWidth - iconWidth) {
			cancelTimerCount();
			startTimerCount();
		}
		halfHidden = false;
	}

	/**
	 * Changes only x, so y stays where the last move left it.
	 */
	public void moveHalfView(int x) {
		layoutParams.x = x;
		windowManager.updateViewLayout(this, layoutParams);
		halfHidden = true;
	}

	private void bindViews(final View popupView) {
		icon = popupView.findViewById(MResource.getIdByName(
				activity, "id", "super_ico"));
		layoutLeft = popupView.findViewById(MResource.getIdByName(activity,
				"id", "super_layout_left"));

		if (menuWidth == 0) {
			layoutLeft.setVisibility(View.INVISIBLE);
			ViewTreeObserver observer = popupView.getViewTreeObserver();
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					if (menuWidth == 0) {
						menuWidth = popupView.getMeasuredWidth();
						layoutLeft.setVisibility(View.GONE);
						iconWidth = icon.getMeasuredWidth();
					}
					return true;
				}
			});
		}
		LinearLayout super_custom_logout = popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"super_custom_logout"));
		LinearLayout super_custom_exit = popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"super_custom_exit"));
		LinearLayout super_custom_role = popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"super_custom_role"));
		LinearLayout super_custom_check = popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"super_custom_check"));
		super_custom_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controlIco();
				menuClickListener.onLogout();
			}
		});

		super_custom_role.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controlIco();
				menuClickListener.onRole();
			}
		});

		super_custom_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controlIco();
				menuClickListener.onExit();
			}
		});
		super_custom_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controlIco();
				menuClickListener.onCheck();
			}
		});
	}

	private void bindMenuClicks(View popupView) {
		LinearLayout super_custom_logout = popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"super_custom_logout"));
		LinearLayout super_custom_exit = popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"super_custom_exit"));
		LinearLayout super_custom_role = popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"super_custom_role"));
		LinearLayout super_custom_check = popupView
				.findViewById(MResource.getIdByName(activity, "id",
						"super_custom_check"));
		super_custom_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controlIco();
				menuClickListener.onLogout();
			}
		});

		super_custom_role.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controlIco();
				menuClickListener.onRole();
			}
		});

		super_custom_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controlIco();
				menuClickListener.onExit();
			}
		});
		super_custom_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controlIco();
				menuClickListener.onCheck();
			}
		});
	}

	public void startTimerCount() {
		// Also undoes the hiding done when the right panel opened.
		if (icon.getVisibility() == View.INVISIBLE) {
			icon.setVisibility(View.VISIBLE);
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The fade is skipped while a drag is under way.
				if (!dragging) {
					handler.sendEmptyMessage(MSG_FADE);
				}
			}
		};
		timer.schedule(timerTask, 3 * 1000);
	}

	/**
	 * Closes an opened menu row through MSG_CONTROL after 3 s.
	 */
	public void startTimerViewCount() {
		viewTimer = new Timer();
		viewTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_CONTROL);
			}
		};
		viewTimer.schedule(viewTimerTask, 3 * 1000);
	}

	public void cancelTimerViewCount() {
		if (viewTimer != null) {
			viewTimer.cancel();
			viewTimer = null;
		}
		if (viewTimerTask != null) {
			viewTimerTask.cancel();
			viewTimerTask = null;
		}
	}

	/**
	 * Does nothing when nothing is scheduled; the references are cleared so the next start creates
	 * new ones.
	 */
	public void cancelTimerCount() {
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
	 * Started only on MSG_FADE, so half-hiding comes 2 s after the icon darkens, or 5 s after the
	 * last activity.
	 */
	public void startSecondTimerCount() {
		secondTimer = new Timer();
		secondTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_HALF_HIDE);
			}
		};
		secondTimer.schedule(secondTimerTask, 2 * 1000);
	}

	public void cancelSecondTimerCount() {
		if (secondTimer != null) {
			secondTimer.cancel();
			secondTimer = null;
		}
		if (secondTimerTask != null) {
			secondTimerTask.cancel();
			secondTimerTask = null;
		}
	}

	public void removeView() {
		cancelTimerCount();
		cancelSecondTimerCount();
		cancelTimerViewCount();
		// Drops the slide steps and timeouts already queued, which would move a removed window.
		handler.removeCallbacksAndMessages(null);
		if (rightView != null) {
			rightView.removeView();
		}
		windowManager.removeView(this);
	}

	/**
	 * Opening the menu row starts its 3 s auto-close; closing it cancels that and restarts the
	 * fade countdown.
	 */
	public void controlIco() {
		if (layoutLeft.getVisibility() == View.GONE) {
			layoutLeft.setVisibility(View.VISIBLE);
			startTimerViewCount();
		} else {
			layoutLeft.setVisibility(View.GONE);
			cancelTimerViewCount();
			startTimerCount();
		}
	}

	/**
	 * Needed before any menu row is tapped, and passed on to the right panel when one is created.
	 */
	public void setOnMenuClick(onMenuClick listener) {
		this.menuClickListener = listener;
	}
}
