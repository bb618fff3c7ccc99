/*
 * Receives broadcasts and routes each one to the listener registered for its category: game info,
 * login, logout or pay. Only intents whose CHANNEL_ID extra equals Constant.CHANNEL_ID are
 * handled. The json extra is passed unchanged to the listener method that matches the action's
 * success, defeat or no-network case. Listeners are set through the public setters and may stay
 * null; a matching broadcast with no listener is dropped, except a logout success, which is
 * logged. Exceptions raised while dispatching are caught and printed, not rethrown.
 */
package com.mellerel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellerel.common.listen.GameInforListen;
import com.mellerel.common.listen.LoginListen;
import com.mellerel.common.listen.LogoutListen;
import com.mellerel.common.listen.PayListen;
import com.mellerel.superutil.Constant;
import com.mellerel.superutil.XHLog;

public class SDKBroadcast extends BroadcastReceiver {
	private static final String TAG = SDKBroadcast.class.getSimpleName();
	private GameInforListen gameInforListen;
	private LoginListen loginListen;
	private LogoutListen logoutListen;
	private PayListen payListen;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is compared in turn against each listener's ACTION_ constants; an action that
		// matches none of them falls through with no effect.
		String action = intent.getAction();
		String json = intent.getStringExtra("json");
		System.out.println(action + "  " + json);
		try {
			String CHANNEL_ID = intent.getStringExtra("CHANNEL_ID");
			// Broadcasts from another channel, or with no CHANNEL_ID extra, are ignored before any
			// listener is looked at.
			if (!Constant.CHANNEL_ID.equals(CHANNEL_ID))
				return;
			if (GameInforListen.ACTION_SUCCESS.equals(action)) {
				if (null == gameInforListen)
					return;
				gameInforListen.game_info_success(json);
			} else if (GameInforListen.ACTION_DEFEAT.equals(action)) {
				if (null == gameInforListen)
					return;
				gameInforListen.game_info_defeat(json);
			} else if (GameInforListen.ACTION_NOT_NETWORK.equals(action)) {
				if (null == gameInforListen)
					return;
				// The no-network action goes to the listener's general defeat method, not to
				// game_info_defeat; the login, logout and pay branches follow the same pattern.
				gameInforListen.defeat(json);
			} else if (LoginListen.ACTION_SUCCESS.equals(action)) {
				if (null == loginListen)
					return;
				loginListen.login_success(json);
			} else if (LoginListen.ACTION_DEFEAT.equals(action)) {
				if (null == loginListen)
					return;
				loginListen.login_defeat(json);
			} else if (LoginListen.ACTION_NOT_NETWORK.equals(action)) {
				if (null == loginListen)
					return;
				loginListen.defeat(json);
			} else if (LogoutListen.ACTION_SUCCESS.equals(action)) {
				// Unlike the other branches, a missing logout listener is logged here, and because
				// the value is null the message reads null_is null.
				if (null == logoutListen) {
					XHLog.e(TAG, logoutListen + "_is null");
				} else {
					XHLog.e(TAG, logoutListen.toString() + "_"
							+ LogoutListen.ACTION_SUCCESS);
					logoutListen.logout_success(json);
				}
			} else if (LogoutListen.ACTION_DEFEAT.equals(action)) {
				if (null == logoutListen)
					return;
				logoutListen.logout_defeat(json);
			} else if (LogoutListen.ACTION_NOT_NETWORK.equals(action)) {
				if (null == logoutListen)
					return;
				logoutListen.defeat(json);
			} else if (PayListen.ACTION_SUCCESS.equals(action)) {
				if (null == payListen)
					return;
				payListen.pay_success(json);
			} else if (PayListen.ACTION_DEFEAT.equals(action)) {
				if (null == payListen)
					return;
				payListen.pay_defeat(json);
			} else if (PayListen.ACTION_NOT_NETWORK.equals(action)) {
				if (null == payListen)
					return;
				payListen.defeat(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private GameInforListen getGameInforListen() {
		return gameInforListen;
	}

	/**
	 * Replaces any earlier listener; passing null turns off dispatch of the game-info actions.
	 */
	public void setGameInforListen(GameInforListen gameInforListen) {
		this.gameInforListen = gameInforListen;
	}

	private LoginListen getLoginListen() {
		return loginListen;
	}

	public void setLoginListen(LoginListen loginListen) {
		this.loginListen = loginListen;
	}

	private LogoutListen getLogoutListen() {
		return logoutListen;
	}

	public void setLogoutListen(LogoutListen logoutListen) {
		this.logoutListen = logoutListen;
	}

	private PayListen getPayListen() {
		return payListen;
	}

	public void setPayListen(PayListen payListen) {
		this.payListen = payListen;
	}
}
