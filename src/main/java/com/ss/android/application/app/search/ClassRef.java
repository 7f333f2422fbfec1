/*
 * Holds one Class reference in a public, mutable static field.
 */
package com.ss.android.application.app.search;

public class ClassRef {
    public static Class<?> targetClass;
}
