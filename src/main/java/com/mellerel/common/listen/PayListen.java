/*
 * Callback contract for payment, with a success and a failure method, plus action strings made by
 * suffixing this interface's class name.
 */
package com.mellerel.common.listen;

public interface PayListen extends LinkNetworkDefeat{
	
	
	
	public static  final String TAG=PayListen.class.getName();
	public static final String ACTION_SUCCESS= TAG+"_success";
	public static final String ACTION_DEFEAT= TAG+"_defeat";
	public static final String ACTION_NOT_NETWORK = TAG+"_not_network";
	
	
	
	void pay_success(String  msg);
	void pay_defeat(String  msg);

}
