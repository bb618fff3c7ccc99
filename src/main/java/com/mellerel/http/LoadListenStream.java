package com.mellerel.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Http的加载回调，在请求线程中执行
 */
public interface LoadListenStream {
	/**
	 * Runs on the request thread, not on the main looper.
	 */
	void start_load_stream();

	/**
	 * An IOException while reading the stream reaches load_deafalt_stream through Http.run.
	 */
	void loaded_stream(InputStream is) throws IOException;

	void load_deafalt_stream(String msg);
}
