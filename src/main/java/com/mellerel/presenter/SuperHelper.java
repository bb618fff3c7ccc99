/*
 * Builds one process-wide helper that an application creates once, which reads the game id from
 * manifest meta-data, sets up HTTP and resource utilities, and registers a shared SDKBroadcast for
 * twelve result actions. A channel's DoHandle class is set through setChannel, then built by
 * reflection in activity_creat, and the helper forwards the activity lifecycle callbacks to it.
 * Login, logout, pay, role reporting and end-game run on the main thread directly, or are posted
 * to a main-looper handler that calls the same method again. Listeners go into the shared
 * broadcast object before a call, so results arrive as broadcasts, not return values.
 */
package com.mellerel.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellerel.common.ActivityLifecycle;
import com.mellerel.common.GameHandle;
import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.broadcast.SDKBroadcast;
import com.mellerel.common.listen.CanEnterListen;
import com.mellerel.common.listen.GameInforListen;
import com.mellerel.common.listen.LoginListen;
import com.mellerel.common.listen.LogoutGameListen;
import com.mellerel.common.listen.LogoutListen;
import com.mellerel.common.listen.PayListen;
import com.mellerel.http.HttpManager;
import com.mellerel.superutil.Constant;
import com.mellerel.superutil.LogUtil;
import com.mellerel.superutil.ManifestManage;
import com.mellerel.superutil.PlatformUtil;
import com.mellerel.superutil.ResUtil;
import com.mellerel.superutil.SdkRManager;
import com.mellerel.superutil.SuperUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 维护组件和单例api对象
 *
 */
public class SuperHelper implements ActivityLifecycle {
	/**
	 * The single instance: set by init, cleared by appcation_destroy; geApi throws while it is
	 * null.
	 */
	private static SuperHelper sdk;
	private static String qudaoID;
	private static Application application;
	/**
	 * Set by setChannel; the class must declare a constructor taking one Activity, since
	 * creat_game looks up exactly that signature.
	 */
	private Class<? extends DoHandle> doHandleClazz;
	private ManifestManage manage;
	/**
	 * Replaced by a new handle on every activity_creat, so it belongs to the most recently created
	 * activity.
	 */
	private GameHandle gamehd;
	private SDKBroadcast broadcast;
	/**
	 * Static so the static isDeBug, and getPlatform, can reach the current activity.
	 */
	private static Activity activity;
	private String game_id;
	private String area_id;
	private String area_name;

	/**
	 * Message codes; handleMessage maps each back to its public method, which now runs on the main
	 * thread and takes the direct branch.
	 */
	private static final int EVENT_LOGIN = 0x10;
	private static final int EVENT_LOGOUT = 0x20;
	private static final int EVENT_ROLE_INFO = 0x30;
	private static final int EVENT_ROLE_INFO_SETUP_ONE = 0x31;
	private static final int EVENT_PAY = 0x40;
	private static final int EVENT_END_GAME = 0x50;
	// 子线程调用时转到主线程执行
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case EVENT_LOGIN:
					SuperHelper.this.login();
					break;
				case EVENT_LOGOUT:
					SuperHelper.this.logout();
					break;
				case EVENT_ROLE_INFO:
					// msg.obj carries the argument given to Message.obtain, so each cast must
					// match the type sent with that code.
					SuperHelper.this.reportRole((GameInfor) msg.obj);
					break;
				case EVENT_ROLE_INFO_SETUP_ONE:
					SuperHelper.this.setData((GameInfor) msg.obj);
					break;
				case EVENT_PAY:
					SuperHelper.this.pay((MellerelPay) msg.obj);
					break;
				case EVENT_END_GAME:
					SuperHelper.this.EndGame((LogoutGameListen) msg.obj);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Returns the existing instance unchanged, so a second call with another Application does not
	 * rebuild it.
	 */
	public static SuperHelper init(Application application) {
		if (sdk == null) {
			synchronized (SuperHelper.class.getName()) {
				sdk = new SuperHelper(application);
			}
		}

		return sdk;
	}

	public SuperHelper(Application w_application) {
		application = w_application;
		manage = ManifestManage.init(w_application);
		// Read once here and passed to every DoHandle that creat_game builds.
		game_id = manage.meta_data("Super_Game_ID");

		HttpManager.init(3);
		SdkRManager.set_context(w_application);
		ResUtil.init(w_application);

		// Four features, each with success, defeat and no-network actions, give twelve actions;
		// the listeners set on this object receive them.
		broadcast = new SDKBroadcast();
		List<String> actions = new ArrayList<String>();
		actions.add(GameInforListen.ACTION_SUCCESS);
		actions.add(GameInforListen.ACTION_DEFEAT);
		actions.add(GameInforListen.ACTION_NOT_NETWORK);
		actions.add(LoginListen.ACTION_SUCCESS);
		actions.add(LoginListen.ACTION_DEFEAT);
		actions.add(LoginListen.ACTION_NOT_NETWORK);
		actions.add(LogoutListen.ACTION_SUCCESS);
		actions.add(LogoutListen.ACTION_DEFEAT);
		actions.add(LogoutListen.ACTION_NOT_NETWORK);
		actions.add(PayListen.ACTION_SUCCESS);
		actions.add(PayListen.ACTION_DEFEAT);
		actions.add(PayListen.ACTION_NOT_NETWORK);
		SuperUtil.register_broadcast(w_application, broadcast, actions);
	}

