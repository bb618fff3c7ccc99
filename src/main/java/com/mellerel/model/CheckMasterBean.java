/*
 * Records, as boolean flags, which integration steps a game has completed, and turns them into a
 * readable report. The flags are named after activity lifecycle callbacks, superApplication, the
 * three role report types and the splash activity. They start false in the constructor and change
 * only through the private setters. getInstance lazily creates one shared instance under a class
 * lock. buildCheckReport adds a line for each checked flag that is still false and returns either
 * a pass message or the list with a closing note; toString also shows
 * onConfigurationChangedCalled, which the report does not check.
 */
package com.mellerel.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CheckMasterBean implements Serializable {

	/**
	 * Static, so the shared instance is not part of the serialized form.
	 */
	private static CheckMasterBean instance;
	private boolean onCreateCalled;
	private boolean onResumeCalled;
	private boolean onPauseCalled;
	private boolean onStopCalled;
	private boolean onStartCalled;
	private boolean onActivityResultCalled;
	private boolean onRestartCalled;
	private boolean onConfigurationChangedCalled;
	private boolean onSaveInstanceStateCalled;
	private boolean superApplication;
	private boolean roleTypeCreateRole;
	private boolean roleTypeLevelUp;
	private boolean roleTypeEnterServer;
	private boolean splashActivityIntegrated;

	private static CheckMasterBean getInstance() {
		// The null check and the creation both happen under the lock, so concurrent first calls
		// create a single instance.
		synchronized (CheckMasterBean.class) {
			if (instance == null) {
				instance = new CheckMasterBean();
			}
		}
		return instance;
	}

	private CheckMasterBean() {
		// These assignments match Java's defaults for boolean fields, so a new instance reports
		// every checked step as missing.
		onCreateCalled = false;
		onResumeCalled = false;
		onPauseCalled = false;
		onStopCalled = false;
		onStartCalled = false;
		onActivityResultCalled = false;
		onRestartCalled = false;
		onConfigurationChangedCalled = false;
		onSaveInstanceStateCalled = false;
		superApplication = false;
		roleTypeCreateRole = false;
		roleTypeLevelUp = false;
		roleTypeEnterServer = false;
		splashActivityIntegrated = false;
	}

	private boolean isOnCreateCalled() {
		return this.onCreateCalled;
	}

	private void setOnCreateCalled(boolean onCreate) {
		this.onCreateCalled = onCreate;
	}

	private boolean isOnResumeCalled() {
		return this.onResumeCalled;
	}

	private void setOnResumeCalled(boolean onResume) {
		this.onResumeCalled = onResume;
	}

	private boolean isOnPauseCalled() {
		return this.onPauseCalled;
	}

	private void setOnPauseCalled(boolean onPause) {
		this.onPauseCalled = onPause;
	}

	private boolean isOnStopCalled() {
		return this.onStopCalled;
	}

	private void setOnStopCalled(boolean onStop) {
		this.onStopCalled = onStop;
	}

	private boolean isOnStartCalled() {
		return this.onStartCalled;
	}

	private void setOnStartCalled(boolean onStart) {
		this.onStartCalled = onStart;
	}

	private boolean isOnActivityResultCalled() {
		return this.onActivityResultCalled;
	}

	private void setOnActivityResultCalled(boolean onActivityResult) {
		this.onActivityResultCalled = onActivityResult;
	}

	private boolean isOnRestartCalled() {
		return this.onRestartCalled;
	}

	private void setOnRestartCalled(boolean onRestart) {
		this.onRestartCalled = onRestart;
	}

	private boolean isOnConfigurationChangedCalled() {
		return this.onConfigurationChangedCalled;
	}

	private void setOnConfigurationChangedCalled(
			boolean onConfigurationChanged) {
		this.onConfigurationChangedCalled = onConfigurationChanged;
	}

	private boolean isOnSaveInstanceStateCalled() {
		return this.onSaveInstanceStateCalled;
	}

	private void setOnSaveInstanceStateCalled(boolean onSaveInstanceState) {
		this.onSaveInstanceStateCalled = onSaveInstanceState;
	}

	private boolean isSuperApplication() {
		return this.superApplication;
	}

	private void setSuperApplication(boolean superApplication) {
		this.superApplication = superApplication;
	}

	private boolean isRoleTypeCreateRole() {
		return this.roleTypeCreateRole;
	}

	private void setRoleTypeCreateRole(boolean role_type_createrole) {
		this.roleTypeCreateRole = role_type_createrole;
	}

	private boolean isRoleTypeLevelUp() {
		return this.roleTypeLevelUp;
	}

	private void setRoleTypeLevelUp(boolean role_type_levelup) {
		this.roleTypeLevelUp = role_type_levelup;
	}

	private boolean isRoleTypeEnterServer() {
		return this.roleTypeEnterServer;
	}

	private void setRoleTypeEnterServer(boolean role_type_enterserver) {
		this.roleTypeEnterServer = role_type_enterserver;
	}

	private boolean isSplashActivityIntegrated() {
		return this.splashActivityIntegrated;
	}

	private void setSplashActivityIntegrated(boolean splashActivity) {
		this.splashActivityIntegrated = splashActivity;
	}

	@Override
	public String toString() {
		// The labels use the lifecycle method names and the snake_case role-type names rather than
		// the field names.
		return "CheckMasterBean [onCreate=" + this.onCreateCalled
				+ ", onResume=" + this.onResumeCalled + ", onPause="
				+ this.onPauseCalled + ", onStop=" + this.onStopCalled
				+ ", onStart=" + this.onStartCalled + ", onActivityResult="
				+ this.onActivityResultCalled + ", onRestart="
				+ this.onRestartCalled + ", onConfigurationChanged="
				+ this.onConfigurationChangedCalled + ", onSaveInstanceState="
				+ this.onSaveInstanceStateCalled + ", superApplication="
				+ this.superApplication + ", role_type_createrole="
				+ this.roleTypeCreateRole + ", role_type_levelup="
				+ this.roleTypeLevelUp + ", role_type_enterserver="
				+ this.roleTypeEnterServer + ", splashActivity="
				+ this.splashActivityIntegrated + "]";
	}

	/**
	 * 生成报告
	 * 
	 * @return 整合情况
	 */
	private String buildCheckReport() {
		// Each missing step appends a bullet line that ends in a newline, in a fixed order: the
		// splash activity first and the three role report types last.
		String cs = "";
		if (!isSplashActivityIntegrated()) {
			cs = cs + "●聚合闪屏(MySplashActivity)未接入,接入方式可以查看文档\n";
		}
		if (!isOnCreateCalled()) {
			cs = cs + "●onCreat()方法未接入\n";
		}
		if (!isOnResumeCalled()) {
			cs = cs + "●OnResume()方法未接入\n";
		}
		if (!isOnPauseCalled()) {
			cs = cs + "●onPause()方法未接入\n";
		}
		if (!isOnStopCalled()) {
			cs = cs + "●onStop()方法未接入\n";
		}
		if (!isOnStartCalled()) {
			cs = cs + "●onStart()方法未接入\n";
		}
		if (!isOnActivityResultCalled()) {
			// This line's text gives wrong requestCode or resultCode arguments as a second
			// possible cause, besides the callback not being wired in.
			cs = cs + "●onActivityResult()方法未接入，或者requestCode、resultCode参数传递不对\n";
		}
		if (!isOnRestartCalled()) {
			cs = cs + "●onRestart()方法未接入\n";
		}
		if (!isOnSaveInstanceStateCalled()) {
			cs = cs + "●onSaveInstanceState()方法未接入\n";
		}
		if (!isSuperApplication()) {
			cs = cs + "●未继承superApplication,如有特殊原因无法接入,与我方沟通\n";
		}
		if (!isRoleTypeCreateRole()) {
			cs = cs + "●暂未接收到角色上报类型:createrole(创建角色),请参考demo\n";
		}
		if (!isRoleTypeLevelUp()) {
			cs = cs + "●暂未接收到角色上报类型:levelup(升级),请参考demo\n";
		}
		if (!isRoleTypeEnterServer()) {
			cs = cs + "●暂未接收到角色上报类型:enterserver(进入区服),请参考demo\n";
		}

		// cs is empty exactly when all thirteen checked flags are true, because every appended
		// line has visible text. Example: if only isSuperApplication is false, the result is that
		// one bullet followed by the closing note.
		if (TextUtils.isEmpty(cs.trim())) {
			cs = "√方法接入完整,检测通过";
		} else {
			// The closing note follows the last bullet's newline directly. It says the role report
			// checks need the game to run through entering a server, creating a role and levelling
			// up.
			cs = cs + "如若特殊原因无法接入，或者检测有误，请于技术人员联系。注：角色上报检测需要游戏跑完相对应流程（进入区服、创建角色、升级）";
		}
		return cs;
	}
}
