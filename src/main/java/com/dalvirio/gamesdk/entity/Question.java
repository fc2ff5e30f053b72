package com.dalvirio.gamesdk.entity;

/*
 * 用户提交的问题
 */
public class Question {
	/**
	 * An Integer, so the type may be null.
	 */
	public Integer typeId;
	public String content;

	public Question(Integer typeId, String content) {
		this.typeId = typeId;
		this.content = content;
	}
}
