/*
 * Listener with a single onStep callback for one-step events.
 */
package com.mellerel.callback;

/**
 * 单步事件监听
 *
 */
public interface SingleStepListener {
	void onStep();
}
