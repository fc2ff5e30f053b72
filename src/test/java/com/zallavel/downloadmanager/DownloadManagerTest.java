/*
 * Each test writes download entries straight into preferences as JSON through PreferenceUtil and
 * JSONUtil, optionally with a small APK file on disk. It then builds DownloadListActivity, which
 * reads those entries into its list. Row views are checked by resource name through the view
 * helper, which works on activities and views alike. Clicks and deletion are checked both on
 * screen and in the saved JSON and files. The last test starts a download to a closed local port
 * and polls the saved state until it leaves "downloading".
 */
package com.zallavel.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavel.downloadmanager.bean.Game;
import com.zallavel.downloadmanager.manager.DownloadManager;
import com.zallavel.downloadmanager.util.JSONUtil;
import com.zallavel.downloadmanager.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	/**
	 * All saves and reads use this application context, so the activity sees the same preferences
	 * and files.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void listShowsSavedDownloads() throws Exception {
		// One unfinished entry at 40 percent must show as "下载中" with "40%".
		save(game("a", "仙侠传", "downloading", 40, false));
		DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		ListView list = (ListView) view(activity, "downloadList");
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("仙侠传", ((TextView) view(row, "download_title")).getText().toString());
		assertEquals("下载中", ((TextView) view(row, "download_state")).getText().toString());
		assertEquals("40%", ((TextView) view(row, "tv_progress")).getText().toString());
		// The no-downloads tip is hidden whenever the list has entries.
		assertEquals(View.GONE, view(activity, "tv_tips_no_downloads").getVisibility());
	}

	@Test
	public void onlyFinishedDownloadOpensInstaller() throws Exception {
		Game finished = game("b", "武侠", "finish", 100, true);
		save(game("a", "仙侠传", "downloading", 40, false), finished);
		DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		ListView list = (ListView) view(activity, "downloadList");

		// Position 0 is the unfinished entry, so a toast must appear and no activity may start.
		list.performItemClick(null, 0, 0);
		assertEquals("下载完成后才能安装", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Position 1 is finished, so an ACTION_VIEW intent for an APK must open its saved local
		// path.
		list.performItemClick(null, 1, 1);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(finished.getLocalpath(), install.getData().getPath());
	}

	@Test
	public void deletingSelectionRemovesEntryAndFile() throws Exception {
		Game a = game("a", "仙侠传", "finish", 100, true);
		Game b = game("b", "武侠", "finish", 100, true);
		save(a, b);
		DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		ListView list = (ListView) view(activity, "downloadList");
		// The row is made by the adapter itself, and its checkbox click must still reach the
		// activity's selection menu.
		View row = list.getAdapter().getView(0, null, list);
		view(row, "download_checkbox").performClick();
		assertEquals(View.VISIBLE, view(activity, "selection_menu").getVisibility());

		view(activity, "selection_delete").performClick();
		// The negative button confirms the deletion here, as the asserts that follow show.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Lets the posted list and menu updates run before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, view(activity, "selection_menu").getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		// The saved JSON must keep only "b", so deletion is written back to preferences, not only
		// shown.
		List<Game> saved = JSONUtil.parseDownloadList(PreferenceUtil.getDownloadInfo(context));
		assertEquals(1, saved.size());
		assertEquals("b", saved.get(0).getAlias());
		// The selected entry's file goes with it, while the other entry's file stays.
		assertFalse(new File(a.getLocalpath()).exists());
		assertTrue(new File(b.getLocalpath()).exists());
	}

	@Test
	public void unreachableDownloadEndsFail() throws Exception {
		// Port 1 on the loopback address takes no connection, so the download has to fail.
		DownloadManager.download(context, "gone", "无", "http://127.0.0.1:1/download/gone.apk");
		String state = "downloading";
		// Polls every 100 ms, up to about 10 seconds, while the first saved entry still reads
		// "downloading".
		for (int i = 0; i < 100 && "downloading".equals(state); i++) {
			Thread.sleep(100);
			state = JSONUtil.parseDownloadList(PreferenceUtil.getDownloadInfo(context)).get(0).getState();
		}
		assertEquals("fail", state);
	}

	private Game game(String alias, String name, String state, int progress, boolean withFile) throws Exception {
		Game game = new Game();
		game.setAlias(alias);
		game.setName(name);
		game.setUrl("http://127.0.0.1/download/" + alias + ".apk");
		game.setState(state);
		game.setProgress(progress);
		// The file sits in the app's external "download" folder, e.g. alias "a" gives
		// ".../download/a.apk".
		File file = new File(context.getExternalFilesDir("download"), alias + ".apk");
		game.setLocalpath(file.getPath());
		if (withFile) {
			// The folder may not exist yet, so it is made before writing.
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				// Three bytes are enough: the tests only need the file to exist for install and
				// delete.
				out.write(new byte[] {1, 2, 3});
			}
		}
		return game;
	}

	private void save(Game... games) {
		PreferenceUtil.saveDownloadInfo(context, JSONUtil.toDownloadJson(new ArrayList<Game>(Arrays.asList(games))));
	}

	private static View view(Object parent, String name) {
		Context context = RuntimeEnvironment.getApplication();
		// Ids are looked up by name in the application's own package.
		int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
		// Any parent that is not a View is cast to an Activity, so other types throw
		// ClassCastException.
		return parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
	}
}
