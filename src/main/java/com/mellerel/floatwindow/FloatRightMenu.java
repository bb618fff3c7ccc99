/*
 * Shows a menu in its own WindowManager window at a given x, reusing the caller's LayoutParams.
 * Four rows forward to an onMenuClick and the icon view just closes it; every close path stops the
 * timer, removes the window, then calls the onMenuDiss set through setMenuDismiss. If nothing is
 * tapped within 3 seconds a Timer posts message 0 and the handler closes it the same way. The
 * dismiss listener must be set before any close path runs, since each calls it directly.
 */
package com.mellerel.floatwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mellerel.presenter.floatview.onMenuClick;
import com.mellerel.presenter.floatview.onMenuDiss;
import com.mellerel.superutil.MResource;

import java.util.Timer;
import java.util.TimerTask;

public final class FloatRightMenu extends android.widget.LinearLayout{
	
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private Activity activity;
	onMenuDiss dismissListener;
	private Timer timer;
	private TimerTask timerTask;
	
	private FloatRightMenu(int x,final onMenuClick listen,final Activity base,WindowManager windowManager,final WindowManager.LayoutParams layoutParams){
		super(base);
		this.activity=base;
		View floatview = inflate(activity, MResource.getIdByName(activity, "layout", "super_float_right"), null);
		addView(floatview);
		
		
		
		LinearLayout layoutLogout=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_logout"));
		LinearLayout layoutExit=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_exit"));
		LinearLayout layoutRole=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_role"));
		LinearLayout layoutCheck=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_check"));
		
		// The timer is stopped and the window removed before the choice is forwarded, and the
		// dismiss listener runs last.
		layoutLogout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelTimers(); dismiss();
				listen.onLogout(); dismissListener.onDismiss();
			}
		});
		
		layoutRole.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelTimers(); dismiss();
				listen.onRole(); dismissListener.onDismiss();
			}
		});
		layoutExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelTimers(); dismiss();
				listen.onExit(); dismissListener.onDismiss();
			}
		});
		layoutCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelTimers(); dismiss();
				listen.onCheck(); dismissListener.onDismiss();
			}
		});
		
		// Looked up on this view after addView(floatview), so the icon inside the inflated layout
		// is found.
		findViewById(MResource.getIdByName(activity, "id", "super_ico")).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelTimers(); dismiss();
						dismissListener.onDismiss();
					}
			});
		
		this.windowManager=windowManager;
		this.layoutParams=layoutParams;
		// Writes x into the caller's LayoutParams object itself, not a copy, so the caller sees
		// the new x as well.
		layoutParams.x=x;
		windowManager.addView(this, layoutParams);
		// The 3-second auto-close; the handler it posts to already exists because field
		// initializers run before the rest of the constructor body.
		timer=new Timer();
		timerTask=new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		timer.schedule(timerTask,3000);
	}
	
	/**
	 * Used directly and by every close path; removes this window from the WindowManager it was
	 * added to.
	 */
	public final void dismiss(){
		cancelTimers();
		windowManager.removeView(FloatRightMenu.this);
	}
	
	/**
	 * Repeats the constructor's click wiring for the given inflated view and listener.
	 */
	private void bindClickListeners(View floatview,final onMenuClick listen){
		LinearLayout layoutLogout=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_logout"));
		LinearLayout layoutExit=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_exit"));
		LinearLayout layoutRole=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_role"));
		LinearLayout layoutCheck=floatview.findViewById(MResource.getIdByName(activity, "id", "super_custom_check"));
		
		layoutLogout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelTimers(); dismiss();
				listen.onLogout(); dismissListener.onDismiss();
			}
		});
		
		layoutRole.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelTimers(); dismiss();
				listen.onRole(); dismissListener.onDismiss();
			}
		});
		layoutExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelTimers(); dismiss();
				listen.onExit(); dismissListener.onDismiss();
			}
		});
		layoutCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelTimers(); dismiss();
				listen.onCheck(); dismissListener.onDismiss();
			}
		});
		findViewById(MResource.getIdByName(activity, "id", "super_ico")).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelTimers(); dismiss();
						dismissListener.onDismiss();
						
					}
			});
	}
	

	/**
	 * Read only when a close path runs, so setting it right after construction is in time unless
	 * the 3 seconds pass first.
	 */
	public final void setMenuDismiss(onMenuDiss listen){
		dismissListener = listen;
	}
	
	/**
	 * Starts the same 3-second auto-close as the constructor; it replaces the fields without
	 * stopping an earlier timer.
	 */
	private void startTimers() {
		timer=new Timer();
		timerTask=new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		timer.schedule(timerTask,3000);
	}
	
	  /**
	   * Both fields are nulled and a timeout already queued is dropped, so repeated calls, such as
	   * a click followed by dismiss(), do nothing extra.
	   */
	  public final void cancelTimers()
	  {
	    handler.removeMessages(0);
	    if (timer != null)
	    {
	      timer.cancel();
	      timer = null;
	    }
	    if (timerTask != null)
	    {
	      timerTask.cancel();
	      timerTask = null;
	    }
	  }
  
  Handler handler = new Handler()
  {
    // Any message closes the menu; because cancelTimers removes queued 0 messages, a click and a
    // timeout do not both close it.
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      cancelTimers();
      dismiss();
      dismissListener.onDismiss();
    }
  };
}
