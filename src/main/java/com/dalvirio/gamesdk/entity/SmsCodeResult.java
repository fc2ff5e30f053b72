/*
 * Holds an SMS verification reply: code and message from the top level, and veriCode and veriMsg
 * from the nested JSON string under "data".
 */
package com.dalvirio.gamesdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeResult {
	/**错误码*/
	String code;
	/**错误信息*/
	String message;
	
	/**手机验证码*/
	String veriCode;
	/**手机验证码信息*/
	String veriMsg;
	
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getVeriCode() {
		return veriCode;
	}

	public void setVeriCode(String veriCode) {
		this.veriCode = veriCode;
	}

	public String getVeriMsg() {
		return veriMsg;
	}

	public void setVeriMsg(String veriMsg) {
		this.veriMsg = veriMsg;
	}

	public SmsCodeResult(JSONObject json) {
	
		// A null json leaves every field null.
		if(json!=null && !"".equals(json)){
			setCode(json.optString("code"));
			setMessage(json.optString("message"));
			try {
				// A missing or empty data value makes this constructor throw JSONException, which
				// is printed, so veriCode and veriMsg stay null while code and message are already
				// set.
				JSONObject data = new JSONObject(json.optString("data"));
				setVeriCode(data.optString("veriCode", ""));
				setVeriMsg(data.optString("veriMsg", ""));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
	}

}
