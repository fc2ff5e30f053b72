/*
 * Robolectric tests for the customer-service page, reached both as tab 1 of FloatMenuMainActivity
 * and as CustomerServiceActivity. logIn logs a user in through TestServer, stores a server and a
 * role name and the parsed runtime conf, and the pages read these back into their labels. The
 * view, text and id helpers resolve names on the current screen, so screen must be set by openTab
 * or by the test before they are used. Server replies are awaited by polling the main looper.
 */
package com.dalvirio.gamesdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvirio.gamesdk.CustomerServiceActivity;
import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.floats.FloatMenuMainActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Customer service: the float menu's customer-service tab and CustomerServiceActivity, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
	/**
	 * The activity under test; each test assigns it, and the lookup helpers read it.
	 */
	private Activity screen;

	@Before
	public void logIn() {
		TestServer.start();
		// logged in as the login screen leaves it, with the game's server and role reported and the conf fetched
		Context context = RuntimeEnvironment.getApplication();
		UserManager userManager = new UserManager(context, null);
		JSONObject result = userManager.quickLogin();
		User user = userManager.parseJSON(result);
		OtherManager.rememberCurrentUserName(context, user.getUsername());
		UserDeclare.setUser(user);
		// The raw login result is saved as well as set on UserDeclare.
		UserDeclare.saveUserToSP(context, result);
		UserManager.setServer(context, "1", "一区");
		UserManager.setRole(context, "7", "剑客");
		// The fetched conf supplies the QQ, phone, email and site that both screens show.
		userManager.parseCof(userManager.getSdkRuntimeConf());
	}

	@Test
	public void chosenTypeIsSubmittedAndListedWithItsAnswer() throws Exception {
		openTab();
		// Each label joins its fixed prefix with the stored server or role name.
		assertEquals("服务器：一区", text("p2y9y_sdk_customer_server_text"));
		assertEquals("角色：剑客", text("p2y9y_sdk_customer_role_name_text"));
		assertEquals("客服QQ：800012345", text("p2y9y_sdk_comstomer_qq_text"));

		view("p2y9y_sdk_show_surface_view_button").performClick();
		// The show button opens the type picker; choosing a type closes it and sets the question
		// title.
		assertTrue(view("p2y9y_sdk_surface_relative").isShown());
		chooseType(1);
		assertFalse(view("p2y9y_sdk_surface_relative").isShown());
		assertEquals("帐号问题", text("p2y9y_sdk_current_question_title_text"));
		((TextView) view("p2y9y_sdk_current_question_content_text")).setText("  换手机后登录不上  ");
		view("p2y9y_sdk_submit_question_button").performClick();
		awaitToast("提交成功，客服会尽快回复您");

		view("p2y9y_sdk_customer_check_question_record_button").performClick();
		ListView records = (ListView) view("p2y9y_sdk_customer_service_interlocution_record_list");
		// Records come from the server, so the test waits until the list is shown; the question
		// form is hidden while it is.
		await(records::isShown);
		assertFalse(view("p2y9y_sdk_layout_customer_service_surface").isShown());
		assertEquals(1, records.getAdapter().getCount());
		View row = records.getAdapter().getView(0, null, records);
		assertEquals("问：换手机后登录不上", ((TextView) row.findViewById(id("p2y9y_sdk_question_text"))).getText().toString());
		// The answer for the record includes the chosen type's title.
		assertTrue(((TextView) row.findViewById(id("p2y9y_sdk_answer_text"))).getText().toString().contains("帐号问题"));

		// back first closes the records, then the menu
		screen.onBackPressed();
		assertFalse(records.isShown());
		assertTrue(view("p2y9y_sdk_layout_customer_service_surface").isShown());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void submitNeedsATypeAndContentAndNothingReachesTheRecords() throws Exception {
		openTab();
		((TextView) view("p2y9y_sdk_current_question_content_text")).setText("充值没到账");
		view("p2y9y_sdk_submit_question_button").performClick();
		// With no type chosen, the type check fails first even though content is filled in.
		assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());

		chooseType(0);
		((TextView) view("p2y9y_sdk_current_question_content_text")).setText("   ");
		view("p2y9y_sdk_submit_question_button").performClick();
		// Content made only of spaces counts as empty.
		assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());

		view("p2y9y_sdk_customer_check_question_record_button").performClick();
		// Nothing was submitted, so asking for records gives the empty-records toast instead of a
		// list.
		awaitToast("暂无问题记录");
	}

	@Test
	public void customerServiceActivityShowsTheConfContacts() {
		screen = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();

		assertEquals("客服QQ：800012345", text("tv_customer_talk_to"));
		assertEquals("客服电话：400-012-3456", text("tv_customer_number"));
		assertTrue(text("tv_customer_email").endsWith("service@example.com"));
		// The site is read from the "cof" preferences under "officialSite", with "" if absent; the
		// label must end with it.
		String site = RuntimeEnvironment.getApplication().getSharedPreferences("cof", Context.MODE_PRIVATE).getString("officialSite", "");
		assertTrue(text("tv_customer_visit_web").endsWith(site));

		view("tv_customer_visit_web").performClick();
		Intent browser = shadowOf(screen).getNextStartedActivity();
		// Tapping the site starts an intent whose data is that site's Uri.
		assertEquals(Uri.parse(site), browser.getData());
		view("btn_customer_back").performClick();
		assertTrue(screen.isFinishing());
	}

	/** The float menu opened on its customer-service tab, once the question types have arrived. */
	private void openTab() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatMenuMainActivity.class)
				.putExtra(FloatMenuMainActivity.TAB_INDEX, 1);
		screen = Robolectric.buildActivity(FloatMenuMainActivity.class, intent).setup().get();
		// Both the type list and its adapter must exist, since the types arrive from the server
		// after the tab opens.
		await(() -> typeList() != null && typeList().getAdapter() != null);
	}

	private void chooseType(int position) {
		ListView list = typeList();
		// The same index is used for position and row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private ListView typeList() {
		return (ListView) view("p2y9y_sdk_question_type_list");
	}

	private View view(String name) {
		return screen.findViewById(id(name));
	}

	private String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	private int id(String name) {
		// Names are resolved against the current screen's resources.
		return RHelper.getIdResIDByName(screen, name);
	}

	private static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lets the fragment's threads answer and their results reach the main looper. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 25 ms, about five seconds, sleeping before each idle; the final
		// assert fails on timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
