/*
 * Binds one Answer into a list row: author avatar and name, a dig action, the first thumbnail with
 * an image-count badge, an abstract cut to a configured line count, an optional source and a view
 * count. onFinishInflate must run before onResult, because the bind helpers use the child views it
 * looks up without null checks. onResult records the page's AnswerListConfig and then calls the
 * bind helpers in a fixed order; bindAbstract relies on bindThumbImages having already set the
 * image container's visibility. A tap on the row opens the answer schema, while the avatar and
 * name share one listener that reads a schema from a view tag.
 */
package com.ss.android.wenda.list.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.view.ClickListenerWithFlag;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.wenda.common.pagelist.PageListMarker;
import com.ss.android.wenda.common.widget.ContentCallback;
import com.ss.android.wenda.detail.AnswerDetailCache;
import com.ss.android.wenda.list.answer.AnswerListConfig;
import com.ss.android.wenda.list.helper.AnswerActionPresenter;
import com.ss.android.wenda.list.log.AnswerListLogger;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.User;
import com.ss.android.wenda.utils.TextLayoutCache;
import com.ss.android.wenda.utils.WendaSettings;
import com.ss.android.wenda.widget.EllipsizeTextView;

public class AnswerListItemView extends LinearLayout implements ContentCallback<Answer> {
    private SSImageView avatarView;
    private TextView userNameView;
    private DetailActionItemView digView;
    private View answerImageContainer;
    private SSImageView answerImageView;
    private TextView answerImageSizeView;
    private EllipsizeTextView answerContentView;
    private TextView sourceView;
    private TextView viewCountView;
    /**
     * Supplies the API param, ext JSON and view type. It stays null until a bind passes an
     * AnswerListConfig marker, and a later marker of another type does not clear it.
     */
    private AnswerListConfig answerCallback;
    /**
     * Created lazily on the first bindDigAction and reused for every answer bound to this view
     * afterwards.
     */
    private AnswerActionPresenter actionPresenter;

    public AnswerListItemView(Context context) {
        super(context);
    }

