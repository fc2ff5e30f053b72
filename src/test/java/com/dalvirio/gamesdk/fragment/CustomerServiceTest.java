package com.dalvirio.gamesdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.standin.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The float menu's customer-service tab, with a logged-in user against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
	private FragmentActivity host;
	private FloatCustomerServiceFragment fragment;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// logged in as the login screen leaves it, with the game's server and role reported
		UserManager userManager = new UserManager(host, null);
		JSONObject result = userManager.quickLogin();
		User user = userManager.parseJSON(result);
		OtherManager.rememberCurrentUserName(host, user.getUsername());
		UserDeclare.setUser(user);
		UserDeclare.saveUserToSP(host, result);
		UserManager.setServer(host, "1", "一区");
		UserManager.setRole(host, "7", "剑客");
		userManager.parseCof(userManager.getSdkRuntimeConf());

		fragment = new FloatCustomerServiceFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		await(() -> typeList().getAdapter() != null);
	}

	@Test
	public void chosenTypeIsSubmittedAndListedWithItsAnswer() throws Exception {
		assertEquals("服务器：一区", text("p2y9y_sdk_customer_server_text"));
		assertEquals("角色：剑客", text("p2y9y_sdk_customer_role_name_text"));
		assertEquals("客服QQ：800012345", text("p2y9y_sdk_comstomer_qq_text"));

		view("p2y9y_sdk_show_surface_view_button").performClick();
		assertTrue(view("p2y9y_sdk_surface_relative").isShown());
		chooseType(1);
		assertFalse(view("p2y9y_sdk_surface_relative").isShown());
		assertEquals("帐号问题", text("p2y9y_sdk_current_question_title_text"));
		((TextView) view("p2y9y_sdk_current_question_content_text")).setText("  换手机后登录不上  ");
		view("p2y9y_sdk_submit_question_button").performClick();
		awaitToast("提交成功，客服会尽快回复您");

		view("p2y9y_sdk_customer_check_question_record_button").performClick();
		ListView records = (ListView) view("p2y9y_sdk_customer_service_interlocution_record_list");
		await(records::isShown);
		assertFalse(view("p2y9y_sdk_layout_customer_service_surface").isShown());
		assertEquals(1, records.getAdapter().getCount());
		View row = records.getAdapter().getView(0, null, records);
		assertEquals("问：换手机后登录不上", ((TextView) row.findViewById(id("p2y9y_sdk_question_text"))).getText().toString());
		assertTrue(((TextView) row.findViewById(id("p2y9y_sdk_answer_text"))).getText().toString().contains("帐号问题"));

		// back closes the records and returns to the question form
		assertTrue(fragment.onBackPressed(true));
		assertFalse(records.isShown());
		assertFalse(fragment.onBackPressed(true));
	}

	@Test
	public void submitNeedsATypeAndContentAndNothingReachesTheRecords() throws Exception {
		((TextView) view("p2y9y_sdk_current_question_content_text")).setText("充值没到账");
		view("p2y9y_sdk_submit_question_button").performClick();
		assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());

		chooseType(0);
		((TextView) view("p2y9y_sdk_current_question_content_text")).setText("   ");
		view("p2y9y_sdk_submit_question_button").performClick();
		assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());

		view("p2y9y_sdk_customer_check_question_record_button").performClick();
		awaitToast("暂无问题记录");
	}

	private void chooseType(int position) {
		ListView list = typeList();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private ListView typeList() {
		return (ListView) view("p2y9y_sdk_question_type_list");
	}

	private View view(String name) {
		return fragment.getView().findViewById(id(name));
	}

	private String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	private int id(String name) {
		return RHelper.getIdResIDByName(host, name);
	}

	private static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lets the fragment's threads answer and their results reach the main looper. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
