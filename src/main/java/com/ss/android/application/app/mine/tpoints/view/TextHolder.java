/*
 * Mutable holder for one string in a public text field.
 */
package com.ss.android.application.app.mine.tpoints.view;

public class TextHolder {
    public String text;
}
