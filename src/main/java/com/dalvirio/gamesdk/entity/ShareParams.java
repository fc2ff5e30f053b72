package com.dalvirio.gamesdk.entity;

/**
 * 友盟分享参数：标题、内容、链接
 */
public class ShareParams {
	private String title;
	private String content;
	private String url;

	/**
	 * Values are fixed here; there are no setters.
	 */
	public ShareParams(String title, String content, String url) {
		super();
		this.title = title;
		this.content = content;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
