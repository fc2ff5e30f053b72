/*
 * Mutable record of one download entry, shared by the list adapter, the download thread and the
 * JSON form that stores it. It defines no equals, so list lookups such as contains and remove
 * match by reference.
 */
package com.zallavel.downloadmanager.bean;

/**
 * 下载列表中的一个游戏：别名、名称、下载地址、状态、进度及本地文件路径
 */
public class Game {
	private String alias;
	private String name;
	private String url;
	/** downloading, finish, fail 或 stop */
	private String state;
	/**
	 * A percentage from 0 to 100, set by the download thread.
	 */
	private int progress;
	private String localpath;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getLocalpath() {
		return localpath;
	}

	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}
}
