/*
 * Relays request events to the owner's loadListener on the looper it was built with: what 1
 * signals the start, 2 delivers the String result and 3 delivers the failure text.
 */
package com.mellerel.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * @see HttpGetStringAsyn
 * 
 *
 */
class HttpGetStringAsynHandler extends Handler {
	private HttpGetStringAsyn owner;

	HttpGetStringAsynHandler(HttpGetStringAsyn httpGetStringAsyn, Looper mainLooper) {
		super(mainLooper);
		owner = httpGetStringAsyn;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// With no listener every message is dropped; unknown what values are ignored.
		if(owner.loadListener == null){
			return;
		}
		switch (msg.what) {
		case 1:
			owner.loadListener.start_load_string();
			break;
		case 2:
			owner.loadListener.loaded_string((String) msg.obj);
			break;
		case 3:
			owner.loadListener.load_deafalt_string((String) msg.obj);
			break;
		}
	}
}
