/*
 * Listener that reports the first and the second step of a two-step event.
 */
package com.mellerel.callback;

/**
 * 两步事件的监听
 *
 */
public interface TwoStepListener {
    public void onFirstStep();
    
    public void onSecondStep();
}
