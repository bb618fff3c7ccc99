/*
 * Bridges Http's request-thread stream callbacks to the main thread: each callback posts a
 * numbered message to a main-looper handler, 1 for the start, 2 with the body already read into
 * text, and 3 with the failure message.
 */
package com.mellerel.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * GET请求，结果读成字符串后在主线程交给LoadListenString
 */
public class HttpGetStringAsyn extends Http {
	LoadListenString loadListener;

	Handler handler = new HttpGetStringAsynHandler(this, Looper.getMainLooper());

	public HttpGetStringAsyn(String path, Map<String, Object> params) {
		super(path, params);
		setLoadListenStream(new LoadListenStream() {
			@Override
			public void start_load_stream() {
				handler.obtainMessage(1).sendToTarget();
			}

			@Override
			public void loaded_stream(InputStream is) throws IOException {
				// The body is read and closed here on the request thread, so only the finished
				// string crosses threads.
				handler.obtainMessage(2, StreamManage.inputStream2String(is, getCharset())).sendToTarget();
			}

			@Override
			public void load_deafalt_stream(String msg) {
				handler.obtainMessage(3, msg).sendToTarget();
			}
		});
	}

	public void setLoadListenString(LoadListenString loadListener) {
		this.loadListener = loadListener;
	}
}
