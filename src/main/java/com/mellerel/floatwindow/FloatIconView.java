/*
 * Shows a draggable floating icon in its own WindowManager window over an activity, with a
 * fold-out panel on the left and a separate menu window on the right side. Touch drives it: a tap
 * toggles the left panel or, on the right side, opens the right menu, a drag moves the window, and
 * releasing a drag starts a stepwise glide to the nearer side edge. Timers run on background
 * threads and only post messages to the handler, which does the view work: 3 seconds idle dims the
 * icon, and 2 seconds more tucks it half past the edge. layoutParams, dragging, halfHidden and
 * onRightSide are the state these paths share.
 */
package com.mellerel.floatwindow;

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

import com.mellerel.presenter.floatview.SuperFloatRightView;
import com.mellerel.presenter.floatview.onMenuClick;
import com.mellerel.presenter.floatview.onMenuDiss;
import com.mellerel.superutil.MResource;

import java.util.Timer;
import java.util.TimerTask;

public final class FloatIconView extends android.widget.LinearLayout implements android.view.View.OnTouchListener{
	
	ImageView icon;
	View layoutLeft;
	/**
	 * Icon width in pixels, set at the first pre-draw and re-read on each touch; the edge limits
	 * use it.
	 */
	int iconWidth;
	private int iconHeight;
	private int lightIconRes;
	private int darkIconRes;
	onMenuClick menuClickListener;
	/**
	 * Width of the whole inflated view measured with the left panel taking space; 0 means not yet
	 * measured.
	 */
	int layoutWidth=0;
	
	/**
	 * One params object reused for every position update of this window and also handed to the
	 * right menu.
	 */
	private WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
	private WindowManager windowManager;
	
	private int screenWidth;
	private int screenHeight;
	/**
	 * True after snapToX has tucked the icon half past an edge; moveTo resets it.
	 */
	private boolean halfHidden;
	private int moveStep=20;  //滑动回弹的步长
	/**
	 * Set once a move passes the 10 px threshold and cleared on release; the hide task checks it
	 * when it fires.
	 */
	private boolean dragging=false;
	private int touchRawX;
	private int touchRawY;
	private int touchOffsetX;   //按下点在图标的x偏移
	private int touchOffsetY;
	
	/**
	 * Side the last glide ended on; it picks the snap edge and which menu a tap opens.
	 */
	private boolean onRightSide=false;
	private Activity activity;
	
	private SuperFloatRightView rightMenu;
	/**
	 * Each countdown keeps its Timer and TimerTask so the matching cancel method can stop both.
	 */
	private Timer hideTimer;
	private TimerTask hideTask;
	private Timer slideTimer;
	private TimerTask slideTask;
	private Timer menuHideTimer;
	private TimerTask menuHideTask;
	/**
	 * Message codes for the handler; timer tasks post these so view changes happen on the
	 * handler's thread.
	 */
	private static final int MSG_AUTO_HIDE=0;
	private static final int MSG_SNAP_EDGE=1;
	private static final int MSG_SMOOTH_MOVE=2;
	private static final int MSG_TOGGLE_MENU=3;
	
