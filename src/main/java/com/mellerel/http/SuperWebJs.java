/*
 * Bridge object that page JavaScript calls to open links outside the web view. callAndroidFunction
 * takes a JSON string and handles only the action openurl, reading the link from data.
 */
package com.mellerel.http;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import org.json.JSONObject;

/**
 * WEBView的js接口交互
 * 
 *
 */
public class SuperWebJs {
 
    private Activity activity;
 
    public SuperWebJs(Activity activity) {
        this.activity = activity;
    }
    //被js调用
    @JavascriptInterface
    public void callAndroidFunction(String str) {
	    Log.e("SuperWebJs", "callAndroidFunction:"+str);
		try {
			JSONObject obj = new JSONObject(str);
			String action = obj.optString("action");
			switch(action){
				case "openurl":
					String data = obj.optString("data");
					JSONObject obj1 = new JSONObject(data);
					String url = obj1.optString("link");
					// The page is not trusted: only a web link opens, and only in a browsable app.
					if (!URLUtil.isNetworkUrl(url)) {
						break;
					}
					 Intent intent=new Intent();
					 intent.setAction("android.intent.action.VIEW");
					 intent.addCategory(Intent.CATEGORY_BROWSABLE);
					 Uri content_url = Uri.parse(url);
					 intent.setData(content_url);
					 activity.startActivity(intent);
					break;
			}
		} catch (Exception e) {
			// Any parse or launch failure, such as no app for the intent, is only logged.
			Log.e("SuperWebJs", e.getMessage());
		}
    }

}
