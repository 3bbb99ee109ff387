/*
 * Working replacement for xUtils 2's ColumnConverterFactory (com.lidroid.xutils, not served by any
 * registry): the registry of converters for field types DbUtils does not map itself. DbUtils looks
 * a converter up on every use, so one registered later applies to entities from then on.
 */
package com.lidroid.xutils.db.converter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts empty, unlike xUtils, which preregisters converters for primitives, String and Date, so
 * those types give null here.
 */
public class ColumnConverterFactory {

	private static final Map<Class<?>, ColumnConverter<?>> converters = new ConcurrentHashMap<Class<?>, ColumnConverter<?>>();

	private ColumnConverterFactory() {
	}

	public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> columnConverter) {
		converters.put(columnType, columnConverter);
	}

	/** The converter registered for the type, or null. */
	public static ColumnConverter<?> getColumnConverter(Class<?> columnType) {
		return converters.get(columnType);
	}
}
