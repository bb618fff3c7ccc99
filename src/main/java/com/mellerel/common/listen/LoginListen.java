/*
 * Callback contract for login, with a success method taking a token and a failure method, plus
 * action strings made by suffixing this interface's class name.
 */
package com.mellerel.common.listen;

public interface LoginListen extends LinkNetworkDefeat{
	
	
	
	public static  final String TAG=LoginListen.class.getName();
	public static final String ACTION_SUCCESS= TAG+"_success";
	public static final String ACTION_DEFEAT= TAG+"_defeat";
	public static final String ACTION_NOT_NETWORK = TAG+"_not_network";
	
	
	
	void login_success(String  token);
	void login_defeat(String  msg);

}
