/*
 * Header above an answer list: question title, a description cut to a line limit with a tappable
 * suffix that expands it, a three-column image grid that opens a full-screen viewer, answer and
 * follow counts, the asker, and a status banner. bindArticle is the entry point; it stores the
 * article and fragment manager, which bindCounts, the image clicks and the share callbacks read
 * later. It returns early, leaving the view unchanged, if the article or its question is null. As
 * the viewer's ViewerListener, the header routes share actions through the helper set by
 * setWDShareHelper, and with no helper those calls do nothing. The nested adapter turns the images
 * into ImageInfo objects and computes the tapped thumbnail's on-screen bounds for the viewer.
 */
package com.ss.android.wenda.list.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageInfoConverter;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.article.pagenewark.R;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.image.Image;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.utils.GsonProvider;
import com.ss.android.wenda.model.ContentDesc;
import com.ss.android.wenda.model.Question;
import com.ss.android.wenda.ui.CommentTextView;
import com.ss.android.wenda.utils.ArticleShareHelper;
import com.ss.android.wenda.utils.TextLayoutCache;
import com.ss.android.wenda.utils.WendaUtils;
import com.ss.android.wenda.widget.AspectRatioImageView;
import com.ss.android.wenda.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class QuestionHeaderView extends LinearLayout implements LargeImageFragment.ViewerListener {
    private TextView titleView;
    private CommentTextView descView;
    private TextView answerCountView;
    private TextView followCountView;
    private View countView;
    private RecyclerView imageRecyclerView;
    private View userLayout;
    private SSImageView avatarView;
    private TextView userNameView;

    private TextView noAnswerView;

    private View statusLayout;
    private TextView statusView;
    private TextView reasonView;

    private Article article;
    private FragmentManager fragmentManager;
    private ArticleShareHelper shareHelper;

    public QuestionHeaderView(Context context) {
        super(context);
    }

    public QuestionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.question_title);
        descView = findViewById(R.id.question_desc);
        countView = findViewById(R.id.count_view);
        answerCountView = findViewById(R.id.answer_count_view);
        followCountView = findViewById(R.id.follow_count_view);
        imageRecyclerView = findViewById(R.id.image_recycler_view);
        imageRecyclerView.setHasFixedSize(true);
        // Turning off change animations stops rebound grid items from cross-fading.
        if (imageRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) imageRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        userLayout = findViewById(R.id.user_layout);
        avatarView = findViewById(R.id.avatar_view);
        userNameView = findViewById(com.ss.android.media.R.id.user_name);
        statusLayout = findViewById(R.id.question_status_layout);
        statusView = findViewById(R.id.question_status);
        reasonView = findViewById(R.id.reason);

        noAnswerView = findViewById(R.id.no_answer_view);
    }

    public void bindArticle(Article article, int descLines, FragmentManager fragmentManager,
                            String descReportJson, String statusSchema,
                            String statusReason) {
        // Nothing is stored or shown unless both the article and its question are present.
        if (article == null || article.mQuestion == null) {
            return;
        }
        this.article = article;
        this.fragmentManager = fragmentManager;
        titleView.setText(article.mQuestion.title);
        bindDesc(article.mQuestion, descLines, descReportJson);
        bindCounts(article.mQuestion);
        // The header becomes visible only after the title, description and counts are bound.
        UIUtils.setViewVisibility(this, View.VISIBLE);
        bindUser(article.mQuestion);
        bindStatus(article.mQuestion, statusSchema, statusReason);
    }

    private void bindUser(final Question question) {
        // With no user, the asker views keep whatever they showed before.
        if (question.user == null) {
            return;
        }
        // A positive is_anonymous_ask shows a fixed avatar and text and attaches no click
        // listener. Otherwise a tap opens the asker's schema.
        if (question.is_anonymous_ask > 0) {
            avatarView.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    R.drawable.head_anonymously));
            userNameView.setText(R.string.anonymously_ask_text);
        } else {
            userLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsAppActivity.open(getContext(), question.user.user_schema);
                }
            });
            userNameView.setText(question.user.uname);
            GlideImageLoader.loadWithPlaceholder(getContext(), question.user.avatar_url,
                    avatarView, com.ss.android.media.R.drawable.headportrait_loading);
        }
    }

    private void bindStatus(final Question question, final String schema, String statusReason) {
        // The banner is shown only for status 3 and hidden for every other value. In that case it
        // shows statusReason, puts an icon left of the reason with 4dp padding, and opens the
        // given schema on tap.
        if (question.status != 3) {
            statusLayout.setVisibility(GONE);
            return;
        }
        statusLayout.setVisibility(VISIBLE);
        statusView.setText(statusReason);
        reasonView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_question),
                null, null, null);
        reasonView.setCompoundDrawablePadding((int) UIUtils.dip2Px(getContext(), 4));
        reasonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AdsAppActivity.open(getContext(), schema);
            }
        });

    }

    private void bindDesc(Question question, int descLines, final String reportJson) {
        // Hides the description's parent, so its whole container disappears when there is no text.
        if (question.content == null || TextUtils.isEmpty(question.content.text)) {
            UIUtils.setViewVisibility((View) descView.getParent(), View.GONE);
        } else {
            UIUtils.setViewVisibility((View) descView.getParent(), View.VISIBLE);
            bindDescText(question.content.text, descLines, reportJson);
        }
        // Images are shown or hidden independently of the text, so a question can have images with
        // no description.
        if (question.content == null || CollectionUtils.isEmpty(question.content.thumb_image_list)) {
            UIUtils.setViewVisibility(imageRecyclerView, View.GONE);
        } else {
            UIUtils.setViewVisibility(imageRecyclerView, View.VISIBLE);
            bindImages(question.content, reportJson);
        }
    }

    private void bindDescText(final String text, int maxLines, final String reportJson) {
        descView.setMaxLines(maxLines);
        descView.setSuffix(R.string.default_suffix);
        descView.setSuffixColor(ContextCompat.getColor(getContext(), R.color.suffix_color));
        // A fresh cache is built on each call, so nothing is reused between binds. The width is
        // the screen width minus 32dp.
        TextLayoutCache textLayoutCache = new TextLayoutCache();
        int mWidth = (int) (UIUtils.getScreenWidth(getContext()) - UIUtils.dip2Px(getContext(), 32f));
        final TextLayoutCache.CachedLayout cachedLayout =
                textLayoutCache.getLayout(text, descView, mWidth);
        descView.setTextWithLayout(text, cachedLayout.layout, cachedLayout.lineCount);
        // Tapping the appended suffix lifts the line limit to Integer.MAX_VALUE, reapplies the
        // same precomputed layout and reports a read-more event.
        descView.setOnAppendTextClickListener(new CommentTextView.OnAppendTextClickListener() {
            @Override
            public void onClick(View view) {
                descView.setMaxLines(Integer.MAX_VALUE);
                descView.setTextWithLayout(text, cachedLayout.layout, cachedLayout.lineCount);
                reportClick(reportJson);
            }
        });
    }

    private void reportClick(String reportJson) {
        // A null or empty reportJson parses to null and nothing is reported. Otherwise group_id is
        // copied from qid before the event is sent.
        EventHelper.QuestionReadMoreEvent event = GsonProvider.getGson().
                fromJson(reportJson, EventHelper.QuestionReadMoreEvent.class);
        if (event == null) {
            return;
        }
        event.group_id = event.qid;
        EventReporter.onEvent(getContext(), event);
    }

    public void setWDShareHelper(ArticleShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    /**
     * Must only be called after bindArticle has stored the article, because it writes mUserRepin
     * from is_follow.
     */
    public void bindCounts(final Question question) {
        UIUtils.setViewVisibility(countView, View.VISIBLE);
        // Sums both answer kinds, for example 2 nice plus 1 normal gives 3, which uses the plural
        // string. Zero or less shows the no-answer text.
        int answerCount = question.nice_ans_count + question.normal_ans_count;
        article.mUserRepin = question.is_follow > 0;
        if (answerCount <= 0) {
            answerCountView.setText(R.string.no_answer_text);
        } else if (answerCount == 1) {
            answerCountView.setText(getResources().getString(R.string.answer_number, answerCount));
        } else {
            answerCountView.setText(getResources().getString(R.string.answer_numbers, answerCount));
        }

        int followCount = question.follow_count;
        // Same three-way choice as the answer count: zero or less, exactly 1, or more.
        if (followCount <= 0) {
            followCountView.setText(R.string.no_save_text);
        } else if (followCount == 1) {
            followCountView.setText(getResources().getString(R.string.save_number, followCount));
        } else {
            followCountView.setText(getResources().getString(R.string.save_numbers, followCount));
        }
    }

    public void setNoAnswerViewVisibility(boolean visible) {
        UIUtils.setViewVisibility(noAnswerView, visible ? VISIBLE : GONE);
    }

    /**
     * Holds the single image view of a grid item, looked up once when the holder is created.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        public AspectRatioImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(com.ss.android.R.id.image);
        }
    }

    private void bindImages(ContentDesc content, String reportJson) {
        if (content == null) {
            return;
        }
        // Items, item count and loaded images all come from large_image_list, and reportJson is
        // passed along as the adapter's sourceTag.
        ThumbImageAdapter adapter = new ThumbImageAdapter(
                ArticleUtils.findActivity(this),
                content.thumb_image_list, content.large_image_list, reportJson);
        SpaceItemDecoration spaceItemDecoration =
                new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.padding8),
                        0, 1);
        // Three columns. The spacing decoration is added only if none exists, so repeated binds do
        // not stack the spacing.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        imageRecyclerView.setAdapter(adapter);
        if (imageRecyclerView.getItemDecorationCount() == 0) {
            imageRecyclerView.addItemDecoration(spaceItemDecoration);
        }
    }

    @Override
    public void onShareClick() {
        if (shareHelper != null) {
            Article article2 = WendaUtils.articleFromShareInfo(
                    article.mGroupId, article.mQuestion == null ? null : article.mQuestion.share_data);
            shareHelper.shareArticleWithActionListener(article2,
                    EventHelper.ShareTargets.DETAIL_IMAGE_IMMERSIVE, 3);
        }
    }

    @Override
    public void onChannelShare(DetailActionData data, DetailActionInfo info) {
        if (shareHelper != null) {
            shareHelper.shareToPlatform(data.getType(), EventHelper.ShareTargets.DETAIL_IMAGE_IMMERSIVE_BUTTON);
        }
    }

    class ThumbImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener {
        private Activity activity;
        private ArrayList<Image> thumbImageList;
        private ArrayList<Image> imageList;
        private String sourceTag;

        public ThumbImageAdapter(Activity activity, ArrayList<Image> thumbImages,
                                 ArrayList<Image> images, String reportJson) {
            this.activity = activity;
            thumbImageList = thumbImages;
            imageList = images;
            sourceTag = reportJson;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).
                    inflate(R.layout.thumb_image_item, parent, false);
            return new ImageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            // Skips binding when the holder has no image view or the image list is null or empty.
            if (viewHolder == null || viewHolder.image == null || CollectionUtils.isEmpty(imageList)) {
                return;
            }
            Image image = imageList.get(position);
            GlideImageLoader.loadImage(getContext(), image, viewHolder.image);
            // The position is stored as a tag so that onClick can find which image was tapped.
            viewHolder.image.setTag(com.ss.android.R.id.image, position);
            viewHolder.image.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return imageList != null ? imageList.size() : 0;
        }

        @Override
        public void onClick(View v) {
            if (CollectionUtils.isEmpty(imageList)) {
                return;
            }
            // Ignores taps whose stored position falls outside the current list.
            int position = (Integer) v.getTag(com.ss.android.R.id.image);
            if (position < 0 || position > imageList.size() - 1) {
                return;
            }
            List<ImageInfo> imageInfos = new ArrayList<>();
            for (Image image : imageList) {
                imageInfos.add(ImageInfoConverter.toImageInfo(image));
            }
            ImageInfo target = imageInfos.get(position);
            // Uses the image's width/height when both are positive, and otherwise 1 / the view's
            // ratio field.
            float targetRatio;
            if (target.mHeight > 0 && target.mWidth > 0) {
                targetRatio = (float) target.mWidth / target.mHeight;
            } else {
                targetRatio = 1.0F / ((AspectRatioImageView) v).ratio;
            }
            float viewRatio = (float) v.getWidth() / v.getHeight();
            int imageWidth;
            int imageHeight;
            // Fits the image inside the view. Example: an 800x600 image gives targetRatio 1.333;
            // in a 300x300 view, viewRatio is 1, so width is 300 and height is 300 / 1.333 = 225.
            if (targetRatio >= viewRatio) {
                imageWidth = v.getWidth();
                imageHeight = (int) (imageWidth / targetRatio);
            } else {
                imageHeight = v.getHeight();
                imageWidth = (int) (imageHeight * targetRatio);
            }

            // The rectangle starts at the origin and is then shifted to the view's screen
            // position, which gives show3 the thumbnail's on-screen bounds.
            Rect rect = new Rect();
            rect.set(0, 0, imageWidth, imageHeight);

            // now we need get view`s coordinate relative to screen
            int[] coor = new int[2];
            v.getLocationOnScreen(coor);
            rect.offset(coor[0], coor[1]);

            // The viewer gets every image and opens at the tapped position. The header is set as
            // its listener so that share actions come back through onShareClick and
            // onChannelShare.
            LargeImageFragment largeImageFragment = LargeImageFragment.newInstance(imageInfos, null, position);
            largeImageFragment.setListener(QuestionHeaderView.this);
            largeImageFragment.show3(
                    activity,
                    fragmentManager,
                    ImageInfo.getUrlFromImageInfo(imageInfos.get(position), false),
                    rect,
                    false,
                    true);
        }
    }
}
