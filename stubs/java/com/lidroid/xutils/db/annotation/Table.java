/*
 * Working replacement for xUtils 2's @Table (com.lidroid.xutils, not served by any registry): the
 * table name DbUtils stores an entity class in (by default the class name with '.' as '_').
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name() default "";
}
