/*
 * Plain holder of customer service contact strings, all public and null until assigned.
 */
package com.dalvirio.gamesdk.entity;

/**
 * 客服联系方式，来自运行配置（cof）
 */
public class CustomerService {

	public String serviceQQ;
	public String serviceEmail;
	/** 官网 */
	public String officialSite;
	public String serviceTel;

}
