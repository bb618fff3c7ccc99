/*
 * Gives Robolectric tests ways to wait on asynchronous SDK work, read what the SDK shows, and
 * reset shared state. await polls a condition while draining the main looper, so callbacks posted
 * there get to run. warnDialogText reads the message in the fragment tagged "warnDialog", and
 * resetCheck sets every CheckMasterBean flag back to false. Recorder implements all the listener
 * interfaces, logging each callback as "method:argument", and its awaitCall is built on await.
 */
package com.mellerel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Looper;
import android.widget.TextView;

import com.mellerel.common.bean.CheckMasterBean;
import com.mellerel.common.listen.CanEnterListen;
import com.mellerel.common.listen.GameInforListen;
import com.mellerel.common.listen.LoginListen;
import com.mellerel.common.listen.LogoutListen;
import com.mellerel.common.listen.PayListen;
import com.mellerel.presenter.WarnDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: waiting on the main looper, and a listener that records its calls. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	public static void await(BooleanSupplier condition) {
		// The deadline is checked only after the condition is false, so a condition already true
		// returns at once without idling the looper; once 10 s pass, the assertion fails the test
		// with "timed out".
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short sleep gives work on other threads time to post its results to the main
				// looper before it is drained again.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure rather than being swallowed.
				throw new AssertionError(e);
			}
			// Idling runs everything queued on the main looper, so posted callbacks reach their
			// listeners before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Shows pending dialog fragments and returns the text of the last WarnDialog, or null. */
	public static String warnDialogText(Activity activity) {
		FragmentManager fm = activity.getFragmentManager();
		// A dialog shown by a transaction that has not yet run would not be found by tag; running
		// pending transactions and idling the looper lets the fragment be added and its view
		// created.
		fm.executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		WarnDialog dialog = (WarnDialog) fm.findFragmentByTag("warnDialog");
		// Both a missing fragment and one whose view is not yet created give null.
		if (dialog == null || dialog.getView() == null) {
			return null;
		}
		return ((TextView) dialog.getView().findViewById(R.id.super_warn_dialog_text)).getText().toString();
	}

	/** Clears every flag of the shared CheckMasterBean. */
	public static void resetCheck() {
		// Setting every flag back to false lets each test start from the same state of the bean
		// returned by getInstance.
		CheckMasterBean bean = CheckMasterBean.getInstance();
		bean.setOnCreate(false);
		bean.setOnResume(false);
		bean.setOnPause(false);
		bean.setOnStop(false);
		bean.setOnStart(false);
		bean.setOnActivityResult(false);
		bean.setOnRestart(false);
		bean.setOnConfigurationChanged(false);
		bean.setOnSaveInstanceState(false);
		bean.setSuperApplication(false);
		bean.setRole_type_createrole(false);
		bean.setRole_type_levelup(false);
		bean.setRole_type_enterserver(false);
		bean.setSplashActivity(false);
	}

	/** Records each listener call as "method:argument". */
	public static class Recorder implements LoginListen, LogoutListen, PayListen, GameInforListen, CanEnterListen {
		/**
		 * A copy-on-write list lets callbacks add entries from any thread while first iterates,
		 * with no ConcurrentModificationException.
		 */
		public final List<String> calls = new CopyOnWriteArrayList<String>();

		/**
		 * Gives the argument of the earliest recorded call of that method, or null if there was
		 * none; with calls ["login_defeat:x", "login_success:abc"], first("login_success") returns
		 * "abc". Appending ":" keeps "login" from matching "login_success:abc". A null argument
		 * was stored as "method:null", so it comes back as the string "null", not null.
		 */
		public String first(String method) {
			for (String call : calls) {
				if (call.startsWith(method + ":")) {
					return call.substring(method.length() + 1);
				}
			}
			return null;
		}

		/**
		 * Returns once at least one call of the method is recorded, failing the test after 10 s
		 * otherwise.
		 */
		public void awaitCall(String method) {
			await(() -> first(method) != null);
		}

		@Override public void login_success(String token) { calls.add("login_success:" + token); }
		@Override public void login_defeat(String msg) { calls.add("login_defeat:" + msg); }
		@Override public void logout_success(String msg) { calls.add("logout_success:" + msg); }
		@Override public void logout_defeat(String msg) { calls.add("logout_defeat:" + msg); }
		@Override public void pay_success(String msg) { calls.add("pay_success:" + msg); }
		@Override public void pay_defeat(String msg) { calls.add("pay_defeat:" + msg); }
		@Override public void game_info_success(String msg) { calls.add("game_info_success:" + msg); }
		@Override public void game_info_defeat(String msg) { calls.add("game_info_defeat:" + msg); }
		@Override public void can_enter_success(String msg) { calls.add("can_enter_success:" + msg); }
		@Override public void can_enter_defeat(String msg) { calls.add("can_enter_defeat:" + msg); }
		@Override public void defeat(String msg) { calls.add("defeat:" + msg); }
	}
}
