package com.mellerel.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mellerel.annotation.ViewId;
import com.mellerel.base.BaseDialog;
import com.mellerel.http.SuperWebJs;
import com.mellerel.superutil.XHLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDialog extends BaseDialog{

	public NoticeDialog(Activity activity) {
		super(activity, false);
		this.mActivity = activity;
		
	}
	
	private Activity mActivity;

	@Override
	public String layout() {
		return "super_notice_dialog";
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void set_context(Bundle savedInstanceState) {
		// Type 2 without a url matches no branch, so the views are left as the layout has them.
		if(type == 2 && url != null){
			super_notice_web.setVisibility(View.VISIBLE);
			super_content_tv.setVisibility(View.GONE);
			/*硬件开启*/
			super_notice_web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			super_title_tv.setText(title);
			super_notice_web.getSettings().setJavaScriptEnabled(true);
			// Page scripts reach SuperWebJs through the global name androidsdkapi.
			super_notice_web.addJavascriptInterface(new SuperWebJs(mActivity), "androidsdkapi");
			super_notice_web.setWebViewClient(new WebViewClient() {
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        // Links on the notice page's own host stay in the web view; other http or
			        // https links open in an outside browsable app, and any other scheme is
			        // dropped.
			        if (isNoticeHost(url)) {
			            view.loadUrl(url);
			        } else if (URLUtil.isNetworkUrl(url)) {
			            try {
			                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			                intent.addCategory(Intent.CATEGORY_BROWSABLE);
			                context.startActivity(intent);
			            } catch (ActivityNotFoundException e) {
			                e.printStackTrace();
			            }
			        }
			        // Returning true for every link keeps the web view from loading anything on
			        // its own.
			        return true;
			    }
			});
			// The loadUrl call in show does nothing while the web view is still null, so the page
			// is loaded here as well.
			loadUrl(url);
		}else if(type == 1){
			super_notice_web.setVisibility(View.GONE);
			super_content_tv.setVisibility(View.VISIBLE);
			super_content_tv.setMovementMethod(new ScrollingMovementMethod());
			super_content_tv.setText(content);
			super_title_tv.setText(title);
		}else if(type == 3){
			super_notice_web.setVisibility(View.GONE);
			super_content_tv.setVisibility(View.VISIBLE);
			super_content_tv.setMovementMethod(new ScrollingMovementMethod());
			super_title_tv.setText(title);
			SpannableStringBuilder s = new SpannableStringBuilder();
	        s.append(content_3);
			ClickableSpan span = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					 Intent intent=new Intent();
					 intent.setAction(Intent.ACTION_VIEW);
					 Uri content_url = Uri.parse(url);
					 intent.setData(content_url);
					 context.startActivity(intent);
				}
			};
			// Link text that the content does not hold is left without a link.
			int start = content_3.indexOf(url_content_3);
			if (start >= 0) {
				// The span covers exactly the link text: for content "Read more here" and link
				// text "here", start is 10 and the span is [10, 14).
				s.setSpan(span, start, start+url_content_3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				super_content_tv.setText(s);
		        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
		        s.setSpan(foregroundColorSpan, start, start+url_content_3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
	        
	        // LinkMovementMethod replaces the scrolling method set above; ClickableSpan only
	        // receives taps through it, and it still scrolls.
	        super_content_tv.setMovementMethod(LinkMovementMethod.getInstance());
	        // The builder is set last, after both spans and the movement method, so the shown text
	        // carries the link and the blue color.
	        super_content_tv.setText(s);
			
		}
	}
	
	/**
	 * 显示公告
	 * @param url_content type为2时是公告链接，为3时是JSON内容，为1时是标题
	 * @param title type为2或3时是标题，为1时是公告内容
	 * @param type 公告类型
	 */
	public void show(String url_content,String title,int type){
		this.type = type;
		if(type == 2){
			this.url = url_content;
			this.title = title;
			loadUrl(url);
		}else if(type == 3){
			this.url_content = url_content;
			this.title = title;
			doData();
		}else if(type == 1){
			// Type 1 swaps the roles: show("Title", "Body", 1) sets title to "Title" and content
			// to "Body".
			this.title = url_content;
			this.content = title;
		}
		super.show();
	}
	
	private void loadUrl(String url){
		if(super_notice_web != null){
			super_notice_web.loadUrl(url);
		}
	}

	/**
	 * True only when link and the stored notice url share a host, compared ignoring case; a null
	 * url or a null host gives false.
	 */
	private boolean isNoticeHost(String link){
		if(url == null || link == null){
			return false;
		}
		String noticeHost = Uri.parse(url).getHost();
		return noticeHost != null && noticeHost.equalsIgnoreCase(Uri.parse(link).getHost());
	}

	
	@ViewId(id = "super_notice_web")
	private WebView super_notice_web;
	
	@ViewId(id = "super_content_tv")
	private TextView super_content_tv;
	
	@ViewId(id = "super_title_tv")
	private TextView super_title_tv;
	
	@ViewId(id = "super_iknow_tv", clickable = true)
	private TextView super_iknow_tv;
	
	/**
	 * Notice mode: 1 text, 2 web page, 3 linked text; any other value makes set_context do
	 * nothing.
	 */
	private int type;
	
	private String url;
	
	private String url_content;
	
	private String content;
	
	private String title;
	
	private String content_3;
	
	private String url_content_3;
	
	private void doData(){
		
		try {
			// optString gives an empty string for a missing key; a parse failure is only logged
			// and leaves the three fields as they were.
			JSONObject obj = new JSONObject(url_content);
			content_3 = obj.optString("content");
			url_content_3 = obj.optString("url_content");
			url = obj.optString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示公告纯字符内容
	 * @param title 公告标题
	 * @param content 公告内容
	 */
	public void show(String title,String content){
		XHLog.e(TAG, "NoticeDialog show");
		// Forces text mode; if the views already exist the text goes straight in, otherwise it
		// waits in fields for set_context.
		type = 1;
		if(super_content_tv != null){
			super_content_tv.setText(content);
			super_title_tv.setText(title);
		}else{
			this.title = title;
			this.content = content;
		}
		super.show();
	}
	
	@Override
	protected void start_animation() {
		// Landscape takes 3/5 of width and height, so 1920x1080 gives 1152x648; portrait takes 4/5
		// of the width and 2/5 of the height through shifts, so 1080x1920 gives 864x768.
		Configuration configuration = context.getResources().getConfiguration();
		int ori = configuration.orientation;
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = 0;
		int heigth = 0;
		if(ori == Configuration.ORIENTATION_LANDSCAPE){
			width = (dm.widthPixels)*3/5;
			heigth = (dm.heightPixels)*3/5;
		}else{
			width = (dm.widthPixels<<2)/5;
			heigth = (dm.heightPixels<<1)/5;
		}
		Window window = getWindow();
	    android.view.WindowManager.LayoutParams lp = window.getAttributes();
	    lp.width = width;
	    lp.height = heigth;
	    window.setAttributes(lp);
	}

	@Override
	protected void stop_animation() {
		
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if(id == resUtil.id("super_iknow_tv")){
			dismiss();
			// The web view is destroyed after dismissing and must not be used afterward.
			super_notice_web.destroy();
		}
	}
	
	
}
