/*
 * Robolectric tests of the WeChat payment result screens, run against a local HTTP server on port
 * 8765 that answers from Properties lines. pay() stores a user id and order number in ACache and
 * delivers a PayResp through the SDK's MMessageActV2. It then builds the screen from the started
 * intent and, on success, waits for the screen's API answer. confirm() taps a view or presses back
 * and waits again. awaitAnswer idles the main looper so that callbacks posted from background
 * threads run. assertStarted checks the next launched screen and that the current one is
 * finishing.
 */
package com.obroro.zhicong.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.obroro.zhicong.R;
import com.obroro.zhicong.pref.ACache;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.StringReader;
import java.util.*;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivitiesTest {

	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	private final Application app = RuntimeEnvironment.getApplication();
	private final ACache cache = ACache.get(app);
	private final HttpServer server;

	/**
	 * JUnit makes a new instance for each test, so each test starts its own server here and
	 * stopServer closes it.
	 */
	public WXEntryActivitiesTest() throws Exception {
		Properties data = new Properties();
		// Order lines are user id, pay type, amount and pay time; the server answers an order only
		// when the posted user_id matches, so ot belongs to user t. User lines are status and
		// refund type.
		data.load(new StringReader("order.ot=t,1,25.00,1500000000\norder.o1=1,3,9,0\norder.o2=2,3,9,0\norder.o3=3,3,9,0\nuser.1=1,原路退回\nuser.2=2,\nuser.3=3,"));
		server = ApiServer.start(8765, data);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void topUpShowsOrderAndConfirmAndBackKeyOpenWallet() throws Exception {
		// A fixed zone keeps the formatted pay time in tv_paytime the same on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Activity activity = pay(0, "t");
		assertNull(cache.getAsString("wx_order_no"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_msg).getVisibility());
		assertEquals("充值微信¥25.002017-07-14 02:40:00", text(activity, R.id.tv_type, R.id.tv_payment, R.id.tv_amount, R.id.tv_paytime));
		activity.findViewById(R.id.btn_confirm).performClick();
		assertStarted(activity, "wallet.MyWalletActivity_");
		activity.dispatchKeyEvent(BACK);
		// getNextStartedActivity pops each launch, so this checks that the back key opens the
		// wallet a second time, just as the button did.
		assertStarted(activity, "wallet.MyWalletActivity_");
	}

	@Test
	public void failedPaymentShowsFailureAndConfirmCloses() throws Exception {
		// A nonzero errCode makes pay() skip waiting, and the errStr it set comes back as the
		// toast.
		Activity activity = pay(-2, "t");
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_msg).getVisibility());
		assertEquals(R.drawable.pay_fail, shadowOf(((ImageView) activity.findViewById(R.id.iv_pay)).getDrawable()).getCreatedFromResId());
		assertEquals("支付失败", text(activity, R.id.tv_payresult));
		activity.findViewById(R.id.btn_confirm).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void depositConfirmRoutesByTokenReviewStatusAndAnswer() throws Exception {
		// With a token, status 2 leads to identity verification from iv_back, and status 3 leads
		// to verify finish from the back key.
		cache.put("access_token", "token");
		assertStarted(confirm(pay(0, "2"), R.id.iv_back), "my.IdentityVerifyActivity_");
		assertStarted(confirm(pay(0, "3"), 0), "my.VerifyFinishActivity_");
		// A status 1 answer keeps the screen open, appends the refund type to the result text, and
		// caches the status under key "0" and the refund text under refund_type.
		assertEquals("支付失败成功原路退回", text(confirm(pay(0, "1"), R.id.btn_confirm), R.id.tv_payresult));
		assertEquals("1原路退回", cache.getAsString("0") + cache.getAsString("refund_type"));
		// With the values cached by the status 1 answer, status 3 now leads to the wallet, and
		// refund_type is removed.
		assertStarted(confirm(pay(0, "3"), 0), "wallet.MyWalletActivity_");
		assertNull(cache.getAsString("refund_type"));

		cache.remove("access_token");
		// Without access_token, login opens and this screen stays open, so it is confirmed again
		// below.
		Activity activity = confirm(pay(0, "2"), R.id.btn_confirm);
		assertEquals(".controller.login.LoginActivity_", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
		assertFalse(activity.isFinishing());

		cache.put("access_token", "token");
		// HttpServer rejects a second context on the same path, so the old one goes first; the new
		// one answers 200 with non-JSON.
		server.removeContext("/");
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 6);
			exchange.getResponseBody().write("<html>".getBytes());
			exchange.close();
		});
		confirm(activity, R.id.btn_confirm);
		// An unparseable body closes the dialog but leaves the screen open.
		assertFalse(activity.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
		pay(0, "2");

		// A stopped server makes the request fail, which gives the erro_onrespond toast and closes
		// the screen.
		server.stop(0);
		confirm(activity, R.id.btn_confirm);
		assertEquals(activity.getString(R.string.erro_onrespond), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wxEntryActivityClosesOnceUmengHandlesTheCallback() {
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}

	/**
	 * The order number is "o" plus the user id, which matches the order keys in the server data.
	 */
	private Activity pay(int errCode, String userId) throws Exception {
		cache.put("user_id", userId);
		cache.put("wx_order_no", "o" + userId);
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		resp.errStr = errCode == 0 ? null : "用户取消";
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = WXPayEntryActivity.class.getName();
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		// Token extra the WeChat SDK checks when it handles an incoming message intent.
		args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.send(app, args);
		// send only records a started intent under Robolectric; that intent builds the real pay
		// screen.
		Activity activity = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		if (errCode == 0) awaitAnswer();
		return activity;
	}

	/**
	 * Asserts the deposit type first; viewId 0 means press back instead of clicking a view.
	 */
	private static Activity confirm(Activity activity, int viewId) throws Exception {
		assertEquals("押金支付", text(activity, R.id.tv_type));
		if (viewId == 0) activity.dispatchKeyEvent(BACK);
		else activity.findViewById(viewId).performClick();
		awaitAnswer();
		return activity;
	}

	private static void awaitAnswer() throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps, about 5 s in all, and stops as soon as the
		// latest dialog is hidden.
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void assertStarted(Activity activity, String screen) {
		assertEquals(".controller." + screen, shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Joins the texts of the given views in argument order, e.g. type, payment, amount and time.
	 */
	private static String text(Activity activity, int... ids) {
		String text = "";
		for (int id : ids) text += ((TextView) activity.findViewById(id)).getText();
		return text;
	}
}
