/*
 * Splits the raw string on ";" and takes the braced value from the resultStatus, result and memo
 * parts.
 */
package com.dalvirio.gamesdk.deposit.zhifubao;

/**
 * 支付宝支付结果：resultStatus={...};memo={...};result={...}
 */
public class Result {

	private String resultStatus;// 状态码，9000成功，6001用户取消
	private String result;// 支付结果
	private String memo;// 结果说明，失败和取消时的原因

	public Result(String rawResult) {
		for (String part : rawResult.split(";")) {
			// resultStatus is tested first because it also starts with "result" and would
			// otherwise be taken as the result part.
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			}
		}
	}

	/**
	 * 取 key={value} 中的value
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between "key={" and the last "}", so "memo={a}b}" gives "a}b"; a part
		// with no closing brace makes substring throw.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * 支付结果，为空时（失败、取消）给出memo中的原因
	 */
	public String getResult() {
		return result == null || result.isEmpty() ? memo : result;
	}
}
