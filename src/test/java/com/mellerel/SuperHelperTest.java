/*
 * Robolectric tests of SuperHelper setup, of broadcasts reaching registered listeners, of starting
 * and binding services by action, and of the check report after lifecycle calls. Each test starts
 * from a fresh SuperHelper and activity and destroys the helper afterwards.
 */
package com.mellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.mellerel.common.bean.CheckMasterBean;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.LoginListen;
import com.mellerel.common.listen.LogoutListen;
import com.mellerel.common.listen.PayListen;
import com.mellerel.presenter.DoHandle;
import com.mellerel.presenter.SuperHelper;
import com.mellerel.superutil.SuperUtil;

import java.io.Serializable;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuperHelperTest {

	/** A channel as a game hands it in: a DoHandle subclass built by reflection. */
	public static class PlainChannel extends DoHandle {
		public PlainChannel(Activity activity) {
			super(activity);
		}

		@Override
		public void login() {
		}

		@Override
		protected void child_pay(MellerelPay pay) {
		}
	}

	private SuperHelper helper;
	private Activity activity;

	@Before
	public void setUp() {
		helper = SuperHelper.init(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		helper.appcation_destroy();
	}

	@Test
	public void broadcastOfTheManifestChannelReachesTheRegisteredListener() {
		TestSupport.Recorder recorder = new TestSupport.Recorder();
		helper.register_loginListen(recorder).register_payListen(recorder).register_logoutListen(recorder);

		// Each helper broadcast carries its payload under json and must reach the matching
		// listener method.
		SuperUtil.send_broadcast(activity, LoginListen.ACTION_SUCCESS, Collections.<String, Serializable>singletonMap("json", "{\"uid\":1}"));
		SuperUtil.send_broadcast(activity, PayListen.ACTION_DEFEAT, Collections.<String, Serializable>singletonMap("json", "no money"));
		SuperUtil.send_broadcast(activity, LogoutListen.ACTION_SUCCESS, Collections.<String, Serializable>singletonMap("json", "bye"));
		shadowOf(Looper.getMainLooper()).idle();
		// Broadcasts are delivered on the main looper, so the order of calls follows the order in
		// which they were sent.
		assertEquals("[login_success:{\"uid\":1}, pay_defeat:no money, logout_success:bye]", recorder.calls.toString());

		// the manifest's channel id is 20; a broadcast carrying another one reaches nobody
		recorder.calls.clear();
		// A raw intent with CHANNEL_ID 21 is ignored, and one with 20 is delivered.
		activity.sendBroadcast(new Intent(LoginListen.ACTION_SUCCESS).putExtra("json", "x").putExtra("CHANNEL_ID", "21"));
		activity.sendBroadcast(new Intent(LoginListen.ACTION_SUCCESS).putExtra("json", "y").putExtra("CHANNEL_ID", "20"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[login_success:y]", recorder.calls.toString());

		// the receiver of the broadcast package hands a result on once its listener is set
		recorder.calls.clear();
		com.mellerel.broadcast.SDKBroadcast receiver = new com.mellerel.broadcast.SDKBroadcast();
		receiver.setPayListen(recorder);
		// Calling onReceive directly runs the listener at once, with no looper idle needed.
		receiver.onReceive(activity, new Intent(PayListen.ACTION_SUCCESS).putExtra("json", "paid").putExtra("CHANNEL_ID", "20"));
		assertEquals("[pay_success:paid]", recorder.calls.toString());
	}

	@Test
	public void aServiceNamedByItsActionAloneIsLookedForInTheApp() {
		// A service named only by its action gets the app's own package set on the intent.
		SuperUtil.start_service_action(activity, "com.mellerel.action.DEMO");
		assertEquals(activity.getPackageName(), shadowOf(activity.getApplication()).getNextStartedService().getPackage());

		SuperUtil.bind_service_action(activity, "com.mellerel.action.DEMO", new android.content.ServiceConnection() {
			@Override public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) { }
			@Override public void onServiceDisconnected(android.content.ComponentName name) { }
		});
		// Binding by action sets the same package as starting does.
		assertEquals(activity.getPackageName(), shadowOf(activity.getApplication()).getNextStartedService().getPackage());
	}

	@Test
	public void activityCreatBuildsTheChannelAndCheckNamesWhatWasNotForwarded() {
		// Clears the check state left by earlier tests, so the report reflects only this test.
		TestSupport.resetCheck();
		helper.setChannel("20", PlainChannel.class);
		helper.activity_creat(activity, null);
		helper.activity_start();
		helper.activity_resume();
		helper.activity_pause();
		helper.activity_save_instance_state(new Bundle());

		assertTrue(helper.getGameHandle() instanceof PlainChannel);
		String report = CheckMasterBean.getInstance().check();
		// Lifecycle calls forwarded here, and the application setup, must be missing from the
		// report.
		for (String forwarded : new String[] {"onCreat()", "onStart()", "OnResume()", "onPause()", "onSaveInstanceState()", "superApplication"}) {
			assertFalse(forwarded, report.contains(forwarded));
		}
		// The report must name each callback that was never forwarded.
		for (String missing : new String[] {"onStop()", "onRestart()", "onActivityResult()"}) {
			assertTrue(missing, report.contains(missing));
		}
	}
}
