/*
 * An empty marker class with no fields or behavior.
 */
package com.ss.android.buzz.model

class PlaceholderInfo
