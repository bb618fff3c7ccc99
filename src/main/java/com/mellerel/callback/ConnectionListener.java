/*
 * Listener contract that adds success and failure callbacks to LinkNetworkDefeat, plus three
 * result keys built from this interface's own class name.
 */
package com.mellerel.callback;

import com.mellerel.common.listen.LinkNetworkDefeat;

/**
 * 带网络依赖操作的事件监听器
 * 
 * 默认的后缀是：<br/>
 * 加载成功时：_success<br/>
 * 加载失败时：_defeat<br/>
 * 无网络时：_not_network<br/>
 *
 */
public interface ConnectionListener  extends LinkNetworkDefeat{

	/**
	 * Each key is the full class name plus a suffix, e.g.
	 * com.mellerel.callback.ConnectionListener_success; interface fields are implicitly static and
	 * final.
	 */
	String className = ConnectionListener.class.getName();
    
	static final String successKey = className + "_success";
	
	static final String defeatKey = className + "_defeat";
	
	static final String notNetworkKey = className + "_not_network";
	
	/**
	 * 当网络请求成功时，会回调这个方法
	 */
	void onSuccess();
	
	/**
	 * 当网络请求失败时，会回调这个方法
	 */
	void onDefeat();
}
