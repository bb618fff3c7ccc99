/*
 * A screen that ViewInjector fills: find_id maps an id name to its view, and clicks come back
 * here.
 */
package com.mellerel.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

public interface UiCallback extends View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 布局的名字
	 */
	String layout();

	void set_context(Bundle savedInstanceState);

	View find_id(String id);
}
