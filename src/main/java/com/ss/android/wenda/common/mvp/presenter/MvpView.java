/*
 * Empty marker interface that bounds which view types a presenter can attach.
 */
package com.ss.android.wenda.common.mvp.presenter;

public interface MvpView {
}