	/**
	 * Built without a Looper argument, so it runs on the thread that constructs the view, where
	 * views may be changed; timer tasks post here instead of touching views from their own
	 * threads.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// First idle stage: dims the icon and hands over to the 2-second slide timer, which
			// later sends MSG_SNAP_EDGE.
			case MSG_AUTO_HIDE:
				icon.setImageResource(darkIconRes);
				cancelHideTimer();
				startSlideTimer();
				break;
				
			// Tucks half the icon past the edge that onRightSide names, e.g. x=1030 for
			// screenWidth 1080 and iconWidth 100, or x=-50 on the left.
			case MSG_SNAP_EDGE:
				cancelSlideTimer();
				if (onRightSide) {
					snapToX(screenWidth-iconWidth/2);
				}else {
					snapToX(-iconWidth/2);
				}
				break;
				
			case MSG_SMOOTH_MOVE:
				// arg1 is the current x and arg2 the y; each step moves 20 px toward the side
				// whose half holds x, then re-posts itself 18 ms later. With screenWidth 1080 and
				// iconWidth 100, a release at x=600 goes 620, 640 and so on until clamped at 980;
				// x=540 counts as the right half.
				int mDistance=msg.arg1;
				int half=(screenWidth)/2;
				if(half>mDistance){
					onRightSide=false;
					mDistance=mDistance-moveStep;
					if(mDistance<0){
						mDistance=0;
					}
				}else{
					onRightSide=true;
					mDistance=mDistance+moveStep;
					if(mDistance>screenWidth-iconWidth){
						mDistance=screenWidth-iconWidth;
					}
				}
				moveTo(mDistance,msg.arg2);
				// Reaching either end stops the chain; moveTo has already restarted the idle
				// countdown at that position.
				if(mDistance>=(screenWidth-iconWidth)){
					return;
				}else if(mDistance==0){
					return;
				}else{
					Message message=new Message();
					message.what=MSG_SMOOTH_MOVE;
					message.arg1=mDistance;
					message.arg2=msg.arg2;
					message.obj=msg.obj;
					handler.sendMessageDelayed(message, 18);
				}
				break;
				
			// Posted by the menu's auto-close timer.
			case MSG_TOGGLE_MENU:
				toggleMenu();
				break;
			}
		}
	};
	
	
	private FloatIconView(Activity base){
		super(base);
		activity=base;
		
		View floatview = inflate(activity, MResource.getIdByName(activity, "layout", "super_float_left"), null);
		icon = floatview.findViewById(MResource.getIdByName(activity, "id", "super_ico"));
		layoutLeft =  floatview.findViewById(MResource.getIdByName(activity, "id", "super_layout_left"));
		// The left panel is made INVISIBLE, which still takes layout space, so the first pre-draw
		// measures the view with the panel included; the panel is then hidden with GONE.
		if(layoutWidth==0){
			layoutLeft.setVisibility(View.INVISIBLE);//临时隐藏来获取宽度
			ViewTreeObserver vto = floatview.getViewTreeObserver(); 
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// The listener stays attached and runs before every draw, so this guard limits
					// the measurement to the first pass; returning true lets the draw go ahead.
					if(layoutWidth==0){
						layoutWidth=floatview.getMeasuredWidth();
						layoutLeft.setVisibility(View.GONE);
						iconWidth = icon.getMeasuredWidth();
					}
					return true;
				}
			});  
		}
		
		LinearLayout layoutLogout=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_logout"));
		LinearLayout layoutExit=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_exit"));
		LinearLayout layoutRole=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_role"));
		LinearLayout layoutCheck=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_check"));
		
		// Each row closes the left panel before forwarding the choice to menuClickListener.
		layoutLogout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMenu();
				menuClickListener.onLogout();
			}
		});
		
		layoutRole.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMenu();
				menuClickListener.onRole();
			}
		});
		layoutExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMenu();
				menuClickListener.onExit();
			}
		});
		layoutCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMenu();
				menuClickListener.onCheck();
			}
		});
		
		addView(floatview);
		windowManager=(WindowManager) base.getSystemService(Context.WINDOW_SERVICE);
		lightIconRes=MResource.getIdByName(base, "drawable", "super_float_light");
		darkIconRes=MResource.getIdByName(base, "drawable", "super_float_dark");
		// Screen size is read once here; all clamping and edge positions rely on these values.
		this.screenWidth=base.getResources().getDisplayMetrics().widthPixels;
		this.screenHeight=base.getResources().getDisplayMetrics().heightPixels;
		
		setOnTouchListener(this);
		
		layoutParams.type=WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;  
        layoutParams.format=PixelFormat.RGBA_8888;  
		layoutParams.flags=layoutParams.flags
				         |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE   //不获取焦点
				         |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL   //不因为悬浮窗打开而拦截不在窗口内的点击事件
				         |WindowManager.LayoutParams.FLAG_FULLSCREEN
				         |WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// Top-left gravity makes layoutParams.x and y plain screen coordinates, matching the raw
		// touch coordinates used in onTouch.
		layoutParams.gravity=Gravity.TOP|Gravity.LEFT;
		layoutParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
		
		// The 3-second idle countdown starts as soon as the window is added.
		windowManager.addView(this, this.layoutParams);
		showIconAndScheduleHide();
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Size is re-read from the laid-out icon on every event, replacing the pre-draw
		// measurement.
		iconWidth=icon.getWidth();
		iconHeight=icon.getHeight();
		touchRawX=(int) event.getRawX();  //相对于屏幕的xy
		touchRawY=(int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Offset of the finger inside this view; raw position minus this offset gives the
			// window's top-left.
			touchOffsetX=(int) event.getX();
			touchOffsetY=(int) event.getY();
			// Any touch stops all three countdowns and lights the icon, so nothing dims, tucks or
			// closes it mid-gesture.
			cancelHideTimer();cancelMenuHideTimer();cancelSlideTimer();
			icon.setImageResource(lightIconRes);
			break;

		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging=false;
				Message message=new Message();
				message.what=MSG_SMOOTH_MOVE;
				// The glide starts from the window's current top-left, e.g. raw x 650 with offset
				// 50 gives 600.
				message.arg1=touchRawX-touchOffsetX;
				message.arg2=touchRawY-touchOffsetY;
				handler.sendMessageDelayed(message, 18);
			}else {
				if (halfHidden) {
					//已吸附到边缘半隐藏时，先移回完整显示的位置
					if (onRightSide) {
						snapToX(screenWidth-iconWidth);
					}else {
						snapToX(0);
					}
					
				}
				// On the right side a separate menu window is opened at x =
				// screenWidth-layoutWidth; on the left the built-in panel is toggled.
				if(onRightSide){
					rightMenu=new SuperFloatRightView(screenWidth-layoutWidth,
							menuClickListener,activity,windowManager,layoutParams);
					// When that menu closes, the icon comes back with a fresh idle countdown and
					// the reference is dropped so destroy skips it.
					rightMenu.setMenuDismiss(new onMenuDiss() {
					
						@Override
						public void onDismiss() {
							showIconAndScheduleHide();
							rightMenu=null;
						}
					});
					// The icon itself is hidden 18 ms later while the right menu is up.
					handler.postDelayed(new Runnable() {
						public void run() {
							icon.setVisibility(View.INVISIBLE);
						}
					}, 18);
				}else{
					toggleMenu();
				}
				
			}
			
			break;

		case MotionEvent.ACTION_MOVE:
			int xMove=Math.abs((int) (event.getX()-touchOffsetX));
			int yMove=Math.abs((int) (event.getY()-touchOffsetY));
			// Movement of 10 px or less counts as a tap; once a drag has begun, every move follows.
			// Dragging is allowed only while the left menu is closed.
			if(dragging||xMove>10||yMove>10){
				if(layoutLeft.getVisibility()==View.GONE){
					cancelHideTimer();cancelMenuHideTimer();cancelSlideTimer();
					dragging=true;
					// The window follows the finger minus the touch offset, clamped so the icon
					// stays fully on screen horizontally.
					int x=touchRawX-touchOffsetX;
					int y=touchRawY-touchOffsetY;
					if(x<0){x=0;}
					if(x>screenWidth-iconWidth){
						x=screenWidth-iconWidth;
					}
					if (y<0) {y=0;}
					// The bottom limit also keeps half an icon width clear; with screenHeight 1920
					// and a 100 px icon the largest y is 1770.
					if (y>screenHeight-iconHeight-(iconWidth/2)) {
						y=screenHeight-iconHeight-(iconWidth/2);
					}
					moveTo(x,y);
				}
			}
			break;

		default:
			break;
		}
		// Returning true claims the DOWN event, which is needed to receive the MOVE and UP events
		// that follow.
		return true;
	}
	
	
	/**
	 * Reaching either full-visible edge restarts the idle hide. Clears halfHidden because the icon is
	 * no longer half hidden.
	 */
	public final void moveTo(int x,int y){
		// Only y is clamped here; callers bound x themselves, and off-screen x values go through
		// snapToX instead.
		if(y<0){
			y=0;
		}
		if(y>screenHeight-iconHeight-(iconWidth/2)){
			y=screenHeight-iconHeight-(iconWidth/2);
		}
		layoutParams.x=x;
		layoutParams.y=y;
		windowManager.updateViewLayout(FloatIconView.this, layoutParams);
		// cancelHideTimer comes first because showIconAndScheduleHide replaces the timer fields
		// without cancelling an earlier countdown.
		if(x==0||x==screenWidth-iconWidth){
			cancelHideTimer();
			showIconAndScheduleHide();
		}
		halfHidden=false;
	}
	
