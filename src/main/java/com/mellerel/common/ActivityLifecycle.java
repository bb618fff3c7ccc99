/*
 * One method per Activity callback, each called by the game's Activity from its own callback; most
 * of DoHandle's versions only record on CheckMasterBean that the call arrived.
 */
package com.mellerel.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏Activity的生命周期转发
 */
public interface ActivityLifecycle {
	/**
	 * The only method that receives the Activity itself.
	 */
	void activity_creat(Activity w_activity, Bundle savedInstanceState);

	void activity_start();

	void activity_restart();

	void activity_resume();

	void activity_pause();

	void activity_stop();

	void activity_Result(int requestCode, int resultCode, Intent data);

	void activity_newIntent(Intent new_intent);

	void activity_configurationChanged(Configuration newConfig);

	void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void activity_destroy();

	void activity_save_instance_state(Bundle outState);

	void activity_restore_instance_state(Bundle savedInstanceState);
}
