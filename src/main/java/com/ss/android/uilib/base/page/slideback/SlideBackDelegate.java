/*
 * Builds one SlideBackLayout lazily on the first wrap and reuses it for later content, swapping
 * the view in each time. A completed slide calls host.finishBySlide. The enabled flag is
 * remembered so that a value set before the layout exists is applied when it is created.
 */
package com.ss.android.uilib.base.page.slideback;

import android.view.View;

/**
 * Wraps a page's content view in a SlideBackLayout; a completed slide asks the host to finish.
 */
public class SlideBackDelegate {
    private final SlideBackHost host;
    private SlideBackLayout layout;
    private boolean slideEnabled = true;

    public SlideBackDelegate(SlideBackHost host) {
        this.host = host;
    }

    public View wrapContentView(View content) {
        // Null content returns null and creates no layout.
        if (content == null) {
            return null;
        }
        if (layout == null) {
            layout = new SlideBackLayout(host.getActivity());
            // A drag may start anywhere on the page, not only at the left edge.
            layout.setEdgeOnly(false);
            layout.setSlideEnabled(slideEnabled);
            // An activity that implements SlideListener is told when each drag starts.
            if (host.getActivity() instanceof SlideBackLayout.SlideListener) {
                layout.setSlideListener((SlideBackLayout.SlideListener) host.getActivity());
            }
            layout.setOnSlideBackListener(new SlideBackLayout.OnSlideBackListener() {
                @Override
                public boolean onSlideBack() {
                    host.finishBySlide();
                    // Returning true stops the layout from sliding the content back in.
                    return true;
                }
            });
        }
        layout.setContentView(content);
        return layout;
    }

    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
        if (layout != null) {
            layout.setSlideEnabled(enabled);
        }
    }
}
