package com.dalvirio.gamesdk.entity;

/**
 * 服务器返回的结果码和信息
 */
public class Reslut {
	/**
	 * The code is a String, so compare it with equals.
	 */
	private String code;
	private String message;

	public Reslut(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
