/*
 * Plain holder for one advertisement's type, image, jump link and alias.
 */
package com.dalvirio.gamesdk.entity;

public class Advertisement{
	
	/**智能机或者功能机*/
	public String type;
	public String image;
	/**跳转的链接地址*/
	public String link;
	public String alias;
	
}
