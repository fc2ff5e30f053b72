/*
 * Reads values that UserManager.parseCof stored in the "cof" preferences, plus the
 * remember-password flag from its own file.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvirio.gamesdk.entity.CustomerService;
import com.dalvirio.gamesdk.log.Print;

/**
 * 读取运行配置（SharedPreferences "cof"，由UserManager.parseCof保存）
 */
public class SharePreUtil {

	private Context context;

	private SharedPreferences cof;

	public SharePreUtil(Context context) {
		this.context = context;
		// Opened once; later commits to "cof" are still seen, because getSharedPreferences returns
		// the same instance for each name within a process.
		this.cof = context.getSharedPreferences("cof", Context.MODE_PRIVATE);
	}

	/**
	 * 客服的QQ、邮箱、官网和电话
	 */
	public CustomerService getCustomerService() {
		CustomerService customerService = new CustomerService();
		// Missing keys come back as "", so a config that has not been fetched yields empty fields.
		customerService.serviceQQ = cof.getString("serviceQQ", "");
		customerService.serviceEmail = cof.getString("serviceEmail", "");
		customerService.officialSite = cof.getString("officialSite", "");
		customerService.serviceTel = cof.getString("serviceTel", "");
		return customerService;
	}

	/**
	 * 用户协议的地址
	 */
	public String getAgreementUrl() {
		return cof.getString(Constants.AGREEMENT_URL, "");
	}

	/**
	 * 记住密码的选项（登录界面的记住密码复选框保存的值），默认不记住
	 */
	public boolean getRememberPassword() {
		return context.getSharedPreferences("remember", Context.MODE_PRIVATE).getBoolean("rememberPassword", false);
	}

	/**
	 * 按配置的log（"0"关闭）打开或关闭打印
	 */
	public void setLogger() {
		// Only the exact string "0" disables logging; a missing key reads as "" and leaves
		// printing enabled.
		Print.setIsAcceptPrint(!"0".equals(cof.getString("log", "")));
	}
}
