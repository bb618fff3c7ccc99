/*
 * Runs each gateway job the way a game calls SuperHelper, against the local stub gateway started
 * before each test. setUp opens channel 20 with TestChannel, registers one Recorder as the
 * listener for game info, pay, logout and login, and clears Constant.isCheckLogin. Tests then wait
 * on named recorder calls or on polled conditions, because answers come back asynchronously. The
 * login, reportRole and pay helpers build the usual sequence of login, role report and order,
 * which later jobs such as pay and canEnter depend on.
 */
package com.mellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mellerel.common.bean.CheckMasterBean;
import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.LogoutGameListen;
import com.mellerel.presenter.DoHandle;
import com.mellerel.presenter.SpecialDoHandle;
import com.mellerel.presenter.SuperHelper;
import com.mellerel.presenter.WarnDialog;
import com.mellerel.superutil.Constant;

import gateway.Gateway;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs that go through the gateway, each as a game calls SuperHelper, against the stubs/ gateway. */
@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {

	/** A channel as a game writes it: its sign-in gives a token, its billing takes the order. */
	public static class TestChannel extends SpecialDoHandle {
		/**
		 * The token handed to the gateway on login; an empty value makes the gateway refuse it.
		 */
		String token = "channel-token-1";
		/**
		 * While this is null, login uses the two-argument form; once set, it uses the form with
		 * birthday and auth 1.
		 */
		String birthday;
		/**
		 * Records the thread that ran login, so a test can check it was the main thread.
		 */
		Thread loginThread;
		MellerelPay paid;
		JSONObject payArgs;

		public TestChannel(Activity activity) {
			super(activity);
		}

		@Override
		public void login() {
			loginThread = Thread.currentThread();
			if (birthday == null) {
				loginWithoutUID(token, "demo");
			} else {
				loginWithoutUID(token, "demo", birthday, 1);
			}
		}

		/**
		 * Captures the order and the gateway's arguments instead of billing, so tests can inspect
		 * both.
		 */
		@Override
		protected void child_pay(MellerelPay pay, JSONObject returnArgs) {
			paid = pay;
			payArgs = returnArgs;
		}

		/**
		 * Exposes superRoleId, the role id that the gateway gave back for the reported role.
		 */
		String roleId() {
			return superRoleId;
		}

		/**
		 * Replacing KEY makes the order's signature disagree with the gateway, which answers with
		 * a signature error.
		 */
		void forgeKey() {
			KEY = "not-the-key";
		}
	}

	/** A plain channel: its own sign-in gave the gateway's user and token, which it checks. */
	public static class PlainChannel extends DoHandle {
		/**
		 * Static, because the helper builds the channel from its class, so values cannot be passed
		 * through the constructor.
		 */
		static String user, token;
		MellerelPay paid;

		public PlainChannel(Activity activity) {
			super(activity);
		}

		@Override
		public void login() {
			// Fills the ids and token as a completed channel sign-in would, then asks the gateway
			// to check them.
			super_user_id = user;
			superUserID = user;
			super_token = token;
			check_login(token, user);
		}

		@Override
		protected void child_pay(MellerelPay pay) {
			paid = pay;
		}

		/**
		 * Exposes order_id, the order id that the pay flow stored on the handle.
		 */
		String orderId() {
			return order_id;
		}
	}

	private SuperHelper helper;
	private Activity activity;
	private final TestSupport.Recorder recorder = new TestSupport.Recorder();

	@Before
	public void setUp() throws IOException {
		// The stub gateway has to be running before SuperHelper sends anything.
		Gateway.start();
		helper = SuperHelper.init(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		open(TestChannel.class);
		helper.register_gameInforListen(recorder).register_payListen(recorder).register_logoutListen(recorder).register_loginListen(recorder);
		// Cleared so that every test waits for its own login check to set the flag.
		Constant.isCheckLogin = false;
	}

	@After
	public void tearDown() {
		helper.appcation_destroy();
	}

	/**
	 * setChannel picks the channel class, and activity_creat then builds the instance that
	 * getGameHandle returns.
	 */
	private void open(Class<? extends DoHandle> channel) {
		helper.setChannel("20", channel);
		helper.activity_creat(activity, null);
	}

	private TestChannel channel() {
		return (TestChannel) helper.getGameHandle();
	}

	/**
	 * Waits for login_success and parses its first payload as the JSON session.
	 */
	private JSONObject login() throws Exception {
		helper.login();
		recorder.awaitCall("login_success");
		return new JSONObject(recorder.first("login_success"));
	}

	private static GameInfor role(String service, String role, String type) {
		GameInfor infor = new GameInfor();
		infor.setServiceId(service);
		infor.setServiceName("区服" + service);
		infor.setRoleId(role);
		infor.setRoleName("勇士");
		infor.setRoleLevel("1");
		infor.setRoleType(type);
		return infor;
	}

	private void reportRole(GameInfor infor) {
		helper.setData(infor, recorder);
		recorder.awaitCall("game_info_success");
	}

	private static MellerelPay pay() {
		MellerelPay pay = new MellerelPay();
		pay.setGood_id("g1");
		pay.setGood_name("元宝");
		pay.setGame_order_sn("GO-1");
		pay.setMoney(6f);
		pay.setService_id("s1");
		pay.setRole_id("r1");
		return pay;
	}

	@Test
	public void bothLoginFormsReachLoginSuccessAndTheLoginIsChecked() throws Exception {
		JSONObject first = login();
		assertFalse(first.getString("super_user_id").isEmpty());
		// The two-argument login gives an empty birthday and auth 2, while the birthday form gives
		// auth 1.
		assertEquals("", first.getString("birthday"));
		assertEquals(2, first.getInt("auth"));
		TestSupport.await(() -> Constant.isCheckLogin);

		// The calls and the flag are cleared so that the second login is observed on its own.
		recorder.calls.clear();
		Constant.isCheckLogin = false;
		channel().birthday = "2000-01-01";
		JSONObject second = login();
		// The same token must map to the same super_user_id on both logins.
		assertEquals(first.getString("super_user_id"), second.getString("super_user_id"));
		assertEquals("2000-01-01", second.getString("birthday"));
		assertEquals(1, second.getInt("auth"));
		TestSupport.await(() -> Constant.isCheckLogin);
	}

	@Test
	public void aRefusedLoginReachesLoginDefeatWithTheGatewaysMsg() {
		channel().token = "";
		helper.login();
		recorder.awaitCall("login_defeat");
		assertEquals("token不能为空", recorder.first("login_defeat"));
		// The warning dialog prefixes the gateway's msg with a fixed line and a line break.
		assertEquals("登录失败,请核对平台提供参数\ntoken不能为空", TestSupport.warnDialogText(activity));
	}

	/** Runs the job while no request can reach the gateway, as with the network down. */
	private static void offline(Runnable job) {
		// Replaces the default ProxySelector with one that throws for every URI, so no connection
		// can be opened; the finally block restores it even when the job fails.
		ProxySelector online = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				throw new IllegalArgumentException("无网络");
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			job.run();
		} finally {
			ProxySelector.setDefault(online);
		}
	}

	@Test
	public void aLoginOrOrderThatCannotReachTheGatewayReachesDefeat() throws Exception {
		offline(() -> {
			helper.login();
			recorder.awaitCall("defeat");
		});
		assertNull(recorder.first("login_success"));

		// Once online again, the same helper can log in and report normally.
		login();
		reportRole(role("s1", "r1", GameInfor.ROLE_TYPE_ENTER_SERVER));
		recorder.calls.clear();
		offline(() -> {
			helper.pay(pay(), recorder);
			recorder.awaitCall("defeat");
		});
		// The order never reached the gateway, so the channel must not be asked to bill.
		assertNull(channel().paid);
	}

	@Test
	public void setDataReachesGameInfoSuccessAndMarksItsRoleType() throws Exception {
		// Clears the role-type flags left by earlier tests before they are checked here.
		TestSupport.resetCheck();
		login();
		reportRole(role("s1", "r1", GameInfor.ROLE_TYPE_CREATE_ROLE));
		assertTrue(recorder.first("game_info_success").contains("role_id=r1"));
		assertTrue(CheckMasterBean.getInstance().isRole_type_createrole());
		assertFalse(CheckMasterBean.getInstance().isRole_type_enterserver());
	}

	@Test
	public void canEnterOnlyWhereTheRoleWasReported() throws Exception {
		login();
		reportRole(role("s1", "r1", GameInfor.ROLE_TYPE_ENTER_SERVER));
		// Only s1 matches the reported role; both answers are awaited, so their order does not
		// matter.
		helper.canEnter(role("s1", "r1", GameInfor.ROLE_TYPE_ENTER_SERVER), recorder);
		helper.canEnter(role("s2", "r1", GameInfor.ROLE_TYPE_ENTER_SERVER), recorder);
		recorder.awaitCall("can_enter_success");
		recorder.awaitCall("can_enter_defeat");
		assertEquals("该角色未在此区服上报", recorder.first("can_enter_defeat"));
	}

	@Test
	public void payReachesTheChannelWithTheOrdersArguments() throws Exception {
		login();
		reportRole(role("s1", "r1", GameInfor.ROLE_TYPE_ENTER_SERVER));
		helper.pay(pay(), recorder);
		TestSupport.await(() -> channel().paid != null);
		// The order id comes from the gateway and starts with SO.
		assertTrue(channel().payArgs.getString("order_id").startsWith("SO"));
		assertEquals("元宝", channel().payArgs.getString("good_name"));
		assertEquals(6.0, channel().payArgs.getDouble("money"), 0);
		// The order's r1 is replaced by the gateway's role id, which starts with R.
		assertEquals(channel().roleId(), channel().paid.getRole_id());
		assertTrue(channel().roleId().startsWith("R"));
	}

	@Test
	public void payIsRefusedBeforeLoginBeforeSetDataAndWithABadSign() throws Exception {
		// Before login, pay only shows a toast.
		helper.pay(pay());
		assertEquals("请先登录游戏", ShadowToast.getTextOfLatestToast());

		login();
		// After login but before setData, pay shows a warning dialog.
		helper.pay(pay());
		assertEquals("请先调用setdata接口", TestSupport.warnDialogText(activity));

		reportRole(role("s1", "r1", GameInfor.ROLE_TYPE_ENTER_SERVER));
		channel().forgeKey();
		helper.pay(pay(), recorder);
		recorder.awaitCall("pay_defeat");
		assertTrue(recorder.first("pay_defeat").startsWith("签名错误"));
		assertNull(channel().paid);
	}

	@Test
	public void aPlainChannelsPayKeepsTheGatewaysOrderId() throws Exception {
		// A session from TestChannel gives PlainChannel a user and token that the gateway accepts.
		JSONObject session = login();
		PlainChannel.user = session.getString("super_user_id");
		PlainChannel.token = session.getString("token");
		open(PlainChannel.class);
		// Cleared again so that the wait below sees the PlainChannel's own login check.
		Constant.isCheckLogin = false;
		helper.login();
		TestSupport.await(() -> Constant.isCheckLogin);
		reportRole(role("s1", "r1", GameInfor.ROLE_TYPE_LEVEL_UP));

		helper.pay(pay(), recorder);
		PlainChannel plain = (PlainChannel) helper.getGameHandle();
		TestSupport.await(() -> plain.paid != null);
		// The order id kept by the plain channel must be an order that the gateway knows.
		assertNotNull(Gateway.start().order(plain.orderId()));
	}

	@Test
	public void aRefusedLoginCheckAndRoleReportReachTheirDefeatListeners() {
		// An unknown user with a forged token fails the gateway's login check.
		PlainChannel.user = "nobody";
		PlainChannel.token = "forged";
		open(PlainChannel.class);
		helper.login();
		recorder.awaitCall("login_defeat");
		assertEquals("登录校验失败", recorder.first("login_defeat"));
		assertFalse(Constant.isCheckLogin);

		helper.setData(role("s1", "r1", GameInfor.ROLE_TYPE_CREATE_ROLE));
		recorder.awaitCall("game_info_defeat");
		// With no login checked, the role report is refused.
		assertEquals("用户未登录", recorder.first("game_info_defeat"));
	}

	@Test
	public void logoutReachesLogoutSuccessAndEndGameConfirmsOrCancels() {
		helper.logout(recorder);
		recorder.awaitCall("logout_success");

		final int[] confirmed = {0}, cancelled = {0};
		LogoutGameListen listen = new LogoutGameListen() {
			@Override public void confirm() { confirmed[0]++; }
			@Override public void cancel() { cancelled[0]++; }
		};
		helper.EndGame(listen);
		assertEquals("确定要退出游戏吗？", TestSupport.warnDialogText(activity));
		WarnDialog dialog = (WarnDialog) activity.getFragmentManager().findFragmentByTag("warnDialog");
		// Cancel must close the dialog and call only cancel.
		dialog.getView().findViewById(R.id.super_warn_dialog_cancle).performClick();
		assertNull(TestSupport.warnDialogText(activity));
		assertNull(activity.getFragmentManager().findFragmentByTag("warnDialog"));
		assertEquals(1, cancelled[0]);
		assertEquals(0, confirmed[0]);

		helper.EndGame(listen);
		assertEquals("确定要退出游戏吗？", TestSupport.warnDialogText(activity));
		dialog = (WarnDialog) activity.getFragmentManager().findFragmentByTag("warnDialog");
		// A second EndGame shows a new dialog, and OK calls only confirm.
		dialog.getView().findViewById(R.id.super_warn_dialog_ok).performClick();
		assertEquals(1, confirmed[0]);
		assertEquals(1, cancelled[0]);
	}

	@Test
	public void loginFromAWorkerThreadRunsTheChannelsLoginOnTheMainThread() throws Exception {
		// login is called from a worker thread; join ensures it has returned before the wait.
		Thread worker = new Thread(() -> helper.login());
		worker.start();
		worker.join();
		recorder.awaitCall("login_success");
		assertEquals(Looper.getMainLooper().getThread(), channel().loginThread);
		// Drains main-looper tasks that are still queued after the login.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
