/*
 * Runs one HTTP GET or POST request as a Runnable, on a thread that HttpManager creates and
 * starts. run builds the url or form body from params, opens an HttpURLConnection and reports
 * start, the stream or a failure to the LoadListenStream, if one is set. Every exit path calls
 * HttpManager.onTaskFinished, so the manager must be initialized first; that call frees this
 * request's slot and starts the next waiting one.
 */
package com.mellerel.http;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 请求
 */
public class Http implements Runnable {
	/**
	 * 
	 * @param path
	 *            请求路径
	 */
	public Http(String path) {
		super();
		this.path = path;
	}

	/**
	 * 
	 * @param path
	 *            请求路径
	 * @param params
	 *            请求参数
	 */
	public Http(String path, Map<String, Object> params) {
		super();
		this.path = path;
		this.params = params;
	}

	enum Type {
		/**
		 * POST请求
		 */
		POST,
		/**
		 * GET请求
		 */
		GET;
	}

	/**
	 * 请求方式，默认GET
	 */
	private Http.Type type = Http.Type.GET;
	/**
	 * 请求路径
	 */
	private String path;
	/**
	 * 请求参数
	 */
	private Map<String, Object> params;

	/**
	 * Both timeouts are in milliseconds, 5 seconds by default.
	 */
	private int connectTimeout = 5 * 1000;

	private int readTimeout = 5 * 1000;

	/**
	 * Used to encode parameter values and also sent as the Charset header.
	 */
	private String charset = "UTF-8";

	@Override
	@SuppressLint("NewApi")
	public void run() {
		if (loadListener != null) {
			loadListener.start_load_stream();
		}
		// An empty path fails before any connection is made, but still frees the manager slot.
		if (path == null || path.isEmpty()) {
			if (loadListener != null) {
				loadListener.load_deafalt_stream("path is null or path is empty");
			}
			HttpManager.getHttpManager().onTaskFinished(this);
			return;
		}
		// The query is built into url, so running the same request again does not add it twice.
		String url = path;
		try {
			if (type == Type.GET) {
				StringBuffer sb = new StringBuffer(path);
				// A "?" past the first two characters means the path already has a query, so
				// params are joined with "&".
				if (path.indexOf("?") > 1) {
					sb.append("&");
				} else {
					sb.append("?");
				}
				if (params != null && !params.isEmpty()) {
					Set<Map.Entry<String, Object>> set = params.entrySet();
					for (Iterator<Map.Entry<String, Object>> i = set.iterator(); i
							.hasNext();) {
						Map.Entry<String, Object> entry = i.next();
						sb.append(entry.getKey());
						sb.append("=");
						Object obj = entry.getValue();
						// GET sends a null value as the text null, while the POST body below drops
						// that key.
						if (obj == null) {
							obj = "null";
						}
						sb.append(URLEncoder.encode(obj.toString(), charset));
						sb.append("&");
					}
				}
				url = sb.toString();
			}
			Log.e("path", url);
			URL requestUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) requestUrl
					.openConnection();
			conn.setReadTimeout(readTimeout);
			conn.setConnectTimeout(connectTimeout);
			conn.setDoInput(true);
			if (type == Type.GET) {
				conn.setRequestMethod("GET");
				conn.setDoOutput(false);
			} else {
				conn.setRequestMethod("POST");
				// POST must enable output before connect so that the body can be written.
				conn.setDoOutput(true);
			}
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Charset", charset);    
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.connect();
			// The body uses the same key=value& form as the GET query.
			if (type == Type.POST) {
				StringBuffer sb = new StringBuffer();
				if (params != null && params.size() > 0) {
					Iterator<String> it = params.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						Object value = params.get(key);
						if (value == null) {
							continue;
						}
						sb.append(key)
								.append("=")
								.append(URLEncoder.encode(value.toString(),
										charset)).append("&");
					}
				}
				Log.e("params", sb.toString());
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());
				dos.write(sb.toString().getBytes());
				dos.flush();
				dos.close();
			}
			int code = conn.getResponseCode();
			// A request that HttpManager stopped hands on no answer.
			if (loadListener != null && !Thread.currentThread().isInterrupted()) {
				// Only 200 counts as success; any other code, e.g. 404, goes to the failure
				// callback, with the error body if the server sent one.
				if (code == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					if (is != null) {
						// The stream is passed on while still open and is not closed here.
						loadListener.loaded_stream(is);
					} else {
						loadListener
								.loaded_stream(StreamManage.string2InputStream(
										"访问成功，服务器无返回值", null));
					}
				} else {
					InputStream is = conn.getErrorStream();
					if (is != null) {
						loadListener.load_deafalt_stream(StreamManage
								.inputStream2String(is, null));
					} else {
						loadListener.load_deafalt_stream("访问失败，访问code="
								+ code);
					}
				}
			}
			// Must run on every path; otherwise this thread stays in the running list and keeps
			// its slot taken.
			HttpManager.getHttpManager().onTaskFinished(this);
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions, including connect and read timeouts, end in the failure callback with
			// the exception message.
			if (loadListener != null && !Thread.currentThread().isInterrupted()) {
				loadListener.load_deafalt_stream("加载失败，失败信息是"
						+ e.getMessage());
			}
			HttpManager.getHttpManager().onTaskFinished(this);
		}
	}

	private LoadListenStream loadListener;

	public LoadListenStream getLoadListenStream() {
		return loadListener;
	}

	public void setLoadListenStream(LoadListenStream loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * Set by HttpManager.submit; the manager uses it to find this request in its lists.
	 */
	Thread thread;

	final Thread getThread() {
		return thread;
	}

	final void setThread(Thread thread) {
		this.thread = thread;
	}

	public Http.Type getType() {
		return type;
	}

	public void setType(Http.Type type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}
}
