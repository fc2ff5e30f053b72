/*
 * Checks SDK building blocks under Robolectric. It covers the network-error table's cap and
 * read-back, and how the login panel and shared views scale design sizes to a half-size landscape
 * screen. It also checks that the simple dialog closes on OK.
 */
package com.dalvirio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.db.DBManager_NetworkError;
import com.dalvirio.gamesdk.entity.NetworkError;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ScreenSetting;
import com.dalvirio.gamesdk.view.CustomProgressBar;
import com.dalvirio.gamesdk.view.LoginLayoutModel;
import com.dalvirio.gamesdk.view.MyDialog;
import com.dalvirio.gamesdk.view.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The SDK's foundations. */
@RunWith(RobolectricTestRunner.class)
public class FoundationsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void networkErrorsKeepAtMostTenRowsAndReadBack() {
		DBManager_NetworkError manager = new DBManager_NetworkError(context);
		// With no rows, queryOrders gives null, not an empty list.
		assertNull(manager.queryOrders());
		// Twelve rows go in and ten come back: the first ten inserted, with ids starting at 1.
		for (int i = 0; i < 12; i++) {
			NetworkError error = new NetworkError();
			// For i = 0 this gives "17000000" and ncode "500", the values the first row must read
			// back.
			error.ntime = "1700000" + i;
			error.naction = "login";
			error.ncode = "50" + i;
			error.nstatus = "0";
			try {
				manager.add(error);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		ArrayList<NetworkError> rows = manager.queryOrders();
		assertEquals(10, rows.size());
		NetworkError first = rows.get(0);
		assertEquals("1", first.nid);
		assertEquals("17000000", first.ntime);
		assertEquals("login", first.naction);
		assertEquals("500", first.ncode);
		assertEquals("509", rows.get(9).ncode);
		// Deleting by id removes one row, which leaves nine for deleteAll to count.
		assertEquals(1, manager.deleteById(first.nid));
		assertEquals(9, manager.deleteAll());
		manager.closeDB();
	}

	/** A 640x360 landscape screen is half the 1280x720 design. */
	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi")
	public void loginPanelScalesItsDesignGridToTheScreen() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// ScreenSetting.init must read the screen size before anything is scaled.
		ScreenSetting.init(activity);
		activity.setContentView(activity.findLayoutIdByName("p2y9y_sdk_activity_login"));
		RelativeLayout panel = (RelativeLayout) activity.findViewByName("ll_login");
		// Building the model resizes the panel and its children in place.
		LoginLayoutModel model = new LoginLayoutModel(activity, panel, activity.getResources().getDisplayMetrics());
		// 640 * 518.2 / 1280 and 360 * 512.6 / 720, truncated
		assertEquals(259, panel.getLayoutParams().width);
		assertEquals(256, panel.getLayoutParams().height);
		// the 214.8 x 74.4 login button at (29, 374) of the 518.2 x 512.6 panel
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) model.btn_login.getLayoutParams();
		// The expected values match scaling within the truncated 259 x 256 panel: 259 * 214.8 /
		// 518.2 ≈ 107.4 gives 107, and 256 * 374 / 512.6 ≈ 186.8 gives 186. Unrounded screen
		// scaling, 360 * 374 / 720, would give 187 instead.
		assertEquals(107, lp.width);
		assertEquals(37, lp.height);
		assertEquals(14, lp.leftMargin);
		assertEquals(186, lp.topMargin);
		// At mdpi with default font scale one sp is one pixel, so the pixel text size is compared
		// directly.
		assertEquals(19f, model.btn_login.getTextSize(), 0.01f);
	}

	/** A 640x360 landscape screen is half the 1280x720 design. */
	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi")
	public void sharedViewsScaleTheirDesignSizesToTheScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ScreenSetting.init(activity);
		// TitleView sizes itself in its constructor, which is why ScreenSetting.init runs first.
		TitleView title = new TitleView(activity, null);
		// title bar 180 design units high, title text 40
		assertEquals(90, title.findViewById(RHelper.getIdResIDByName(activity, "title_parent")).getLayoutParams().height);
		assertEquals(20f, title.mNameTextView.getTextSize(), 0.01f);

		// the loading panel defaults to the 518.2 x 512.6 login panel, truncated like LoginLayoutModel's
		CustomProgressBar progress = new CustomProgressBar(activity, RHelper.getStyleResIDByName(activity, "dialog"), null);
		View panel = progress.findViewById(RHelper.getIdResIDByName(activity, "p2y9y_sdk_parent_relative"));
		// The same truncated 259 x 256 as the login panel.
		assertEquals(259, panel.getLayoutParams().width);
		assertEquals(256, panel.getLayoutParams().height);
		TextView tips = progress.findViewById(RHelper.getIdResIDByName(activity, "p2y9y_sdk_tips_text"));
		assertEquals(16f, tips.getTextSize(), 0.01f);
	}

	@Test
	public void myDialogClosesOnOk() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The dialog style is found by name through RHelper.
		MyDialog dialog = new MyDialog(activity, RHelper.getStyleResIDByName(activity, "MyDialog"));
		dialog.show();
		assertTrue(dialog.isShowing());
		assertEquals("确定", dialog.btn_mydialog_ok.getText().toString());
		// A click on OK alone dismisses it; the test sets no listener.
		dialog.btn_mydialog_ok.performClick();
		assertFalse(dialog.isShowing());
	}
}
