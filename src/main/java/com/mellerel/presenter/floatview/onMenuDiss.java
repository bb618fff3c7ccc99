/*
 * A one-method listener for the side menu closing.
 */
package com.mellerel.presenter.floatview;

/**
 * 悬浮窗右侧菜单关闭
 */
public interface onMenuDiss {
	void onDismiss();
}
