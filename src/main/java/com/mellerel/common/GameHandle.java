/*
 * Setup values, role data, login, logout, payment and exit confirmation, on top of the lifecycle
 * forwards inherited from ActivityLifecycle.
 */
package com.mellerel.common;

import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.LogoutGameListen;

/**
 * 渠道处理的接口，由SuperHelper调用
 */
public interface GameHandle extends ActivityLifecycle {
	void init();

	void set_game_id(String game_id);

	void set_package_name(String package_name);

	void game_info(GameInfor gameInfor);

	void login();

	void logout();

	void pay(MellerelPay pay);

	void logout_game(LogoutGameListen listen);
}
