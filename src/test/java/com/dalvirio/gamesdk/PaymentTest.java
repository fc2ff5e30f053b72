/*
 * Robolectric tests that drive the SDK's deposit screens against TestServer, with a user logged in
 * by quickLogin in setUp. Each test builds activities with Robolectric, taps views found by id or
 * resource name, follows the intents they start, and checks the codes broadcast under
 * PayResultReceiver.ActionName. The receiver registered in setUp appends those codes to codes in
 * the order they arrive. Work that finishes off the main thread is awaited by polling: await
 * sleeps and idles the main looper until its condition holds. payFromGame covers the hop from the
 * game into DepositsActivity, and answerFromUnionPay covers the PayActivity round trip.
 */
package com.dalvirio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalvirio.gamesdk.deposit.caifutong.CaiFuTongActivity;
import com.dalvirio.gamesdk.deposit.huiyuan.PayInitActivity;
import com.dalvirio.gamesdk.deposit.huiyuan.PaymentInfo;
import com.dalvirio.gamesdk.deposit.zhifubao.Result;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.manager.BillingManager;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.receiver.PayResultReceiver;
import com.dalvirio.standin.PayApi;
import com.dalvirio.standin.TestServer;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Payment: the game's fixed-price deposit, its channels and their results, with a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * One entry per payment-result broadcast, in arrival order, so codes.get(0) is the first
	 * result a test hears and codes.get(1) the second. JUnit makes a new instance for each test,
	 * so the list starts empty every time.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();
	private Context app;
	private User user;

	@Before
	public void setUp() {
		// Started before quickLogin, which is the first call here that needs the server to answer.
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		UserManager userManager = new UserManager(app, null);
		// The same user is remembered by name and set as UserDeclare's current user, giving the
		// logged-in state the class comment describes.
		user = userManager.parseJSON(userManager.quickLogin());
		OtherManager.rememberCurrentUserName(app, user.getUsername());
		UserDeclare.setUser(user);
		// what IAPOnlineqyyx's receiver hears
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast without a "code" extra is recorded as 0.
				codes.add(intent.getIntExtra("code", 0));
			}
		}, new IntentFilter(PayResultReceiver.ActionName), Context.RECEIVER_EXPORTED);
	}

	@Test
	public void unionPayAnswersUnpaidUntilTheTestPays() throws Exception {
		DepositsActivity deposits = payFromGame("QY1002", "6");
		// No answerNextPaid call has been made yet, and the control answers unpaid: the first code
		// is PAYFAIL and the deposit screen stays open for another try.
		answerFromUnionPay(deposits, DepositsActivity.YIN_LIAN);
		assertEquals(DepositsActivity.PAYFAIL, (int) codes.get(0));
		assertFalse(deposits.isFinishing());

		// credit card goes through UnionPay too; this time the control pays
		PayActivity.answerNextPaid();
		answerFromUnionPay(deposits, DepositsActivity.XIN_YONG_KA);
		assertEquals(DepositsActivity.PAYSUCCESS, (int) codes.get(1));
		// A paid answer finishes the deposit screen and leaves a closing dialog; the test checks
		// that dialog's negative button label.
		assertTrue(deposits.isFinishing());
		AlertDialog closing = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("关闭", closing.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void cardIsRefusedUnlessTheServerAcceptsItAndThenListed() throws Exception {
		// Opens DepositsActivity directly with an int money extra of 30, skipping both the game
		// and MoneyActivity.
		Intent free = new Intent(app, DepositsActivity.class).putExtra("money", 30).putExtra("info", "QY1003");
		DepositsActivity deposits = Robolectric.buildActivity(DepositsActivity.class, free).setup().get();
		// The type root holds six payment-type rows for this amount.
		assertEquals(6, ((LinearLayout) deposits.findViewByName("ll_deposit_type_root")).getChildCount());
		deposits.findViewById(DepositsActivity.CAI_FU_TONG_YI_DONG).performClick();
		IntentForResult started = shadowOf(deposits).getNextStartedActivityForResult();
		// The card screen is started for result with DEPOSITS_REQUEST, so its outcome comes back
		// to the deposit screen.
		assertEquals(DepositsActivity.DEPOSITS_REQUEST, started.requestCode);
		CaiFuTongActivity card = Robolectric.buildActivity(CaiFuTongActivity.class, started.intent).setup().get();

		((EditText) card.findViewByName("caifutong_card_account")).setText("12345678901234567");
		((EditText) card.findViewByName("caifutong_card_password")).setText("765432109876543210");
		card.findViewByName("caifutong_go").performClick();
		// The refusal comes from the server on another thread, so the test waits for any dialog,
		// since none existed before.
		AlertDialog refused = awaitDialog(null);
		assertTrue(shadowOf(refused).getMessage().toString().startsWith("充值卡支付失败"));
		assertEquals(DepositsActivity.PAYFAIL, (int) codes.get(0));
		refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dismissing the refusal keeps the card screen open, so the same fields can be submitted
		// again.
		assertFalse(card.isFinishing());

		PayApi.acceptNextCard();
		card.findViewByName("caifutong_go").performClick();
		// Passing refused makes the wait hold out for a new dialog instance rather than returning
		// the refusal still on record.
		AlertDialog paid = awaitDialog(refused);
		assertTrue(shadowOf(paid).getMessage().toString().startsWith("充值成功"));
		assertEquals(DepositsActivity.PAYSUCCESS, (int) codes.get(1));
		paid.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work posted by the button click before the test checks that the screen is
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(card.isFinishing());
		assertEquals(DepositsActivity.FINISH_RESULT, shadowOf(card).getResultCode());

		ArrayList<HashMap<String, Object>> record = new UserManager(app, null).getDepositsRecord();
		// Only the accepted card appears in the record; the refused attempt is not listed, and the
		// amount comes back as the string "30".
		assertEquals(1, record.size());
		assertEquals("移动充值卡", record.get(0).get("deposit_record_way"));
		assertEquals("30", record.get(0).get("deposit_record_money"));
	}

	@Test
	public void backToGameClosesTheDepositScreenWithoutSayingPaid() {
		DepositsActivity deposits = payFromGame("QY1005", "6");
		deposits.findViewByName("bt_sdk_deposits_back_to_game").performClick();
		assertTrue(deposits.isFinishing());
		// The back button finishes with MoneyActivity's FINISH_RESULT and shows no dialog.
		assertEquals(MoneyActivity.FINISH_RESULT, shadowOf(deposits).getResultCode());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void cardAmountMustBeAFaceValueOfTheCarrier() {
		Intent unicom = new Intent(app, CaiFuTongActivity.class).putExtra("money", 10)
				.putExtra("caifutongPaymentType", DepositsActivity.CAI_FU_TONG_LIAN_TONG);
		CaiFuTongActivity card = Robolectric.buildActivity(CaiFuTongActivity.class, unicom).setup().get();
		// With both fields empty, the first check to fail is the card number.
		card.findViewByName("caifutong_go").performClick();
		assertEquals("请输入充值卡卡号", ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewByName("caifutong_card_account")).setText("123");
		((EditText) card.findViewByName("caifutong_card_password")).setText("456");
		card.findViewByName("caifutong_go").performClick();
		// With both fields filled, validation moves on to the amount: 10 is not accepted as a face
		// value for the CAI_FU_TONG_LIAN_TONG card type, so nothing is submitted.
		assertEquals("充值金额与所选充值卡面额不符", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moneyScreenTakesWholeAmountsFromOneTo100000() {
		Intent intent = new Intent(app, MoneyActivity.class).putExtra(MoneyActivity.INFO, "QY1004");
		MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class, intent).setup().get();
		EditText amount = (EditText) money.findViewByName("et_money");
		View sure = money.findViewByName("et_money_sure");

		// Clicking with an empty field gives its own toast, separate from the range toast.
		sure.performClick();
		assertEquals("请选择或输入充值金额", ShadowToast.getTextOfLatestToast());
		// Each of these gets the same range toast: zero, one above 100000, a fraction and a
		// non-number.
		for (String wrong : new String[] { "0", "100001", "2.5", "six" }) {
			amount.setText(wrong);
			sure.performClick();
			assertEquals("请输入0到10万之间的整数", ShadowToast.getTextOfLatestToast());
		}
		// No rejected amount started the next screen.
		assertNull(shadowOf(money).getNextStartedActivity());

		// The preset view with id 2 fills the field with 30.
		money.findViewById(2).performClick();
		assertEquals("30", amount.getText().toString());
		sure.performClick();
		Intent next = shadowOf(money).getNextStartedActivity();
		assertEquals(DepositsActivity.class.getName(), next.getComponent().getClassName());
		// The amount is forwarded as an int extra and the order id as "info".
		assertEquals(30, next.getIntExtra("money", 0));
		assertEquals("QY1004", next.getStringExtra("info"));
	}

	/** PayInitActivity, Heepay's library part: the service check, a payment that stays unpaid, and no payment before init. */
	@Test
	public void heepayPaymentIsAnsweredUnpaid() {
		List<Message> answers = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Looper recycles a Message after handleMessage returns, so a copy is kept.
				answers.add(Message.obtain(msg));
			}
		};
		PayInitActivity heepay = new PayInitActivity(app, handler);
		// pay() is called before any init.
		heepay.pay();
		heepay.startHeepayService(null);
		// A null PaymentInfo gets the toast and sends no message.
		assertEquals("请先进行支付初始化", ShadowToast.getTextOfLatestToast());
		PaymentInfo info = new PaymentInfo();
		info.setTokenID("T1");
		info.setAgentId("1664");
		info.setBillNo("B1");
		heepay.startHeepayService(info);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly two messages arrive after idle: the first carries Boolean.TRUE as obj, and the
		// second has arg1 0.
		assertEquals(2, answers.size());
		assertEquals(1048577, answers.get(0).what);
		assertEquals(Boolean.TRUE, answers.get(0).obj);
		assertEquals(1048578, answers.get(1).what);
		assertEquals(0, answers.get(1).arg1);
	}

	/** The platform signs Alipay's order and hands over no key; Zhifubao reads Alipay's answers with Result. */
	@Test
	public void alipayOrderComesSignedWithoutTheMerchantKeyAndAnswersAreRead() throws Exception {
		BillingManager billing = new BillingManager();
		// Money 6 and order QY1006 go in with the ZHI_FU_BAO type; the response content is parsed
		// as a JSON order.
		JSONObject order = new JSONObject(billing.parseResult(billing.payByYinLian(app, DepositsActivity.ZHI_FU_BAO, 6, "QY1006")).getContent());
		// Compares as sets, so the order must have exactly these keys, with no extras and none
		// missing.
		assertEquals(new HashSet<String>(Arrays.asList("partner", "out_trade_no", "subject", "body", "total_fee", "notify_url",
				"service", "_input_charset", "payment_type", "seller_id", "sign")), new HashSet<String>(order.keySet()));
		assertFalse(order.getString("sign").isEmpty());

		String paid = "partner=\"2088\"&out_trade_no=\"A1\"&total_fee=\"6.00\"&success=\"true\"";
		// Result takes the text between each field's braces; resultStatus gives "9000" and result
		// gives back the inner query string unchanged.
		Result result = new Result("resultStatus={9000};memo={};result={" + paid + "}");
		assertEquals("9000", result.getResultStatus());
		assertEquals(paid, result.getResult());
		assertEquals("6001", new Result("resultStatus={6001};memo={用户中途取消};result={}").getResultStatus());
	}

	/** The game's activity hands IAPOnlineqyyx's order id and price to BillingManager.pay. */
	private DepositsActivity payFromGame(String orderId, String price) {
		// A bare Activity stands for the host game calling the SDK.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		BillingManager.pay(game, orderId, price);
		// BillingManager.pay starts the deposit screen for result; that intent, with its extras,
		// is reused to build the screen.
		Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(DepositsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(orderId, started.getStringExtra("info"));
		return Robolectric.buildActivity(DepositsActivity.class, started).setup().get();
	}

	/** Taps the type, waits for the order, and runs UnionPay's control on it. */
	private void answerFromUnionPay(DepositsActivity deposits, int type) throws Exception {
		// Counts the codes already heard, so the final wait needs a new code regardless of results
		// from earlier calls.
		int heard = codes.size();
		deposits.findViewById(type).performClick();
		// The order is fetched off the main thread; peek leaves the started intent in place, and
		// the get that follows takes it.
		await(() -> shadowOf(deposits).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(deposits).getNextStartedActivityForResult();
		assertEquals(DepositsActivity.YIN_LIAN_REQUEST_CODE, started.requestCode);
		// The control must receive a non-empty "tn" extra.
		assertFalse(started.intent.getStringExtra("tn").isEmpty());
		PayActivity control = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
		// Hands the control's result code and intent back to the deposit screen, as if the control
		// had returned.
		shadowOf(deposits).receiveResult(started.intent, shadowOf(control).getResultCode(),
				shadowOf(control).getResultIntent());
		await(() -> codes.size() > heard);
	}

	private static AlertDialog awaitDialog(AlertDialog previous) throws Exception {
		// Compares by identity with previous, so an earlier dialog still on record does not count.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Lets the payment threads answer and their results reach the main looper. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 25 ms, about ten seconds; each round sleeps before idling so
		// background results can be posted first.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more after the loop, failing the test if the time ran out.
		assertTrue(done.getAsBoolean());
	}
}
