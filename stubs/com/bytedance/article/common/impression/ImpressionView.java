// Stands in for the maker's impression SDK (com.bytedance.article.common.impression.ImpressionView): a view that runs the
// ImpressionHelper bound to it while it is on screen.
package com.bytedance.article.common.impression;

public interface ImpressionView {
    /** Binds the helper that this view resumes and pauses; the previous one is paused. */
    void bindImpression(ImpressionHelper helper);

    /** Stops counting until resumeImpression. */
    void pauseImpression();

    /** Counts again while the view is on screen. */
    void resumeImpression();

    /** Rechecks whether the view is on screen now. */
    void checkImpression();
}
