/*
 * Working replacement for xUtils 2's @NoAutoIncrement (com.lidroid.xutils, not served by any
 * registry): an integer key the app sets itself; SQLite does not generate it.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