	/**
	 * Must run before activity_creat: with no class set, creat_game fails and activity_creat
	 * rethrows the failure as a RuntimeException.
	 */
	public void setChannel(String channelID, Class<? extends DoHandle> doHandleClazz) {
		qudaoID = channelID;
		this.doHandleClazz = doHandleClazz;
	}

	/**
	 * Only logs and returns false; callers then skip their work silently.
	 */
	private boolean isInited() {
		if (application == null) {
			LogUtil.e(Constant.tagError, "请先继承SuperApplication");
			return false;
		}
		return true;
	}

	// 生命周期相关实现
	@Override
	public void activity_creat(Activity w_activity, Bundle savedInstanceState) {

		// The activity is stored first so static helpers can see it, then the handle is built,
		// given onCreate, and only then initialised.
		if (!isInited()) return;
		try {
			SuperHelper.activity = w_activity;
			creat_game(w_activity);
			gamehd.activity_creat(w_activity, savedInstanceState);
			gamehd.init();
		} catch (Exception e) {
			// Reflection or handle failures become unchecked, so activity creation stops instead
			// of carrying on without a handle.
			throw new RuntimeException(e);
		}
	}

	public static SuperHelper geApi() {
		if (sdk != null) {
			return sdk;
		} else {
			throw new RuntimeException("未初始化");
		}
	}

	public static String getqudaoID(Activity w_activity) {
		return qudaoID;
	}

	public static Boolean isDeBug() {

		// Boolean.valueOf is true only for "true" in any case; "yes", "1" or null all give false.
		String isdeBug = SuperUtil.readAssetsTxt(activity, "debug");
		return Boolean.valueOf(isdeBug);
	}

	public void creat_game(Activity w_activity) throws Exception {
		Constructor<? extends DoHandle> constructor = doHandleClazz.getDeclaredConstructor(Activity.class);
		gamehd = constructor.newInstance(w_activity);

		gamehd.set_game_id(game_id);
		gamehd.set_package_name(w_activity.getPackageName());
	}

	public String getPackageName() {
		return activity.getPackageName();
	}

	public String getPlatform() {
		return PlatformUtil.get_platform(activity, qudaoID).getPlat_form();
	}

	/**
	 * 获取AppContext
	 *
	 */
	public Context getContext() {
		// Falls back to the current activity when no Application has been stored.
		if (application == null) {
			return activity;
		}
		return application;
	}

	@Override
	public void activity_start() {
		if (!isInited()) return;
		// Skipped when no handle exists yet, as before the first activity_creat.
		if (gamehd != null) {
			gamehd.activity_start();
		}
	}

	@Override
	public void activity_restart() {
		if (!isInited()) return;
		if (gamehd != null) {
			gamehd.activity_restart();
		}
	}

	@Override
	public void activity_resume() {
		if (!isInited()) return;
		if (gamehd != null) {
			gamehd.activity_resume();
		}
	}

	@Override
	public void activity_pause() {
		if (!isInited()) return;
		gamehd.activity_pause();
	}

	@Override
	public void activity_stop() {
		if (!isInited()) return;
		gamehd.activity_stop();
	}

	@Override
	public void activity_Result(int requestCode, int resultCode, Intent data) {
		if (!isInited()) return;
		gamehd.activity_Result(requestCode, resultCode, data);
	}

	@Override
	public void activity_newIntent(Intent new_intent) {
		if (!isInited()) return;
		gamehd.activity_newIntent(new_intent);
	}

	@Override
	public void activity_configurationChanged(Configuration newConfig) {
		if (!isInited()) return;
		gamehd.activity_configurationChanged(newConfig);
	}

	@Override
	public void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (!isInited()) return;
		gamehd.activity_RequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void activity_destroy() {
		if (!isInited()) return;
		gamehd.activity_destroy();
	}

	@Override
	public void activity_save_instance_state(Bundle outState) {
		if (!isInited()) return;
		gamehd.activity_save_instance_state(outState);
	}

	@Override
	public void activity_restore_instance_state(Bundle savedInstanceState) {
		if (!isInited()) return;
		gamehd.activity_restore_instance_state(savedInstanceState);
	}


