/*
 * Serializable bean for the logged-in account: the server's code and message, the account fields
 * from its data, and the server and role the game reports. UserDeclare restores the reported
 * fields from separate preference keys, not from the stored login JSON. Each field has a plain
 * getter and setter with no checks.
 */
package com.dalvirio.gamesdk.entity;

import java.io.Serializable;

/**
 * 平台用户：服务器返回的code、message和data中的帐号信息，以及游戏上报的区服和角色
 */
public class User implements Serializable {

	/**
	 * An explicit serialVersionUID keeps serialized forms readable across builds that leave the
	 * fields unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 返回码 */
	private int code;
	/** 返回信息 */
	private String message;

	private String userid;
	private String username;
	/** 只有快速注册时服务器才返回 */
	private String password;
	private String nickname;
	private String sex;
	private String openuid;
	private String logintime;
	/** 签名，自动登录和验证登录时使用 */
	private String sign;
	private String channel;
	/** 快速帐号绑定的用户名 */
	private String bind_username;
	/** 绑定的手机号 */
	private String bind_phone;

	/** 游戏上报的数据 */
	private String serverid;
	private String serverName;
	private String roleid;
	private String rolename;

	/**
	 * code is a primitive int, so it reads 0 until set.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getOpenuid() {
		return openuid;
	}

	public void setOpenuid(String openuid) {
		this.openuid = openuid;
	}

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getBind_username() {
		return bind_username;
	}

	public void setBind_username(String bind_username) {
		this.bind_username = bind_username;
	}

	public String getBind_phone() {
		return bind_phone;
	}

	public void setBind_phone(String bind_phone) {
		this.bind_phone = bind_phone;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		// Setters store the argument as given; null and empty strings are accepted.
		this.serverid = serverid;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}
}
