/*
 * Empty public class with no members, fields or behaviour to call.
 */
package com.ss.android.application.placeholder;

public class Placeholder {
}
