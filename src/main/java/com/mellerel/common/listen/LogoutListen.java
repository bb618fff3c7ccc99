/*
 * Callback contract for logout, with a success and a failure method, plus action strings made by
 * suffixing this interface's class name.
 */
package com.mellerel.common.listen;

public interface LogoutListen extends LinkNetworkDefeat{
	
	public static  final String TAG=LogoutListen.class.getName();
	public static final String ACTION_SUCCESS= TAG+"_success";
	public static final String ACTION_DEFEAT= TAG+"_defeat";
	public static final String ACTION_NOT_NETWORK = TAG+"_not_network";
	
	void logout_success(String logout);
	void logout_defeat(String logout);

}
