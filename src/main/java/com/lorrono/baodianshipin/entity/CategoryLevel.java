/*
 * A Gson bean. A key missing from the JSON leaves its field null, so callers must allow for a null
 * name or a null content map.
 */
package com.lorrono.baodianshipin.entity;

import java.util.Map;

/**
 * One filter row of a category type page (level2 or level3), filled by Gson: the row's name and
 * its tabs, label to value, in the order the server sends them.
 */
public class CategoryLevel {

	String name;
	Map<String, String> content;

	public String getName() {
		return name;
	}

	public Map<String, String> getContent() {
		return content;
	}
}
