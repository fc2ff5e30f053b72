/*
 * Each test starts the test server, logs in through UserManager.quickLogin, stores the result
 * where the SDK reads the current user, and builds the float menu on tab index 3. Tests click
 * user-centre items by resource name, take the intent the menu started, check its "type" extra and
 * build the detail screen from it. Server answers arrive on other threads, so outcomes are read
 * only through awaitToast and awaitDialog. Those poll the latest toast or dialog while running the
 * main looper. Views are looked up by name through RHelper, not by generated ids.
 */
package com.dalvirio.gamesdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvirio.gamesdk.ShareBoardActivity;
import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.floats.FloatDetailMainActivity;
import com.dalvirio.gamesdk.floats.FloatMenuMainActivity;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.view.CustomAlertDialog;
import com.dalvirio.standin.SmsInbox;
import com.dalvirio.standin.TestServer;
import com.zallavel.downloadmanager.DownloadListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.function.BooleanSupplier;

/** The float menu's user-centre tab and the screens it opens, for a user logged in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	/**
	 * The user that setUp logged in; tests read its username and password to fill forms and check
	 * labels.
	 */
	private User user;
	/**
	 * Built once per test in setUp, after the login state is stored, so it reads the logged-in
	 * user when created.
	 */
	private FloatMenuMainActivity menu;

	@Before
	public void setUp() {
		TestServer.start();
		// logged in as the login screen leaves it
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		// The null second argument is passed as-is; only the calls used here are relied on.
		UserManager userManager = new UserManager(context, null);
		JSONObject result = userManager.quickLogin();
		user = userManager.parseJSON(result);
		// All four steps come before the menu is built, because the menu and its screens read the
		// current user from these places when created.
		OtherManager.rememberCurrentUserName(context, user.getUsername());
		UserDeclare.setUser(user);
		UserDeclare.saveUserToSP(context, result);

		menu = Robolectric.buildActivity(FloatMenuMainActivity.class,
				new Intent().putExtra(FloatMenuMainActivity.TAB_INDEX, 3)).setup().get();
	}

	@Test
	public void changePasswordRefusesAWrongOldOneThenChangesIt() {
		// The label is the "帐号：" prefix followed by the username, so a different prefix fails here
		// before any screen opens.
		assertEquals("帐号：" + user.getUsername(), ((TextView) find(menu, "user_center_username")).getText().toString());
		FloatDetailMainActivity screen = open("user_center_change_password", "changePassword");
		assertEquals(user.getUsername(), text(screen, "change_password_username"));

		((TextView) find(screen, "change_password_password_old")).setText(user.getPassword() + "x");
		((TextView) find(screen, "change_password_password_new")).setText("newpass88");
		find(screen, "change_password_ok").performClick();
		// The first try sends the password with an "x" appended, so the server must refuse it
		// before the real change is tried.
		awaitDialog("原密码错误");

		((TextView) find(screen, "change_password_password_old")).setText(user.getPassword());
		find(screen, "change_password_ok").performClick();
		awaitDialog("修改密码成功，请牢记新密码");

		// A separate login with the new password checks that the server, not only the screen, took
		// the change.
		UserManager userManager = new UserManager(screen, null);
		assertEquals(1, userManager.parseJSON(userManager.login(user.getUsername(), "newpass88")).getCode());
		// The stored user must also carry code 7 after the change; the number is asserted as the
		// screen leaves it.
		assertEquals(7, UserDeclare.getUser(screen).getCode());
	}

	@Test
	public void bindPhoneWithTheTextedCodeThenItIsTaken() {
		FloatDetailMainActivity screen = open("user_center_binding_username", "binding");
		// The eight-digit suffix is zero-padded, so nextInt 4321 gives "13800004321", always 11
		// digits; a random number makes a clash with a phone bound on an earlier run unlikely.
		String phone = "138" + String.format("%08d", new Random().nextInt(100000000));
		((TextView) find(screen, "binding_phone_number")).setText(phone);
		// A new code is asked for only after the phone field is filled, since the request is made
		// for that number.
		find(screen, "p2y9y_sdk_binding_get_verification_code_button").performClick();
		awaitToast("验证码已发送，请注意查收");

		// The texted message is read back from the server's record for this phone, as the user
		// would read it.
		String sms = SmsInbox.last(phone);
		((TextView) find(screen, "binding_code_edit")).setText(sms.replaceAll("\\D", ""));
		find(screen, "p2y9y_sdk_binding_send_verification_code_button").performClick();
		awaitDialog("绑定手机号成功");

		// the phone is taken now: no new code, and binding again answers "21"
		find(screen, "p2y9y_sdk_binding_get_verification_code_button").performClick();
		// Asking for a code again must now be refused with a toast, not a dialog.
		awaitToast("该手机号已绑定");
		find(screen, "p2y9y_sdk_binding_send_verification_code_button").performClick();
		awaitDialog("该帐号或手机号已绑定");
		// The static UserManager.isPhoneBing must read "1" once binding has succeeded.
		assertEquals("1", UserManager.isPhoneBing);
	}

	@Test
	public void emptyDepositsRecordSaysSo() {
		find(menu, "user_center_deposits_record").performClick();
		// getNextStartedActivity removes the intent it returns, so each click's intent is taken
		// exactly once.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals("depositsRecord", intent.getStringExtra("type"));
		FloatDetailMainActivity screen = Robolectric.buildActivity(FloatDetailMainActivity.class, intent).setup().get();

		awaitToast("暂无充值记录");
		// With no records the list must not be shown at all, and the toast says why.
		assertFalse(find(screen, "deposits_record_list").isShown());
	}

	@Test
	public void downloadItemAndShareButtonOpenTheirScreens() {
		find(menu, "user_center_download_manager").performClick();
		// These two items start other activities directly, so only the started component is
		// checked and no screen is built.
		assertEquals(DownloadListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		find(menu, "user_center_invite_by_fb").performClick();
		assertEquals(ShareBoardActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	/** Clicks a user-centre item and builds the detail screen it starts. */
	private FloatDetailMainActivity open(String item, String type) {
		// The click must start the activity on the menu itself, since the intent is taken from the
		// menu's shadow.
		find(menu, item).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// The "type" extra decides which detail screen FloatDetailMainActivity builds, so a wrong
		// value would open another screen.
		assertEquals(type, intent.getStringExtra("type"));
		return Robolectric.buildActivity(FloatDetailMainActivity.class, intent).setup().get();
	}

	private static View find(Activity activity, String name) {
		// Ids are resolved by name through RHelper in the given activity.
		return activity.findViewById(RHelper.getIdResIDByName(activity, name));
	}

	private static String text(Activity activity, String name) {
		// Works only for views that are TextViews; any other view throws ClassCastException.
		return ((TextView) find(activity, name)).getText().toString();
	}

	private static void awaitToast(String text) {
		// Matches only the latest toast, so an earlier toast with the same text does not satisfy a
		// later wait.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void awaitDialog(String text) {
		await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The dialog must be a CustomAlertDialog that is still showing, and its title view,
			// found by name in the application, must hold exactly the text.
			return dialog instanceof CustomAlertDialog && dialog.isShowing()
					&& text.equals(((TextView) dialog.findViewById(RHelper.getIdResIDByName(RuntimeEnvironment.getApplication(),
							"p2y9y_sdk_dialog_title_text"))).getText().toString());
		});
	}

	/** Lets the screens' threads answer and their results reach the main looper. */
	private static void await(BooleanSupplier done) {
		// The condition is checked before each round, so a result that is already there ends the
		// wait at once; at most 200 rounds of 25 ms, about 5 seconds.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try {
				// Sleeping before idling gives background threads time to post their results to
				// the main looper.
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// An interrupt is turned into an unchecked exception so callers need no throws
				// clause.
				throw new IllegalStateException(e);
			}
			// Runs the tasks those threads posted, which is where toasts and dialogs are shown.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more, so a wait that ran out fails the test.
		assertTrue(done.getAsBoolean());
	}
}
