/*
 * Value holder for a width and height plus four margins. The two-argument constructor leaves all
 * margins at 0.
 */
package com.dalvirio.gamesdk.entity;

/**
 * 针对不同分辨率支持
 */
public class Size {
	public Size(float width, float height, float topMargin, float leftMargin,
			float rightMargin, float bottomMargin) {
		super();
		this.width = width;
		this.height = height;
		this.topMargin = topMargin;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
	}
	public float width;
	public float height;
	
	//默认的margin
	public float topMargin;
	public float leftMargin;
	public float rightMargin;
	public float bottomMargin;
	
	/**
	 * Only the size is given here; each margin keeps the float default 0.
	 */
	public Size(float width, float height) {
		super();
		this.width = width;
		this.height = height;
	}
	
}
