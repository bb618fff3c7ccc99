/*
 * One method per float menu entry; ExampleGameActivity implements all four.
 */
package com.mellerel.presenter.floatview;

/**
 * 悬浮窗菜单的点击
 */
public interface onMenuClick {
	void onLogout();

	void onRole();

	void onExit();

	void onCheck();
}
