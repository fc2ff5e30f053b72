package com.elravik.framework.java;

/** Stand-in for the channel framework's toolbar places. */
public enum ToolBarPlaceEnum {
	kToolBarTopLeft(1);

	private final int place;

	ToolBarPlaceEnum(int place) {
		this.place = place;
	}

	public int getPlace() {
		return place;
	}
}
