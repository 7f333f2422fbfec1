/*
 * A Me tab item that also carries its own copy of a list of article cells and a scroll position.
 * MeExpandViewHolder records the last visible thumbnail in that position before loading more.
 */
package com.ss.android.application.app.me.holder;

import android.graphics.drawable.Drawable;

import com.ss.android.application.article.article.CellRef;

import java.util.ArrayList;
import java.util.List;

public class MeExpandItem extends MeItem {

    List<CellRef> articles = new ArrayList<>();

    /**
     * Stays 0 until a position is recorded.
     */
    int position = 0;

    /**
     * subtitle becomes label. The articles are copied, and null leaves the list empty.
     */
    public MeExpandItem(Drawable icon, int titleRes, int subtitleRes, String subtitle, List<CellRef> articles) {
        super(icon, titleRes, subtitleRes, subtitle);
        if (articles != null) {
            this.articles.addAll(articles);
        }
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public int getPosition() {
        return position;
    }
}
