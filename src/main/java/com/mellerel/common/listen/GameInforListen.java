/*
 * Callback contract for a game-info request, with one success and one failure method, plus action
 * strings made by suffixing this interface's class name.
 */
package com.mellerel.common.listen;

public interface GameInforListen extends LinkNetworkDefeat{
	
	
	
	public static  final String TAG=GameInforListen.class.getName();
	public static final String ACTION_SUCCESS= TAG+"_success";
	public static final String ACTION_DEFEAT= TAG+"_defeat";
	public static final String ACTION_NOT_NETWORK = TAG+"_not_network";
	
	
	
	void game_info_success(String  GameInfor);
	void game_info_defeat(String  msg);

}
