/*
 * Holds the three bare result suffixes, without any class-name prefix, beside one onCallback
 * method.
 */
package com.mellerel.callback;

public interface ResultSuffixes {

	
	/**
	 * 请求成功后缀
	 */
	static final String successSuffix = "_success";
	
	/**
	 * 请求失败后缀
	 */
	static final String defeatSuffix = "_defeat";
	
	/**
	 * 无网络后缀
	 */
	static final String notNetworkSuffix = "_not_network";
	
	void onCallback();
}
