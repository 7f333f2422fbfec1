/*
 * Base row model whose bind copies the title, the selected flag and the click listener onto a
 * holder. The holder's three views are looked up with ButterKnife when it is attached to its item
 * view.
 */
package com.ss.android.application.app.mine.locale;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.ss.android.iconfont.IconFontImageView;

public abstract class LocaleSettingViewModel extends EpoxyModelWithHolder<LocaleSettingViewModel.Holder> {

    String title;
    boolean selected;
    View.OnClickListener clickListener;

    @Override public void bind(Holder holder) {
        holder.text.setText(title);
        holder.root.setOnClickListener(clickListener);
        // GONE rather than INVISIBLE, so unselected rows leave no space for the icon.
        holder.check.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override public void bind(Holder holder, EpoxyModel<?> previouslyBoundModel) {
        // The base version calls bind(holder), so a rebind sets all three values again, not only
        // the ones that changed.
        super.bind(holder, previouslyBoundModel);
    }

    static class Holder extends EpoxyHolder {

        @BindView(com.ss.android.article.buzz.base.R.id.root_view) View root;
        @BindView(com.ss.android.article.pagenewark.R.id.language_text) TextView text;
        @BindView(com.ss.android.article.pagenewark.R.id.check_icon) IconFontImageView check;

        @Override protected void bindView(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
