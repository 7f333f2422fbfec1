package com.ss.android.wenda.network;

/**
 * A Q&A API response whose err_no is not 0, carrying the server's err_no and err_tips.
 */
public class WendaApiError extends Exception {
    public int mErrorCode;
    public String mErrorTips;

    public WendaApiError(int errorCode, String errorTips) {
        super(errorTips);
        mErrorCode = errorCode;
        mErrorTips = errorTips;
    }
}
