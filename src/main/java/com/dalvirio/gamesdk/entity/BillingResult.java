/*
 * Parses a JSON reply into code, message and the raw data string, then parses data again as JSON
 * for type and content. A failure is only printed, and fields not yet set keep their defaults:
 * null strings and code 0.
 */
package com.dalvirio.gamesdk.entity;

import org.json.JSONObject;

public class BillingResult
{
	private String data;// 返回数据
	private int code;// 错误码
	private String message;// 错误信息
	private String type;// 返回类型是请求支付还是支付成功
	private String content;// 返回数据里的content
	
	public BillingResult(String result)
	{
		try
		{
			System.out.println("BillingResult===" + result);
			JSONObject jsonObject = new JSONObject(result);
			data = jsonObject.optString("data");
			code = jsonObject.optInt("code");
			message = jsonObject.optString("message");
			// If data is missing, optString gives "" and this parse throws, so type and content
			// stay null while data, code and message are already set.
			JSONObject jsonObject1 = new JSONObject(data);
			type = jsonObject1.optString("type");
			content = jsonObject1.optString("content");
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * @return the data
	 */
	public String getData()
	{
		return data;
	}

	/**
	 * @return the code
	 */
	public int getCode()
	{
		return code;
	}

	/**
	 * @return the message
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * @return the content
	 */
	public String getContent()
	{
		return content;
	}
	
	
}
