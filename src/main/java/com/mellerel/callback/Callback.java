/*
 * Declares a plain callback with one argument-free method, onCallback.
 */
package com.mellerel.callback;

public interface Callback {
	/**
	 * 回调方法
	 */
	void onCallback();
}
