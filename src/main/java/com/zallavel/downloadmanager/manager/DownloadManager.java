/*
 * Downloads files on one background thread per alias and keeps a saved list of entries as JSON in
 * preferences, broadcasting each change. download registers a Task in the shared tasks map, saves
 * the entry, then starts the thread. The thread writes the response body to the entry's local path
 * and reports each whole-percent change through update and a broadcast; update rewrites the saved
 * entry in place. Stopping is cooperative: delete and onDestory set a task's flag and drop it from
 * the map, and the thread checks the flag between reads. Edits to the saved list are synchronized
 * on the class, so their read-modify-write cycles do not interleave.
 */
package com.zallavel.downloadmanager.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zallavel.downloadmanager.bean.Game;
import com.zallavel.downloadmanager.util.JSONUtil;
import com.zallavel.downloadmanager.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 游戏安装包下载：后台 HTTP GET 到文件，状态、进度及本地路径存入下载列表（PreferenceUtil），
 * 并广播 "com.zallavel.refresh"（alias、progress、state）给下载列表界面
 */
public class DownloadManager {
	private static final String ACTION_REFRESH = "com.zallavel.refresh";
	private static final String STATE_DOWNLOADING = "downloading";
	private static final String STATE_FINISH = "finish";
	private static final String STATE_FAIL = "fail";
	private static final String STATE_STOP = "stop";

	/** 正在下载的任务，按游戏别名 */
	private static final Map<String, Task> tasks = new HashMap<String, Task>();

	/**
	 * 下载一个游戏的安装包（别名、名称、下载地址）；同一别名正在下载时不重复下载
	 */
	public static void download(Context context, String alias, String name, String url) {
		Context app = context.getApplicationContext();
		Task task;
		// The check and the put share one lock, so two calls for the same alias cannot both start
		// a thread.
		synchronized (tasks) {
			if (tasks.containsKey(alias)) {
				return;
			}
			// External app storage can be null, so internal files are the fallback. The file is
			// named after the alias plus ".apk".
			File dir = app.getExternalFilesDir("download");
			if (dir == null) {
				dir = app.getFilesDir();
			}
			dir.mkdirs();
			Game game = new Game();
			game.setAlias(alias);
			game.setName(name);
			game.setUrl(url);
			game.setState(STATE_DOWNLOADING);
			game.setLocalpath(new File(dir, alias + ".apk").getPath());
			task = new Task(app, game);
			tasks.put(alias, task);
		}
		// The entry is saved before the thread starts, so the first report finds it and does not
		// treat it as deleted.
		add(app, task.game);
		task.start();
	}

	/**
	 * 打开系统安装界面安装该文件
	 */
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context, such as the application context, start the
		// installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 停止该应用正在进行的下载（状态记为 stop）
	 */
	public static void onDestory(Context context) {
		Context app = context.getApplicationContext();
		synchronized (tasks) {
			for (Iterator<Task> it = tasks.values().iterator(); it.hasNext();) {
				Task task = it.next();
				// download stores the application context, so any context of the same app matches
				// here.
				if (task.context == app) {
					// The thread sees the flag at its next read and reports stop. Removing the
					// task here lets a new download of the alias begin at once.
					task.stopped = true;
					it.remove();
				}
			}
		}
	}

	/**
	 * 删除下载项：停止其下载，从下载列表中移除并删除文件
	 */
	public static synchronized void delete(Context context, List<Game> games) {
		// Reads once, removes every given entry, then saves once.
		List<Game> list = load(context);
		for (Game game : games) {
			synchronized (tasks) {
				// Dropping the task from the map also lets the thread's own cleanup find it gone.
				Task task = tasks.remove(game.getAlias());
				if (task != null) {
					task.stopped = true;
				}
			}
			remove(list, game.getAlias());
			// The stopping thread may still write this file; report deletes it again when it finds
			// the entry gone from the list.
			new File(game.getLocalpath()).delete();
		}
		PreferenceUtil.saveDownloadInfo(context, JSONUtil.toDownloadJson(list));
	}

