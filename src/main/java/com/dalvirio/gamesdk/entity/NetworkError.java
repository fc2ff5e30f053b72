/*
 * Plain holder for one row of tb_networkerrors, every column as a String.
 */
package com.dalvirio.gamesdk.entity;

/**
 * 网络异常记录（tb_networkerrors的一行）
 */
public class NetworkError {
	public String nid;
	public String ntime;
	public String naction;
	public String ncode;
	public String nstatus;
}
