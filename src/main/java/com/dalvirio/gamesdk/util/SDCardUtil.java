/*
 * Stores one JSON file per user name in a directory under the app's private files directory, and
 * lists and reads those files back. Saving rewrites a file and so updates its modification time.
 * getAllName sorts by that time, newest first, so getFristNameBySDCard on its result yields the
 * most recently saved user.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 按用户名保存每个用户的数据，一个用户一个json文件。数据含签名等凭据，所以放在应用私有目录
 * （Constants.SDPath子目录）中，不放在其他应用可读的SD卡上
 */
public class SDCardUtil {

	private final Context context;

	public SDCardUtil(Context context) {
		this.context = context;
	}

	private File getDir() {
		return new File(context.getFilesDir(), Constants.SDPath);
	}

	/**
	 * 保存用户数据，失败时只打印异常
	 */
	public void saveDataBySDCard(JSONObject json, String username) {
		File dir = getDir();
		// Creates the directory on the first save; an existing file with the same name is
		// overwritten.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, username))) {
			out.write(json.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 所有保存过的用户名，最近保存的在前
	 */
	public ArrayList<String> getAllName(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null when the directory does not exist yet, which yields an empty list.
		File[] files = getDir().listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File a, File b) {
					return Long.compare(b.lastModified(), a.lastModified());
				}
			});
			for (File file : files) {
				if (file.isFile()) {
					names.add(file.getName());
				}
			}
		}
		return names;
	}

	/**
	 * 用户的json数据，没有时返回null
	 */
	public String getJsonByName(String username) {
		File file = new File(getDir(), username);
		if (!file.isFile()) {
			return null;
		}
		// Reads up to the length seen at open. The loop repeats because one read may return fewer
		// bytes, and it stops early at end of file.
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) break;
				off += n;
			}
			return new String(data, 0, off, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 第一个用户名（即最近保存的），没有时返回""
	 */
	public String getFristNameBySDCard(ArrayList<String> names, Context context) {
		if (names.isEmpty()) {
			return "";
		}
		return names.get(0);
	}
}