	/** 加入下载列表（替换同一别名的旧项） */
	private static synchronized void add(Context context, Game game) {
		List<Game> list = load(context);
		// An entry already saved under this alias is dropped, and the new one goes to the end.
		remove(list, game.getAlias());
		list.add(game);
		PreferenceUtil.saveDownloadInfo(context, JSONUtil.toDownloadJson(list));
	}

	/** 更新下载列表中的该项，返回该项是否还在列表中（已删除的不再加回） */
	private static synchronized boolean update(Context context, Game game) {
		List<Game> list = load(context);
		// Keeps the entry's position: in [a, b, c], updating b removes it at index 1 and inserts
		// it back at 1.
		int index = remove(list, game.getAlias());
		if (index < 0) {
			return false;
		}
		list.add(index, game);
		PreferenceUtil.saveDownloadInfo(context, JSONUtil.toDownloadJson(list));
		return true;
	}

	/** 读出下载列表，尚未保存过时为空 */
	private static List<Game> load(Context context) {
		String json = PreferenceUtil.getDownloadInfo(context);
		// Only the empty default means nothing was saved. Malformed JSON gives whatever
		// parseDownloadList manages to read.
		return "".equals(json) ? new ArrayList<Game>() : JSONUtil.parseDownloadList(json);
	}

	/**
	 * Removes the first entry with the alias and returns its index, or -1 when there is none. The
	 * alias must not be null.
	 */
	private static int remove(List<Game> list, String alias) {
		for (int i = 0; i < list.size(); i++) {
			if (alias.equals(list.get(i).getAlias())) {
				list.remove(i);
				return i;
			}
		}
		return -1;
	}

	/** 保存并广播该项的进度和状态 */
	private static void report(Task task) {
		Game game = task.game;
		// Runs on the download thread. A false result means the entry was deleted during the
		// download.
		if (!update(task.context, game)) {
			// 下载中被删除：删掉此后写出的文件
			new File(game.getLocalpath()).delete();
			return;
		}
		Intent intent = new Intent(ACTION_REFRESH);
		intent.putExtra("alias", game.getAlias());
		intent.putExtra("progress", game.getProgress());
		intent.putExtra("state", game.getState());
		task.context.sendBroadcast(intent);
	}

	private static class Task extends Thread {
		final Context context;
		final Game game;
		/**
		 * Set by other threads and read in the loop; volatile makes the change visible to the
		 * loop.
		 */
		volatile boolean stopped;

		Task(Context context, Game game) {
			this.context = context;
			this.game = game;
		}

		@Override
		public void run() {
			// Starts as fail, so a non-200 reply, an exception or a short body all end as fail
			// unless the task was stopped.
			String state = STATE_FAIL;
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(game.getUrl()).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// getContentLength gives -1 when the length is unknown. Progress then stays 0,
					// and a complete read still counts as finished.
					long total = connection.getContentLength();
					long done = 0;
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(game.getLocalpath());
					try {
						byte[] buffer = new byte[8192];
						// The flag is checked before each read, so a stop takes effect after at
						// most one more 8192-byte chunk.
						for (int n; !stopped && (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
							done += n;
							// Whole percent: 4,500 of 9,000 bytes gives 50. Only changes are
							// reported, so the loop sends at most 100 saves and broadcasts.
							int progress = total > 0 ? (int) (done * 100 / total) : 0;
							if (progress != game.getProgress()) {
								game.setProgress(progress);
								report(this);
							}
						}
					} finally {
						// Both streams close even after a read or write error.
						in.close();
						out.close();
					}
					// Finish needs the whole declared length; a shorter body stays fail.
					if (!stopped && (total < 0 || done == total)) {
						state = STATE_FINISH;
						game.setProgress(100);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			synchronized (tasks) {
				// Removes the entry only if the map still holds this task; after a delete and a
				// new download, the alias can belong to a newer task.
				if (tasks.get(game.getAlias()) == this) {
					tasks.remove(game.getAlias());
				}
			}
			// A stop overrides any result, including finish.
			game.setState(stopped ? STATE_STOP : state);
			// The final report saves the end state, or deletes the file when the entry was removed
			// from the list.
			report(this);
		}
	}
}
