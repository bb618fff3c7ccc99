package com.mellerel.common.listen;

/**
 * In DoHandle.post, also gets the raw answer when it is not JSON or lacks code.
 */
public interface LinkNetworkDefeat {

	/**
	 * Called with the failure message when the network request could not be made.
	 */
	void defeat(String msg);

}