	// SDK主要功能进出口
	public void canEnter(GameInfor w_gameinfor, CanEnterListen callbackListen) {
		// Static delegation: needs neither a handle nor a stored activity.
		DoHandle.canEnterService(w_gameinfor, callbackListen);
	}

	/**
	 * Returns the instance so registrations can be chained.
	 */
	public SuperHelper register_gameInforListen(GameInforListen w_gameinfor) {
		broadcast.setGameInforListen(w_gameinfor);
		return sdk;
	}

	/*
	 * 上报角色信息
	 */
	final void reportRole(GameInfor w_gameinfor) {
		// Hands role info straight to the current handle on the main thread; otherwise it reposts
		// itself.
		if (isMainThread())
			gamehd.game_info(w_gameinfor);
		else
			Message.obtain(handler, EVENT_ROLE_INFO, w_gameinfor).sendToTarget();

	}

	public void setData(final GameInfor w_gameinfor) {
		if (isMainThread()) {
			// Uses the stored activity; when the callback fires, reportRole passes the result to
			// the handle, posting to the main thread if the callback arrives off it.
			DoHandle.reportRole(
				SuperHelper.activity,
				w_gameinfor,
				new DoHandle.RoleReportCallback() {
					@Override
					public final void onRoleReported(GameInfor gameInfor) {
						SuperHelper.this.reportRole(gameInfor);
					}
				}
			);
		} else {
			Message.obtain(handler, EVENT_ROLE_INFO_SETUP_ONE, w_gameinfor).sendToTarget();
		}
	}

	public void setData(GameInfor w_gameinfor, GameInforListen callbackListen) {
		// The listener is set before the call so results from this call reach it.
		broadcast.setGameInforListen(callbackListen);
		setData(w_gameinfor);
	}

	// 登陆
	public SuperHelper register_loginListen(LoginListen w_loginlisten) {
		broadcast.setLoginListen(w_loginlisten);
		return sdk;
	}

	public void login() {
		if (isMainThread()) {
			// Off the main thread the call is queued, so it returns before the login starts.
			gamehd.login();
		} else {
			Message.obtain(handler, EVENT_LOGIN).sendToTarget();
		}
	}

	public void login(LoginListen callbackListen) {
		// Stores the listener, then logs in; results come back through the broadcast.
		broadcast.setLoginListen(callbackListen);
		login();
	}

	// 登出
	public SuperHelper register_logoutListen(LogoutListen w_loginlisten) {
		broadcast.setLogoutListen(w_loginlisten);
		return sdk;
	}

	public void logout() {
		if (isMainThread()) {
			// Same thread rule as login: direct on the main thread, otherwise queued through the
			// handler.
			gamehd.logout();
		} else {
			Message.obtain(handler, EVENT_LOGOUT).sendToTarget();
		}
	}

	public void logout(LogoutListen callbackListen) {
		broadcast.setLogoutListen(callbackListen);
		logout();
	}

	// 充值
	public SuperHelper register_payListen(PayListen w_paylisten) {
		broadcast.setPayListen(w_paylisten);
		return sdk;
	}

	public void pay(MellerelPay payinfor) {
		if (isMainThread()) {
			// The pay object travels in msg.obj when posted, so the same instance reaches the
			// handle.
			gamehd.pay(payinfor);
		} else {
			Message.obtain(handler, EVENT_PAY, payinfor).sendToTarget();
		}
	}

	public void pay(MellerelPay payinfor, PayListen w_paylisten) {
		// Stores the pay listener before starting payment so its result broadcasts reach it.
		broadcast.setPayListen(w_paylisten);
		pay(payinfor);
	}

	// 登出游戏
	public void EndGame(final LogoutGameListen listen) {
		if (isMainThread()) {
			// Wraps the caller's listener so the handle only sees a forwarder for confirm and
			// cancel.
			gamehd.logout_game(new LogoutGameListen() {
				@Override
				public final void confirm() {
					listen.confirm();
				}

				@Override
				public final void cancel() {
					listen.cancel();
				}
			});
		} else {
			Message.obtain(handler, EVENT_END_GAME, listen).sendToTarget();
		}
	}

	private boolean isMainThread() {
		// Compares the calling thread with the main looper's thread; every threaded entry point
		// branches on this.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			return true;
		} else {
			return false;
		}
	}

	public GameHandle getGameHandle() {
		return gamehd;
	}

	public void setGameHandle(GameHandle gamehd) {
		// Replaces the handle that lifecycle and feature calls forward to, until the next
		// activity_creat builds a new one.
		this.gamehd = gamehd;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		// Writes the static field, so getPlatform and isDeBug see this activity too.
		SuperHelper.activity = activity;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	/**
	 * Unregisters the broadcast and clears the instance, so a later init builds a fresh helper
	 * that re-reads the game id and registers again.
	 */
	public void appcation_destroy() {
		SuperUtil.un_register_broadcast(application, broadcast);
		sdk = null;
	}
}
