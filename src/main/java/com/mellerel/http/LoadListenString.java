/*
 * Start, text result and failure callbacks for string requests; DoHandle.post ignores the start.
 */
package com.mellerel.http;

/**
 * 字符串结果的加载回调，在主线程中执行
 */
public interface LoadListenString {
	void start_load_string();

	void loaded_string(String result);

	void load_deafalt_string(String result);
}
