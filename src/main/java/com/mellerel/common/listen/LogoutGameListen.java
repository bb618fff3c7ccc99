/*
 * The two answers from the exit-game confirmation dialog.
 */
package com.mellerel.common.listen;

public interface LogoutGameListen {

	void confirm();
	void cancel();

}
