/*
 * Empty marker interface that declares no methods.
 */
package com.ss.android.wenda.common.pagelist;

public interface PageListMarker {
}
