/*
 * Kept at runtime because ViewInjector reads it by reflection on fields.
 */
package com.mellerel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 由ViewInjector按id名字注入的控件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {
	String id();

	/**
	 * When true, the view also gets the UiCallback as its click listener.
	 */
	boolean clickable() default false;
}
