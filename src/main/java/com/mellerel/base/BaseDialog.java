/*
 * Provides an abstract dialog base that cannot be cancelled by the user, builds its content from a
 * layout name resolved through ResUtil, and ties Http requests to its visible lifetime. The
 * constructor sets the context and screen metrics before onCreate runs. onCreate inflates the
 * view, runs view injection, then calls set_context. Subclasses supply start_animation and
 * stop_animation, which show and dismiss call after changing visibility; dismiss also asks
 * HttpManager to shut down each Http passed to submit.
 */
package com.mellerel.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.mellerel.http.Http;
import com.mellerel.http.HttpManager;
import com.mellerel.superutil.ResUtil;
import com.mellerel.superutil.SuperUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog extends Dialog implements UiCallback {

	protected final static String TAG = BaseDialog.class.getName();

	protected View view;

	protected int window_width, window_width2, window_heigth, window_heigth2;

	protected Context context;

	protected Window window;

	protected ResUtil resUtil;

	private List<Http> https;

	private HttpManager httpManager;

	public BaseDialog(Context context, boolean b) {
		// When b is true, both the Dialog and the stored context use the application context
		// instead of the one passed in; the style comes from the resource named super_dialog.
		super(b ? context.getApplicationContext() : context, ResUtil
				.get_res_util().style("super_dialog"));
		this.context = b ? context.getApplicationContext() : context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		window = getWindow();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window_heigth = wm.getDefaultDisplay().getHeight();
		window_width = wm.getDefaultDisplay().getWidth();
		// The half sizes use a right shift, so an odd size rounds down: 1081 gives 540.
		window_width2 = window_width >> 1;
		window_heigth2 = window_heigth >> 1;
		resUtil = ResUtil.get_res_util();
		https = new ArrayList<Http>();
		httpManager = HttpManager.getHttpManager();
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View v) {

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String layout;
		if (SuperUtil.isEmpty(layout = layout()))
			throw new RuntimeException("布局不能为空");
		// Inflation uses the stored context, which is the application context when the constructor
		// got true.
		view = View.inflate(context, resUtil.layout(layout), null);
		setContentView(view);
		com.mellerel.inject.ViewInjector.inject(this);
		set_context(savedInstanceState);
	}

	@Override
	public final View find_id(String id) {
		return findViewById(resUtil.id(id));
	}

	protected abstract void start_animation();

	protected abstract void stop_animation();

	@Override
	public synchronized void dismiss() {
		// Returning early when not showing keeps a repeated dismiss from shutting down requests or
		// stopping the animation twice.
		if (!isShowing())
			return;
		super.dismiss();
		for (Http http : https)
			httpManager.shutdownNow(http);
		stop_animation();
	}

	public void destoryFloat() {

	}

	/**
	 * 提交http查询
	 * 
	 * @param http 所查询的http
	 */
	public void submit(Http http) {
		// The request is recorded before it is submitted so that dismiss can shut it down later.
		https.add(http);
		httpManager.submit(http);
	}

	@Override
	public synchronized void show() {
		if (isShowing())
			return;
		super.show();
		start_animation();
	}
}
