// Stands in for the maker's impression SDK (com.bytedance.article.common.impression.ImpressionConstraintLayout): a ConstraintLayout that is an
// ImpressionView, counting the visible time of the helper bound to it.
package com.bytedance.article.common.impression;

import android.content.Context;
import android.util.AttributeSet;

public class ImpressionConstraintLayout extends androidx.constraintlayout.widget.ConstraintLayout implements ImpressionView {

    private final ImpressionViewTracker tracker = new ImpressionViewTracker(this);

    public ImpressionConstraintLayout(Context context) {
        super(context);
    }

    public ImpressionConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImpressionConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindImpression(ImpressionHelper helper) {
        tracker.bind(helper);
    }

    @Override
    public void pauseImpression() {
        tracker.pause();
    }

    @Override
    public void resumeImpression() {
        tracker.resume();
    }

    @Override
    public void checkImpression() {
        if (tracker != null) tracker.check();
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (tracker != null) tracker.check();
    }
}
