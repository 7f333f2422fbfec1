/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.ss.android.application.ugc.init;

public class ModuleInitPlaceholder {

}
