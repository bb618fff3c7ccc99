/*
 * The GET version with the request type switched to POST and its own handler.
 */
package com.mellerel.http;

import android.os.Looper;

import java.util.Map;

/**
 * POST请求，结果读成字符串后在主线程交给LoadListenString
 */
public class HttpPostStringAysn extends HttpGetStringAsyn {

	public HttpPostStringAysn(String path, Map<String, Object> params) {
		super(path, params);
		setType(Type.POST);
		// The stream listener reads the handler field at each call, so this replacement is the
		// handler that receives the messages.
		handler = new HttpPostStringAysnHandler(this, Looper.getMainLooper());
	}
}
