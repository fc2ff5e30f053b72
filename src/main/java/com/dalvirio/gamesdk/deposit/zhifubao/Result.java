package com.dalvirio.gamesdk.deposit.zhifubao;

/**
 * 支付宝支付结果：resultStatus={...};memo={...};result={...}
 */
public class Result {

	private String resultStatus;// 状态码，9000成功，6001用户取消
	private String result;// 支付结果

	public Result(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	/**
	 * 取 key={value} 中的value
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
