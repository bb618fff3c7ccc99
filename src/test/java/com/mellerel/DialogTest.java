/*
 * Robolectric tests that drive the warning and notice dialogs and SuperWebJs inside a real
 * activity. Before each test, SuperHelper is set up with the application, and after it the same
 * instance is destroyed again. WarnDialog instances go through the show helper, which adds the
 * fragment and runs its transactions and main-looper tasks so the view exists when assertions run.
 * NoticeDialog instances are shown directly, and their text views, web view and started intents
 * are read back.
 */
package com.mellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellerel.dialog.NoticeDialog;
import com.mellerel.http.SuperWebJs;
import com.mellerel.presenter.SuperHelper;
import com.mellerel.presenter.WarnDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

	private Activity activity;

	@Before
	public void setUp() {
		// Every test needs this, because tearDown fetches the same instance through geApi and
		// destroys it.
		SuperHelper.init(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		SuperHelper.geApi().appcation_destroy();
	}

	/**
	 * Adds the dialog under the tag warnDialog, then runs the pending fragment transaction and
	 * idles the main looper, so the view is built before it is returned. A dialog that decided not
	 * to show gives null here, as the second test checks.
	 */
	private View show(WarnDialog dialog) {
		FragmentManager fm = activity.getFragmentManager();
		dialog.show(fm, "warnDialog");
		fm.executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog.getView();
	}

	@Test
	public void warnDialogShowsTheMessageOkConfirmsAndCancelCloses() {
		// A one-element array lets the lambda count calls, since a captured local cannot be
		// reassigned.
		final int[] confirmed = {0};
		WarnDialog dialog = new WarnDialog(activity, "余额不足", () -> confirmed[0]++);
		View view = show(dialog);
		assertEquals("余额不足", TestSupport.warnDialogText(activity));

		view.findViewById(R.id.super_warn_dialog_ok).performClick();
		assertEquals(1, confirmed[0]);
		// OK with a callback only runs the callback and leaves the dialog open; only cancel closes
		// it.
		assertTrue(dialog.getDialog().isShowing());

		view.findViewById(R.id.super_warn_dialog_cancle).performClick();
		// The dismissal is posted, so the looper must run before getDialog is checked for null.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dialog.getDialog());
	}

	@Test
	public void messageWarnDialogClosesOnOkAndShowsNothingWhenNotOpen() {
		// With the flag true, the message is shown and OK simply closes the dialog; with false,
		// show adds nothing at all.
		WarnDialog dialog = new WarnDialog(activity, true, "登录失败");
		View view = show(dialog);
		assertEquals("登录失败", TestSupport.warnDialogText(activity));
		view.findViewById(R.id.super_warn_dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dialog.getDialog());

		assertNull(show(new WarnDialog(activity, false, "登录成功")));
		assertNull(activity.getFragmentManager().findFragmentByTag("warnDialog"));
	}

	@Test
	public void aShownWarnDialogComesBackWithItsMessageWhenTheActivityIsRecreated() {
		// The controller is kept so that recreate can destroy and rebuild the same activity.
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
		show(new WarnDialog(activity, true, "登录失败"));
		// After recreation the fragment manager restores the dialog, and the message must come
		// back with it.
		activity = controller.recreate().get();
		assertEquals("登录失败", TestSupport.warnDialogText(activity));

		// The restored instance is fetched by tag, because the object shown before belongs to the
		// destroyed activity.
		WarnDialog dialog = (WarnDialog) activity.getFragmentManager().findFragmentByTag("warnDialog");
		dialog.getView().findViewById(R.id.super_warn_dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dialog.getDialog());
	}

	@Test
	public void noticeDialogShowsTextAndIKnowClosesIt() {
		NoticeDialog dialog = new NoticeDialog(activity);
		// The two-argument show fills the title and content and leaves the web view hidden.
		dialog.show("维护公告", "今晚停服");
		assertEquals("维护公告", ((TextView) dialog.findViewById(R.id.super_title_tv)).getText().toString());
		assertEquals("今晚停服", ((TextView) dialog.findViewById(R.id.super_content_tv)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.super_notice_web).getVisibility());

		dialog.findViewById(R.id.super_iknow_tv).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noticeDialogLoadsAWebPageWithTheJsInterface() {
		NoticeDialog dialog = new NoticeDialog(activity);
		// Type 2 treats the first argument as a URL and loads it into the visible web view, with
		// SuperWebJs registered under androidsdkapi.
		dialog.show("https://notice.example/today.html", "公告", 2);
		WebView web = (WebView) dialog.findViewById(R.id.super_notice_web);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("https://notice.example/today.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getJavascriptInterface("androidsdkapi") instanceof SuperWebJs);
	}

	@Test
	public void noticeDialogMakesTheLinkOfItsJsonClickable() {
		NoticeDialog dialog = new NoticeDialog(activity);
		// Type 3 reads a JSON with content, url_content and url, and places one clickable span
		// over the url_content text inside the content.
		dialog.show("{\"content\":\"活动详情请看官网\",\"url_content\":\"官网\",\"url\":\"https://www.example.com/act\"}", "活动", 3);
		TextView content = (TextView) dialog.findViewById(R.id.super_content_tv);
		Spanned text = (Spanned) content.getText();
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		assertEquals("官网", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

		// link text that the content does not hold leaves the content without a link
		NoticeDialog unlinked = new NoticeDialog(activity);
		unlinked.show("{\"content\":\"活动详情请看公告\",\"url_content\":\"官网\",\"url\":\"https://www.example.com/act\"}", "活动", 3);
		Spanned plain = (Spanned) ((TextView) unlinked.findViewById(R.id.super_content_tv)).getText();
		assertEquals("活动详情请看公告", plain.toString());
		assertEquals(0, plain.getSpans(0, plain.length(), ClickableSpan.class).length);

		// Clicking the span from the first dialog must start a VIEW intent for its url.
		spans[0].onClick(content);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.example.com/act", intent.getDataString());
	}

	@Test
	public void superWebJsOpensTheLinkOfAnOpenurlAction() {
		// An openurl action opens its data link as a browsable VIEW intent.
		new SuperWebJs(activity).callAndroidFunction("{\"action\":\"openurl\",\"data\":{\"link\":\"https://www.example.com/pay\"}}");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.example.com/pay", intent.getDataString());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));

		// a page's link that is not a web link opens nothing
		new SuperWebJs(activity).callAndroidFunction("{\"action\":\"openurl\",\"data\":{\"link\":\"tel:10086\"}}");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
