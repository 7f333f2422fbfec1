/*
 * Bottom toolbar with favor and repost icons and answer and ask buttons, each forwarding its click
 * to an ActionListener. bindQuestion sizes the buttons, sets the icons and the favor state, and
 * attaches the click handlers, so clicks register only after it has run. The listener is held
 * through a WeakReference, so the caller must keep its own strong reference; once the listener is
 * collected, clicks are silently ignored.
 */
package com.ss.android.wenda.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.article.pagenewark.R;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.uilib.base.AnimationImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.wenda.model.Question;

import java.lang.ref.WeakReference;

public class AnswerListToolbar extends RelativeLayout implements View.OnClickListener {

    private AnimationImageView favorIcon;
    private ImageView repostIcon;
    private TextView answerButton;
    private TextView askButton;
    /**
     * Weak, so the toolbar never keeps the listener alive on its own.
     */
    private WeakReference<ActionListener> callbackRef;

    public AnswerListToolbar(Context context) {
        super(context);
    }

    public AnswerListToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerListToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        favorIcon = findViewById(R.id.action_favor);
        repostIcon = findViewById(R.id.action_repost);
        answerButton = findViewById(R.id.answer_btn);
        askButton = findViewById(R.id.ask_btn);
    }

    public void bindQuestion(Question question) {
        // Each button gets a third of the screen width, for example 1080 / 3 = 360px. The widths
        // are left unchanged when the result is 0.
        int width = ViewUtils.getScreenWidth(this.getContext()) / 3;
        if (width > 0) {
            answerButton.getLayoutParams().width = width;
            askButton.getLayoutParams().width = width;
        }

        favorIcon.setDrawables(IconFontBuilder.build(getContext(), com.ss.android.article.buzz.base.R.style.FontIcon_FavIconPressed),
                IconFontBuilder.build(getContext(), com.ss.android.article.buzz.base.R.style.FontIcon_FavIconUnPressed));
        repostIcon.setImageDrawable(IconDrawables.getRepostDrawable(getContext()));
        // Selected when is_follow is positive. setFavIconSelected changes this state later without
        // rebinding.
        favorIcon.setSelected(question.is_follow > 0);
        repostIcon.setOnClickListener(this);
        favorIcon.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        askButton.setOnClickListener(this);
    }

    public void setClickCallback(ActionListener listener) {
        callbackRef = new WeakReference<>(listener);
    }

    public void setFavIconSelected(boolean isSelected) {
        favorIcon.setSelected(isSelected);
    }

    @Override
    public void onClick(View view) {
        // Ignores the click when no callback was set or its referent has been collected.
        ActionListener listener = callbackRef != null ? callbackRef.get() : null;
        if (listener == null) {
            return;
        }
        int id = view.getId();

        if (id == R.id.action_favor) {
            listener.onFavor();
        } else if (id == R.id.action_repost) {
            listener.onRepost();
        } else if (id == R.id.answer_btn) {
            listener.onAnswer();
        } else if (id == R.id.ask_btn) {
            listener.onAsk();
        }
    }

    public interface ActionListener {
        void onFavor();
        void onRepost();
        void onAnswer();
        void onAsk();
    }
}