    public AnswerListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = findViewById(R.id.avatar_view);
        userNameView = findViewById(R.id.user_name_view);
        digView = findViewById(R.id.dig_view);
        answerImageContainer = findViewById(R.id.answer_image_container);
        answerImageView = findViewById(R.id.answer_image_view);
        answerImageSizeView = findViewById(R.id.answer_image_size_view);
        answerContentView = findViewById(R.id.answer_content_view);
        viewCountView = findViewById(R.id.view_count_view);
        sourceView = findViewById(R.id.source);
    }

    @Override
    public void onResult(int position, final Answer answer, PageListMarker pageListMarker) {
        // A null answer returns at once and leaves the previously bound content on screen.
        if (answer == null) {
            return;
        }
        if (pageListMarker instanceof AnswerListConfig) {
            answerCallback = (AnswerListConfig) pageListMarker;
        }
        bindUser(answer.user);
        bindDigAction(answer);
        // Must run before bindAbstract, which checks the image container's visibility to work out
        // the text width.
        bindThumbImages(answer);
        bindAbstract(answer);
        setViewCount(answer.brow_count);
        // The listener is replaced on each bind so that it captures the current answer's schema.
        setOnClickListener(new ClickListenerWithFlag() {
            @Override
            public void onClick(View v, boolean isDoubleClick) {
                SchemaRouter.getInstance().open(getContext(), answer.answer_schema, (EventParams) null);
            }
        });
        // The flag lives on the Answer model itself, so rebinding the same Answer object does not
        // prefetch its detail again.
        if (!answer.mHasAnswerDetailPreLoad) {
            AnswerDetailCache.getInstance().prefetch(true, answer.ansid);
            answer.mHasAnswerDetailPreLoad = true;
        }
    }

    private void bindUser(final User user) {
        // With no user, the avatar loses its click listener but is not hidden.
        if (null == user) {
            avatarView.setOnClickListener(null);
        } else {
            GlideImageLoader.loadWithPlaceholder(getContext(), user.avatar_url,
                    avatarView, com.ss.android.media.R.drawable.headportrait_loading);
            avatarView.setOnClickListener(schemaClickListener);
            avatarView.setTag(R.id.schema, user.user_schema);
        }
        // The name view is hidden both for a null user and for a user whose uname is empty.
        if (null == user || TextUtils.isEmpty(user.uname)) {
            userNameView.setOnClickListener(null);
            UIUtils.setViewVisibility(userNameView, View.GONE);
        } else {
            userNameView.setTag(R.id.schema, user.user_schema);
            userNameView.setText(user.uname);
            userNameView.setOnClickListener(schemaClickListener);
            UIUtils.setViewVisibility(userNameView, View.VISIBLE);
        }
    }

    private void bindDigAction(Answer answer) {
        // The presenter takes apiParam and extJson from answerCallback only when it is first
        // created, using empty strings if no config has been set yet. Later config changes do not
        // reach it.
        if (null == actionPresenter) {
            String apiParam = answerCallback != null ? answerCallback.getApiParam() : "";
            String extJson = answerCallback != null ? answerCallback.getExtJson() : "";
            actionPresenter = new AnswerActionPresenter(digView, apiParam, extJson);
        }
        actionPresenter.bindAnswer(answer);
    }

    @Override
    public void onStart() {
        // Does nothing until the first bind has created the presenter.
        if (null != actionPresenter) {
            actionPresenter.onStart();
        }
    }

    private void bindThumbImages(Answer answer) {
        // A null or empty list hides the whole container. Otherwise only the first thumbnail is
        // loaded, and the badge shows image_count only when it is above 1: 3 shows "3", while 1
        // hides the badge.
        if (CollectionUtils.isEmpty(answer.list_thumb_image_list)) {
            UIUtils.setViewVisibility(answerImageContainer, View.GONE);
        } else {
            GlideImageLoader.loadImage(getContext(), answer.list_thumb_image_list.get(0), answerImageView);
            if (answer.image_count > 1) {
                answerImageSizeView.setText(String.valueOf(answer.image_count));
                UIUtils.setViewVisibility(answerImageSizeView, View.VISIBLE);
            } else {
                UIUtils.setViewVisibility(answerImageSizeView, View.GONE);
            }
            UIUtils.setViewVisibility(answerImageContainer, View.VISIBLE);
        }
    }

    private void bindAbstract(Answer answer) {
        if (TextUtils.isEmpty(answer.abstract_text)) {
            UIUtils.setViewVisibility(answerContentView, View.GONE);
        } else {
            int paddingRemove;
            if (UIUtils.isViewVisible(answerImageContainer)) {
                // Reads the declared layout width, not a measured width, so the value is available
                // before the row has been laid out.
                paddingRemove = answerImageView.getLayoutParams().width;
                ViewGroup.MarginLayoutParams param =
                        (ViewGroup.MarginLayoutParams) answerImageContainer.getLayoutParams();
                paddingRemove += param.leftMargin;
            } else {
                paddingRemove = 0;
            }
            // Worked example: screen 1080px, 32dp = 96px at density 3, image width 300 plus left
            // margin 24 gives paddingRemove 324, so width = 1080 - 96 - 324 = 660.
            int width = (int) (UIUtils.getScreenWidth(getContext()) -
                    UIUtils.dip2Px(getContext(), 32) - paddingRemove);
            // Kept on the Answer so that the same TextLayoutCache object is reused whenever this
            // answer is bound again.
            if (answer.mTextMeasurementManager == null) {
                answer.mTextMeasurementManager = new TextLayoutCache();
            }
            TextLayoutCache.CachedLayout cachedLayout = answer.mTextMeasurementManager.
                    getLayout(answer.abstract_text, answerContentView, width);
            answerContentView.setMaxLines(computeThumbMaxLines(answer));
            answerContentView.setSuffix(R.string.default_suffix);
            answerContentView.setSuffixColor(ContextCompat.getColor(getContext(), R.color.suffix_color));
            answerContentView.setTextWithLayout(answer.abstract_text, cachedLayout.layout, cachedLayout.lineCount);
            UIUtils.setViewVisibility(answerContentView, View.VISIBLE);
        }
        // Source appears only when it is non-empty and show_source is positive.
        if (!TextUtils.isEmpty(answer.source) && answer.show_source > 0) {
            sourceView.setText(answer.source);
            UIUtils.setViewVisibility(sourceView, View.VISIBLE);
        } else {
            UIUtils.setViewVisibility(sourceView, View.GONE);
        }
    }

    private void setViewCount(int viewCount) {
        // Zero or negative counts show the no-view text, 1 uses the singular string, and anything
        // larger uses the plural string formatted with the count.
        if (viewCount <= 0) {
            viewCountView.setText(R.string.no_view_text);
        } else if (viewCount == 1) {
            viewCountView.setText(getResources().getString(R.string.view_number, viewCount));
        } else {
            viewCountView.setText(getResources().getString(R.string.view_numbers, viewCount));
        }
    }

    /**
     * Picks one of four settings: view type 2 or any other type, crossed with whether the
     * thumbnail list is non-empty. This is the same emptiness test that bindThumbImages uses.
     */
    private int computeThumbMaxLines(Answer answer) {
        boolean isSearchStyle = answerCallback != null &&
                answerCallback.getViewType() == 2;
        WendaSettings setting = WendaSettings.getInstance();
        if (!CollectionUtils.isEmpty(answer.list_thumb_image_list)) {
            return isSearchStyle ? setting.getMoreListAnswerHasImgTextMaxCount() :
                    setting.getListAnswerHasImgTextMaxCount();
        } else {
            return isSearchStyle ? setting.getMoreListAnswerTextMaxCount() :
                    setting.getListAnswerTextMaxCount();
        }
    }

    /**
     * Shared by the avatar and the name. It reads the schema that bindUser stored under
     * R.id.schema and does nothing if the tag is not a String or is empty. Otherwise it routes the
     * schema and logs a user click for "answer_list".
     */
    private View.OnClickListener schemaClickListener = new ClickListenerWithFlag() {
        @Override
        public void onClick(View v, boolean isDoubleClick) {
            if (v.getTag(R.id.schema) instanceof String) {
                String schema = (String) v.getTag(R.id.schema);
                if (!TextUtils.isEmpty(schema)) {
                    SchemaRouter.getInstance().handleSchema(v.getContext(), schema, null, null);
                    AnswerListLogger.reportUserClick(v.getContext(), "answer_list");
                }
            }
        }
    };
}
