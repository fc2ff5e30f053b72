package com.elravik.framework.java;

import java.util.Map;

/** Stand-in for the channel framework's call parameter: an int or a map of strings. */
public class ElraVikParam {
	final Integer intValue;
	final Map<String, String> mapValue;

	public ElraVikParam(int value) {
		intValue = value;
		mapValue = null;
	}

	public ElraVikParam(Map<String, String> value) {
		intValue = null;
		mapValue = value;
	}
}
