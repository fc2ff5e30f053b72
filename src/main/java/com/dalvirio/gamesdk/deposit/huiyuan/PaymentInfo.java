/*
 * Holds what the payment init and query calls return. hasError, message and billInfo have setters
 * only, while the token, agent id and bill number can also be read back.
 */
package com.dalvirio.gamesdk.deposit.huiyuan;

/**
 * 汇付宝支付初始化与查询的返回信息
 */
public class PaymentInfo {

	private boolean hasError;// 是否出错
	private String message;// 返回信息
	private String tokenID;// 支付令牌
	private String agentId;// 商户编号
	private String billNo;// 商户订单号
	private String billInfo;// 订单查询结果

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTokenID() {
		return tokenID;
	}

	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public void setBillInfo(String billInfo) {
		this.billInfo = billInfo;
	}
}
