package com.ss.android.share;

/**
 * Told how a share run goes: started, then succeeded, failed or cancelled.
 */
public interface ShareListener {
    void onShareStart(IShareSummary summary);

    void onShareSuccess(IShareSummary summary);

    void onShareError(IShareSummary summary, ShareException e);

    void onShareCancel(IShareSummary summary);
}
