package com.mellerel.common.listen;

public interface CanEnterListen extends LinkNetworkDefeat{

	/**
	 * Called with the gateway's message when the role may enter the service.
	 */
	void can_enter_success(String msg);
	/**
	 * Called with the gateway's msg for any code but 200.
	 */
	void can_enter_defeat(String msg);

}
