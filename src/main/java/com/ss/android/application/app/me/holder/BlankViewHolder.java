package com.ss.android.application.app.me.holder;

import android.view.View;

/**
 * A row that only takes space in the Me tab (a divider or the blank info row); it binds nothing.
 */
public class BlankViewHolder extends MeViewHolder {

    public BlankViewHolder(View v) {
        super(v);
    }

    @Override
    public void unbind() {
    }
}
