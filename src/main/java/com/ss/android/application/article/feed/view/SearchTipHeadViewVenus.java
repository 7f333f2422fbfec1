/*
 * Inflates the search tip header and fills its input text once with the search hint string,
 * formatted with the search hint name; nothing binds it later.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.pagenewark.R;

public class SearchTipHeadViewVenus extends LinearLayout {
    private View rootView;
    private TextView searchInput;

    public SearchTipHeadViewVenus(Context context) {
        this(context, null);
    }

    public SearchTipHeadViewVenus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.search_tip_layout_venus,
                this, true);
        searchInput = rootView.findViewById(R.id.search_tip_input);
        // The search_hint_name string is passed as the format argument of search_hint.
        searchInput.setText(getResources().getString(com.ss.android.R.string.search_hint,
                getResources().getString(com.ss.android.R.string.search_hint_name)));
    }
}