	/**
	 * Sets only x, leaving y as is, and may place the window partly off screen; the next moveTo
	 * clears halfHidden.
	 */
	public final void snapToX(int x){
		layoutParams.x=x;
		windowManager.updateViewLayout(FloatIconView.this, layoutParams);
		halfHidden=true;
	}
	/**
	 * Repeats the constructor's view lookup, width measurement and menu wiring for the given
	 * inflated view.
	 */
	private void bindViews(View floatview){
		icon = floatview.findViewById(MResource.getIdByName(activity, "id", "super_ico"));
		layoutLeft =  floatview.findViewById(MResource.getIdByName(activity, "id", "super_layout_left"));
		if(layoutWidth==0){
			layoutLeft.setVisibility(View.INVISIBLE);//临时隐藏来获取宽度
			ViewTreeObserver vto = floatview.getViewTreeObserver(); 
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					if(layoutWidth==0){
						layoutWidth=floatview.getMeasuredWidth();
						layoutLeft.setVisibility(View.GONE);
						iconWidth = icon.getMeasuredWidth();
					}
					return true;
				}
			});  
		}
		
		LinearLayout layoutLogout=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_logout"));
		LinearLayout layoutExit=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_exit"));
		LinearLayout layoutRole=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_role"));
		LinearLayout layoutCheck=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_check"));
		
		layoutLogout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMenu();
				menuClickListener.onLogout();
			}
		});
		
		layoutRole.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMenu();
				menuClickListener.onRole();
			}
		});
		layoutExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMenu();
				menuClickListener.onExit();
			}
		});
		layoutCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMenu();
				menuClickListener.onCheck();
			}
		});
	}
	
	/**
	 * Wires only the four menu rows, with the same close-then-forward order as the constructor.
	 */
	private void bindMenuClicks(View floatview){
		
		LinearLayout layoutLogout=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_logout"));
		LinearLayout layoutExit=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_exit"));
		LinearLayout layoutRole=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_role"));
		LinearLayout layoutCheck=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_check"));
		
		layoutLogout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMenu();
				menuClickListener.onLogout();
			}
		});
		
		layoutRole.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMenu();
				menuClickListener.onRole();
			}
		});
		layoutExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMenu();
				menuClickListener.onExit();
			}
		});
		layoutCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMenu();
				menuClickListener.onCheck();
			}
		});
	}
	
	
	/**
	 * Brings the icon back if the right menu hid it, then starts a new 3-second countdown to
	 * MSG_AUTO_HIDE.
	 */
	public final void showIconAndScheduleHide() {
		if (icon.getVisibility() == View.INVISIBLE) {
			icon.setVisibility(View.VISIBLE);
		}
		
		hideTimer=new Timer();
		hideTask=new TimerTask() {
			
			@Override
			public void run() {
				// Checked when the timer fires, so a drag in progress skips the dim step and
				// nothing more is scheduled until a later call.
				if (!dragging) {
					handler.sendEmptyMessage(MSG_AUTO_HIDE);
				}
			}
		};
		hideTimer.schedule(hideTask, 3000);
	}
	
	private void startMenuHideTimer(){
		menuHideTimer=new Timer();
		menuHideTask=new TimerTask() {
			
			@Override
			public void run() {
				// The message calls toggleMenu, which closes the panel opened 3 seconds earlier.
				handler.sendEmptyMessage(MSG_TOGGLE_MENU);
			}
		};
		menuHideTimer.schedule(menuHideTask,3000);
	}
	/**
	 * Stops a pending auto-close and clears both fields; with nothing pending it does nothing.
	 */
	private void cancelMenuHideTimer(){
		if(menuHideTimer!=null){
			menuHideTimer.cancel();
			menuHideTimer=null;
		}
		if(menuHideTask!=null){
			menuHideTask.cancel();
			menuHideTask=null;
		}
	}
	
	
	public final void cancelHideTimer() {
		if (hideTimer!=null) {
			hideTimer.cancel();
			hideTimer=null;
		}
		if (hideTask!=null) {
			hideTask.cancel();
			hideTask=null;
		}
	}
	
	/**
	 * Second idle stage, started from MSG_AUTO_HIDE: after 2 more seconds MSG_SNAP_EDGE tucks the
	 * icon half past the edge.
	 */
	public final void startSlideTimer() {
		slideTimer=new Timer();
		slideTask=new TimerTask(){

			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_SNAP_EDGE);	
			}
		};
		slideTimer.schedule(slideTask, 2000);//如果停在边缘2秒则向边缘吸附
	}
	
	public final void cancelSlideTimer() {
		if (slideTimer!=null) {
			slideTimer.cancel();
			slideTimer=null;
		}
		if (slideTask!=null) {
			slideTask.cancel();
			slideTask=null;
		}
	}
	
	/**
	 * Stops all countdowns and drops every queued message, including a pending glide step or
	 * toggle, before the windows are removed.
	 */
	private void destroy(){
		cancelHideTimer();
		cancelSlideTimer();
		cancelMenuHideTimer();
		handler.removeCallbacksAndMessages(null);
		if(rightMenu!=null){
			rightMenu.removeView();
		}
		windowManager.removeView(FloatIconView.this);
	}
	
	/**
	 * The left panel's visibility is the open/closed state: opening starts a 3-second auto-close,
	 * closing cancels it and restarts the idle countdown. Before the first pre-draw the panel is
	 * INVISIBLE, so a call then takes the closing branch.
	 */
	public final void toggleMenu(){
		if(layoutLeft.getVisibility()==View.GONE){
			layoutLeft.setVisibility(View.VISIBLE);
			startMenuHideTimer();
		}else{
			layoutLeft.setVisibility(View.GONE);
			cancelMenuHideTimer();
			showIconAndScheduleHide();
		}
	}
	
	/**
	 * The listener the four left-panel rows forward to; it is also handed to the right menu when
	 * that opens.
	 */
	private void setMenuClick(onMenuClick listen){
		menuClickListener=listen;
	}
}
