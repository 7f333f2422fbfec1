/*
 * Turns a flat list of comments and replies into list rows and handles what users do on those
 * rows. Items whose mReplyId is positive are replies that point at a parent item's mId. getView
 * picks a comment or reply holder and inflates one of two layout sets chosen by venusStyle. Each
 * bind records an impression, fills the views and sets click, long-click and digg handlers, which
 * pass the holder's current item on to the CommentActionListener. A digg flips the item's own
 * fields and redraws the row, reports analytics events through the shared pageStatistic and sends
 * a batch action for the article set by setArticle.
 */
package com.ss.android.application.article.comment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionGroup2;
import com.bytedance.article.common.impression.ImpressionView;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.view.ClickListenerWithFlag;
import com.ss.android.article.pagenewark.R;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.resource.ActivityResourceHolder;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.page.PageLifecycleCallback;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.utils.app.RelativeTimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseAdapter implements PageLifecycleCallback {
    /**
     * The row id is the row's position, so ids change whenever the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The pages name these actions differently; each default hands on to the next name, so a page
     * overrides the names it uses.
     */
    public interface CommentActionListener {
        /**
         * Report requests go onCommentReport, then onReport, then onReportClick; the long-press
         * menu calls this with report set to true.
         */
        default void onCommentReport(CommentItem item, boolean report) {
            onReport(item, report);
        }

        default void onReport(CommentItem item, boolean report) {
            onReportClick(item, report);
        }

        default void onReportClick(CommentItem item, boolean report) {
        }

        /**
         * Tapping a row comes here with the parent comment, or null for a top-level comment or a
         * parent not in the list. It hands on to onReply and then onReplyClick.
         */
        default void onCommentClick(CommentItem comment, CommentItem parent) {
            onReply(comment, parent);
        }

        default void onReply(CommentItem comment, CommentItem parent) {
            onReplyClick(comment, parent);
        }

        default void onReplyClick(CommentItem comment, CommentItem parent) {
        }

        /**
         * Tapping the reply count comes here; it hands on to onShowReplies and then to the
         * one-argument onCommentClick, which is a different overload from the two-argument one
         * above.
         */
        default void onRepliesClick(CommentItem comment) {
            onShowReplies(comment);
        }

        default void onShowReplies(CommentItem comment) {
            onCommentClick(comment);
        }

        default void onCommentClick(CommentItem comment) {
        }

        /**
         * Both the delete button and the long-press menu call this for the user's own comments.
         */
        default void onCommentDelete(CommentItem comment) {
            onDelete(comment);
        }

        default void onDelete(CommentItem comment) {
        }
    }

    /**
     * Sends the "digg" or "undigg" action for a comment in toggleDigg.
     */
    private BatchActionHelper batchAction;
    private AppData appSettings;
    /**
     * Records an impression for each bound row under impressionParent.
     */
    private final ImpressionGroup2 impressionManager;
    private final ImpressionGroup impressionParent;

    /**
     * Created in the constructor and only released in onPageDestroy.
     */
    private ActivityResourceHolder refresher;

    /**
     * Flat list of top-level comments and replies in display order; rows, parent lookups and reply
     * counts are all read from it.
     */
    private List<CommentItem> items = new ArrayList<>();
    private Context context;
    /**
     * Shared statistics map. setViewPosition and toggleDigg write into it, and the events,
     * impressions and profile opening read from it.
     */
    private EventParams pageStatistic;

    private CommentActionListener listener;

    /**
     * The item passed with each batch digg action; null until setArticle is called.
     */
    private SpipeItem article;
    private StatisticParam eventParams;

    public boolean enabled = false;
    /** Page state kept with the list: the list was scrolled once, a scroll to the comments waits, the
     * page is at its bottom. */
    public boolean scrolled;
    public boolean scrollPending;
    public boolean isAtBottom;
    // True when the 440 comment layouts are used.
    private final boolean venusStyle;


    /**
     * The layout choice is read once here, so all holders made by this adapter use the same layout
     * set.
     */
    public CommentAdapter(Context context, EventParams pageStatistic, CommentActionListener listener, ImpressionGroup2 impressionManager, ImpressionGroup impressionParent) {
        this.context = context;
        this.pageStatistic = pageStatistic;
        this.listener = listener;
        this.refresher = new ActivityResourceHolder();
        this.appSettings = AppData.getInstance();
        batchAction = new BatchActionHelper(context, appSettings);

        this.impressionManager = impressionManager;
        this.impressionParent = impressionParent;
        this.venusStyle = AppData.getInstance().isUse440CommentStyle();
        // Starts every page with the view position set to "comment_area".
        setViewPosition("comment_area");
    }

    /**
     * Replaces the rows with the given comments. Null data or a null comment list leaves the
     * adapter empty.
     */
    public void setComments(CommentListData data) {
        items.clear();
        if (data != null && data.comments != null) {
            items.addAll(data.comments);
        }
    }

    /**
     * Does nothing when the adapter was built without page statistics.
     */
    public void setViewPosition(final String viewPosition) {
        if (pageStatistic != null) {
            pageStatistic.putString("comment_view_position", viewPosition);
        }
    }

    @Override
    public void onPageDestroy() {
        // The only lifecycle callback that does any work; the others are empty.
        if (refresher != null) {
            refresher.release();
        }
    }

    @Override
    public void onPageCreate() {}

    @Override
    public void onPageStart() {}

    @Override
    public void onPageResume() {}

    @Override
    public void onPagePause() {}

    @Override
    public void onPageStop() {}

    @Override
    public void onPageShow() {}

    @Override
    public void onPageHide() {}

    @Override
    public int getCount() {
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null only for an empty list. Any other position must be in range.
        return items != null && !items.isEmpty() ? items.get(i) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a reply (positive mReplyId) and type 0 is a top-level comment. An empty list
        // also gives 0.
        CommentItem item = (CommentItem)getItem(position);
        if (item == null) {
            return 0;
        } else {
            return item.mReplyId > 0 ? 1 : 0;
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        CommentItem item = (CommentItem) getItem(position);
        View itemView = getItemView(item, position, convertView, parent);

        if (itemView != null) {
            // Each returned row is tagged false under item_reuse_tag, whether it was inflated or
            // recycled.
            itemView.setTag(R.id.item_reuse_tag, false);
        }

        return itemView;
    }

    private View getItemView(final CommentItem item, int position, View convertView, ViewGroup parent) {
        // A null item gives a null row.
        if (item == null) {
            return null;
        }

        View itemView = null;
        final BaseCommentViewHolder viewHolder;

        if (getItemViewType(position) == 0) {
            // A recycled view may carry the other holder type, so its tag's class is checked
            // before reuse; if it doesn't match, a new row is inflated.
            if (convertView == null || !CommentViewHolder.class.isInstance(convertView.getTag())) {
                if (venusStyle) {
                    itemView = LayoutInflater.from(context).inflate(R.layout.comment_item_440, parent, false);
                } else {
                    itemView = LayoutInflater.from(context).inflate(R.layout.comment_item_venus, parent, false);
                }

                viewHolder = new CommentViewHolder(itemView);
                itemView.setTag(viewHolder);
            } else {
                itemView = convertView;
                viewHolder = (CommentViewHolder) itemView.getTag();
            }
        } else {
            if (convertView == null || !ReplyViewHolder.class.isInstance(convertView.getTag())) {
                if (venusStyle) {
                    itemView = LayoutInflater.from(context).inflate(R.layout.comment_reply_item_440, parent, false);
                } else {
                    itemView = LayoutInflater.from(context).inflate(R.layout.comment_reply_item, parent, false);
                }

                viewHolder = new ReplyViewHolder(itemView);
                itemView.setTag(viewHolder);
            } else {
                itemView = convertView;
                viewHolder = (ReplyViewHolder) convertView.getTag();
            }
        }

        // Binding runs for new and recycled rows alike, so all per-item state is set again here.
        viewHolder.bind(context, items, item);
        return itemView;
    }

    /**
     * Holds the views shared by both row types. The root view must be an ImpressionView, because
     * the constructor casts it.
     */
    private class BaseCommentViewHolder extends RecyclerView.ViewHolder {
        CommentItem item;
        View.OnClickListener clickListener;
        final ImpressionView impressionView;
        final View rootView;
        final View dotBeforeDelete;
        final TextView deleteView;
        final TextView content;
        final ViewGroup imageContainer;

        BaseCommentViewHolder(View itemView) {
            super(itemView);
            impressionView = (ImpressionView) itemView;
            rootView = itemView;
            dotBeforeDelete = itemView.findViewById(R.id.dot_before_delete);
            deleteView = (TextView) itemView.findViewById(R.id.delete);
            content = (TextView) itemView.findViewById(R.id.ss_content);
            imageContainer = itemView.findViewById(R.id.comment_image_container);
        }

        /**
         * Must run before the subclass attaches clickListener, since a new listener is built on
         * each bind. The stored item is what the long-click and digg handlers read later.
         */
        void bind(final Context context, List<CommentItem> items, final CommentItem item) {
            impressionManager.bindImpression(impressionParent, item.toImpressionItem("comment_area",
                    pageStatistic), impressionView);

            this.item = item;

            // Repeated fast clicks (continuousClick) are dropped. For a reply, the parent is found
            // by scanning items for the mId that equals mReplyId. With mReplyId 42 and an item
            // whose mId is 42, that item is passed as the parent.
            clickListener = new ClickListenerWithFlag() {
                @Override
                public void onClick(View v, boolean continuousClick) {
                    if (listener != null && !continuousClick) {
                        CommentItem reply = null;
                        if (BaseCommentViewHolder.this.item.mReplyId > 0L) {
                            for (CommentItem temp : items) {
                                if (temp.mId == BaseCommentViewHolder.this.item.mReplyId) {
                                    reply = temp;
                                    break;
                                }
                            }
                        }
                        listener.onCommentClick(BaseCommentViewHolder.this.item, reply);
                    }
                }
            };

            CommentUtilsKt.bindCommentImage(imageContainer, CommentUtilsKt.toComment(item));
        }

        /**
         * Built once per holder, but it reads the holder's item when pressed, so it follows each
         * rebind.
         */
        final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (item == null || context == null) {
                    return false;
                }
                final boolean isOwn = CommentItem.isOwnComment(item);
                // The menu always has two entries: copy at index 0, and then delete for the user's
                // own comment or report for anyone else's.
                CommentMenuAdapter.MenuItem[] itemArr = {
                        new CommentMenuAdapter.MenuItem(IconDrawables.getCopyIcon(CommentAdapter.this.context), com.ss.android.R.string.action_copy),
                        isOwn ? new CommentMenuAdapter.MenuItem(IconDrawables.getDeleteIcon(CommentAdapter.this.context), com.ss.android.R.string.action_delete) :
                                new CommentMenuAdapter.MenuItem(IconDrawables.getReportIcon(CommentAdapter.this.context), com.ss.android.R.string.action_report)
                };

                new AlertDialog.Builder(CommentAdapter.this.context)
                        .setAdapter(new CommentMenuAdapter(itemArr), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The item field is read again when the menu entry is picked, so a
                                // rebind while the dialog is open acts on the newly bound item.
                                if (item == null || context == null) {
                                    return;
                                }
                                if (which == 0) {
                                    ClipboardManager clipboard = (ClipboardManager) CommentAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Copies only the comment text, as plain text with no label.
                                    ClipData clip = ClipData.newPlainText(null, item.mContent);
                                    clipboard.setPrimaryClip(clip);
                                }else if (listener != null){
                                    if(isOwn){
                                        listener.onCommentDelete(item);
                                    }else {
                                        listener.onCommentReport(item, true);
                                    }
                                }
                            }
                        }).show();
                // Returning true stops a normal click from also firing after the long press.
                return true;
            }
        };
    }

    /**
     * Row for a top-level comment with avatar, name, time, digg and reply count. Its venus-only
     * views are looked up only when venusStyle is true and are null otherwise.
     */
    private class CommentViewHolder extends BaseCommentViewHolder {
        final SSImageView avatar;
        final AutoCollapseTextView userName;
        final ShiningView shiningView;
        final TextView commentCount;
        final TextView time;
        final DetailActionItemView diggView;
        final View dotBeforeReply;
        final View contentContainer;
        final View diggLayout;
        final TextView diggCount;

        CommentViewHolder(View itemView) {
            super(itemView);

            avatar = (SSImageView) itemView.findViewById(R.id.ss_avatar);
            userName = (AutoCollapseTextView) itemView.findViewById(R.id.ss_user);
            shiningView = (ShiningView) itemView.findViewById(R.id.shining_view);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            time = (TextView) itemView.findViewById(R.id.ss_time);
            diggView = (DetailActionItemView) itemView.findViewById(R.id.dig_view);
            // Starts in the not-digged state; bind sets the real state.
            diggView.updateState(false, false);
            dotBeforeReply = itemView.findViewById(R.id.dot_before_reply);
            userName.setMaxLines(1);

            if(venusStyle){
                contentContainer = itemView.findViewById(R.id.content_container);
                diggLayout = itemView.findViewById(R.id.digg_layout);
                diggCount = (TextView) itemView.findViewById(R.id.dig_count);
            }else {
                diggLayout = null;
                contentContainer = null;
                diggCount = null;
            }
        }

        @Override
        void bind(final Context context, List<CommentItem> items, CommentItem item) {
            super.bind(context, items, item);

            rootView.setOnClickListener(clickListener);
            rootView.setOnLongClickListener(longClickListener);

            boolean isOwn = CommentItem.isOwnComment(item);

            if(!venusStyle){
                // An author tag is drawn after the name in its own color; with no tag, only the
                // name is shown.
                if (TextUtils.isEmpty(item.mAuthorTag)) {
                    userName.setContent(item.mUserName);
                }else {
                    formatAuthorTag(item);
                }
                content.setText(item.mContent);
                content.setVisibility(TextUtils.isEmpty(item.mContent) ? View.GONE : View.VISIBLE);
                diggView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDiggView(CommentViewHolder.this.item, CommentViewHolder.this);
                    }
                });

                diggView.setText(ArticleUtils.formatCount(context, item.mDiggCount));
                diggView.updateState(item.mUserDigg, false);

                // With zero replies the plain "reply" label is shown in the no-reply color.
                // Otherwise the plural string gets the formatted count; for 3 replies, quantity 3
                // picks the plural form.
                if (item.mCommentCount == 0) {
                    commentCount.setText(commentCount.getResources().getString(com.ss.android.R.string.reply));
                    commentCount.setTextColor(context.getResources()
                            .getColor(R.color.text_color_comment_no_reply_venus));
                } else {
                    commentCount.setText(context.getResources()
                            .getQuantityString(com.ss.android.R.plurals.replies_with_param, item.mCommentCount,
                                    ArticleUtils.formatCount(context, item.mCommentCount)));
                    commentCount.setTextColor(context.getResources()
                            .getColor(R.color.text_color_comment_replies_venus));
                }

                boolean showDelete = CommentItem.isOwnComment(item);
                if (dotBeforeDelete != null) {
                    dotBeforeDelete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
                }
                deleteView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
            }else {
                // Own comments mark their content container as selected so it can look different.
                contentContainer.setSelected(isOwn);

                userName.setText(item.mUserName);

                content.setText(item.mContent);
                content.setVisibility(TextUtils.isEmpty(item.mContent) ? View.GONE : View.VISIBLE);
                // Throttled, so quick repeated taps don't toggle the digg more than once.
                diggLayout.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        updateDiggView(CommentViewHolder.this.item, CommentViewHolder.this);
                    }
                });

                diggCount.setText(ArticleUtils.formatCount(context, item.mDiggCount));
                diggCount.setSelected(item.mUserDigg);

                diggView.updateState(item.mUserDigg, false);

                if (item.mCommentCount == 0) {
                    commentCount.setText(commentCount.getResources().getString(com.ss.android.R.string.reply));
                    commentCount.setSelected(false);
                } else {
                    commentCount.setText(context.getResources()
                            .getQuantityString(com.ss.android.R.plurals.replies_with_param, item.mCommentCount,
                                    ArticleUtils.formatCount(context, item.mCommentCount)));
                    commentCount.setSelected(true);
                }

                // The delete view is null-checked here. The delete listener set further down still
                // dereferences it.
                if(deleteView != null){
                    if (dotBeforeDelete != null) {
                        dotBeforeDelete.setVisibility(isOwn ? View.VISIBLE : View.GONE);
                    }
                    deleteView.setVisibility(isOwn ? View.VISIBLE : View.GONE);
                }
            }

            final VectorDrawableCompat placeholder = VectorDrawableCompat.create(avatar.getResources(), R.drawable.vector_pic_face, null);
            // The user's own comments show the current account's avatar, not the one stored on the
            // item.
            if(isOwn){
                GlideImageLoader.loadImage(context, AccountManager2.getInstance().getAvatarUrl(), avatar, placeholder);
            }else {
                GlideImageLoader.loadImage(context, item.mAvatar, avatar, placeholder);
            }


            ShiningBinder.bind(shiningView, item.mCommentAuthorVeriry);

            RelativeTimeFormatter timeFormatter = new RelativeTimeFormatter(context);
            String timeString = timeFormatter.format(context, item.mPublishTime);

            // The time and the dot before it show only when the publish time is positive and the
            // formatter returns text; otherwise both are cleared so a recycled row keeps no old
            // value.
            if (item.mPublishTime > 0 && !StringUtils.isEmpty(timeString)) {
                time.setText(timeString);
                dotBeforeReply.setVisibility(View.VISIBLE);
            } else {
                time.setText("");
                dotBeforeReply.setVisibility(View.GONE);
            }

            deleteView.setOnClickListener(new ClickListenerWithFlag() {
                @Override
                public void onClick(View v, boolean continuousClick) {
                    if (listener != null && !continuousClick) {
                        listener.onCommentDelete(CommentViewHolder.this.item);
                    }
                }
            });

            commentCount.setOnClickListener(new ClickListenerWithFlag() {
                @Override
                public void onClick(View v, boolean continuousClick) {
                    if (listener != null && !continuousClick) {
                        listener.onRepliesClick(CommentViewHolder.this.item);
                    }
                }
            });

            // The avatar always opens the profile, but the name does so only in the non-venus
            // layout.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(item);
                }
            });
            if(!venusStyle){
                userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProfile(item);
                    }
                });
            }
        }

        /**
         * Colors the tag part of the name. With name "Ann" and tag " Author", the span covers
         * characters 3 to 10. mUserName must be non-null for the span start.
         */
        private void formatAuthorTag(CommentItem item) {
            userName.setLinkText(item.mAuthorTag);

            String combinedName = item.mUserName + item.mAuthorTag;
            SpannableString name = new SpannableString(combinedName);
            name.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, com.ss.android.media.R.color.C7_test)), item.mUserName.length(), combinedName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            userName.setContent(name);
        }

        private void openProfile(CommentItem item){
            // Uses the page's own profile entry values if it has them, and falls back to "detail"
            // and "detail_page_comment_list" when they are missing or empty.
            String enterPosition = pageStatistic.getStringOr("enter_profile_position", "");
            String enterClickBy = pageStatistic.getStringOr("enter_profile_click_by", "");
            enterPosition = StringUtils.isEmpty(enterPosition) ? "detail" : enterPosition;
            enterClickBy = StringUtils.isEmpty(enterClickBy) ? "detail_page_comment_list" : enterClickBy;
            MyProfileChecker.getInstance().openProfile(context, item.mUserId, item.mAvatar, item.mUserName, enterClickBy, enterPosition, pageStatistic);
        }
    }

    /**
     * Row for a reply. The non-venus layout uses the whole row as contentView with a collapsing
     * name; the venus layout has its own name, digg and spacing views. The fields for the other
     * layout are null.
     */
    private class ReplyViewHolder extends BaseCommentViewHolder {
        final AutoCollapseTextView replyUser;
        final SSImageView avatar;
        final DetailActionItemView diggView;
        final ShiningView shiningView;
        final View viewAllReplies;

        final View topSpace;
        final TextView userName;
        final View contentContainer;
        final View diggLayout;
        final TextView diggCount;
        final View contentView;

        ReplyViewHolder(View itemView) {
            super(itemView);


            if(!venusStyle){
                diggLayout = topSpace = contentContainer = diggCount = userName = null;
                contentView = itemView;
                avatar = (SSImageView) itemView.findViewById(R.id.comment_reply_avatar);
                replyUser = (AutoCollapseTextView) itemView.findViewById(R.id.comment_reply_user);
                diggView = (DetailActionItemView) itemView.findViewById(R.id.comment_reply_dig_view);
                viewAllReplies = itemView.findViewById(R.id.comment_reply_view_all_replies);
                shiningView = (ShiningView) itemView.findViewById(R.id.comment_reply_avatar_shining_view);
            }else {
                contentView = replyUser = null;
                topSpace = itemView.findViewById(R.id.top_space);
                avatar = (SSImageView) itemView.findViewById(R.id.avatar_icon);
                contentContainer = itemView.findViewById(R.id.content_container);
                userName = (TextView) itemView.findViewById(R.id.ss_user);
                diggLayout = itemView.findViewById(R.id.digg_layout);
                diggView = (DetailActionItemView) itemView.findViewById(R.id.dig_view);
                diggCount = (TextView) itemView.findViewById(R.id.dig_count);
                shiningView = (ShiningView) itemView.findViewById(R.id.shining_view);
                viewAllReplies = itemView.findViewById(R.id.view_all_replies);
            }
        }

        @Override
        void bind(final Context context, List<CommentItem> items, CommentItem item) {
            // A reply row with no parent id is hidden and left unbound.
            if (item.mReplyId == 0) {
                itemView.setVisibility(View.GONE);
                return;
            }

            super.bind(context, items, item);

            if(!venusStyle){
                final VectorDrawableCompat placeholder =
                        VectorDrawableCompat.create(avatar.getResources(), R.drawable.vector_pic_face, null);
                GlideImageLoader.loadImage(context, item.mAvatar, avatar, placeholder);

                contentView.setOnClickListener(clickListener);
                contentView.setOnLongClickListener(longClickListener);

                // Counts the reply's siblings in the list (the reply included) and reads the
                // parent's total reply count.
                int replyIndex = item.mReplyIndex;
                int replyCount = 0;
                int commentCount = 0;
                for (CommentItem temp : items) {
                    if (temp.mReplyId == item.mReplyId) {
                        ++replyCount;
                    }

                    if (temp.mId == item.mReplyId) {
                        commentCount = temp.mCommentCount;
                    }
                }

                // "View all replies" shows only on the last listed sibling, and only when the
                // parent has more replies than are listed. With a parent count of 5 and two listed
                // replies at indexes 0 and 1, only index 1 shows it, since 1 >= 1 and 5 > 2. If
                // the parent isn't in the list, the count stays 0 and it never shows.
                boolean showViewReplies = replyIndex >= replyCount - 1 && commentCount > replyCount;

                contentView.setVisibility(View.VISIBLE);
                viewAllReplies.setVisibility(showViewReplies ? View.VISIBLE : View.GONE);

                if (TextUtils.isEmpty(item.mAuthorTag)) {
                    replyUser.setContent(item.mUserName);
                }else {
                    formatAuthorTag(item);
                }

                diggView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDiggView(ReplyViewHolder.this.item, ReplyViewHolder.this);
                    }
                });

                diggView.setText(ArticleUtils.formatCount(context, item.mDiggCount));
                diggView.updateState(item.mUserDigg, false);

                content.setText(item.mContent);
            }else {
                // The item's avatar is loaded first; for the user's own reply, the account avatar
                // load below replaces it.
                GlideImageLoader.loadImageWithRes(context, item.mAvatar, avatar, com.ss.android.media.R.drawable.headportrait_loading);
                boolean isOwn = CommentItem.isOwnComment(item);
                contentContainer.setSelected(isOwn);
                if(isOwn){
                    GlideImageLoader.loadImageWithRes(context, AccountManager2.getInstance().getAvatarUrl(), avatar, com.ss.android.media.R.drawable.headportrait_loading);
                }
                userName.setText(item.mUserName);

                diggCount.setText(ArticleUtils.formatCount(item.mDiggCount));
                diggCount.setSelected(item.mUserDigg);
                diggView.updateState(item.mUserDigg, false);

                content.setText(item.mContent);
                content.setVisibility(TextUtils.isEmpty(item.mContent) ? View.GONE : View.VISIBLE);

                itemView.setOnClickListener(clickListener);
                itemView.setOnLongClickListener(longClickListener);

                int replyIndex = item.mReplyIndex;
                int replyCount = 0;
                int commentCount = 0;
                for (CommentItem temp : items) {
                    if (temp.mReplyId == item.mReplyId) {
                        ++replyCount;
                    }

                    if (temp.mId == item.mReplyId) {
                        commentCount = temp.mCommentCount;
                    }
                }

                // Only the first reply under a parent (index 0) shows the top spacer.
                boolean showLineSpace = replyIndex == 0;
                boolean showViewReplies = replyIndex >= replyCount - 1 && commentCount > replyCount;

                topSpace.setVisibility(showLineSpace ? View.VISIBLE : View.GONE);
                viewAllReplies.setVisibility(showViewReplies ? View.VISIBLE : View.GONE);
                diggLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDiggView(item, ReplyViewHolder.this);
                    }
                });
            }
            // Runs for both layouts, after the branch-specific binding.
            ShiningBinder.bind(shiningView, item.mCommentAuthorVeriry);
        }

        /**
         * Same name and tag coloring as the comment row, but applied to the reply's collapsing
         * name view.
         */
        private void formatAuthorTag(CommentItem item){
            replyUser.setLinkText(item.mAuthorTag);
            String combinedName = item.mUserName + item.mAuthorTag;
            SpannableString name = new SpannableString(combinedName);
            name.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, com.ss.android.media.R.color.C7_test)), item.mUserName.length(), combinedName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            replyUser.setContent(name);
        }
    }

    /**
     * Toggles only when the holder still shows the same item object, compared by reference, and
     * then updates the digg views in place with animation. If toggleDigg refuses, nothing changes.
     * If the holder now shows a different item, nothing is toggled and the whole list is redrawn.
     */
    protected void updateDiggView(CommentItem item, BaseCommentViewHolder holder) {
        if (item == null || holder == null || context == null) {
            return;
        }

        if (holder.item == item) {
            if (toggleDigg(item)) {
                // Each layout shows the count in a different view: a separate selected TextView in
                // the venus layout, or the digg view's own text otherwise.
                if (venusStyle) {
                    if (holder instanceof CommentViewHolder) {
                        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                        commentViewHolder.diggCount.setText(ArticleUtils.formatCount(context,
                                item.mDiggCount));
                        commentViewHolder.diggCount.setSelected(item.mUserDigg);
                        commentViewHolder.diggView.updateState(item.mUserDigg, true);
                    } else if (holder instanceof ReplyViewHolder) {
                        ReplyViewHolder replyViewHolder = (ReplyViewHolder) holder;
                        replyViewHolder.diggCount.setText(ArticleUtils.formatCount(context,
                                item.mDiggCount));
                        replyViewHolder.diggCount.setSelected(item.mUserDigg);
                        replyViewHolder.diggView.updateState(item.mUserDigg, true);
                    }
                } else {
                    if (holder instanceof CommentViewHolder) {
                        CommentViewHolder commentViewHolder = (CommentViewHolder)holder;
                        commentViewHolder.diggView.setText(ArticleUtils.formatCount(context,
                                item.mDiggCount));
                        commentViewHolder.diggView.updateState(item.mUserDigg, true);
                    } else if (holder instanceof ReplyViewHolder) {
                        ReplyViewHolder replyViewHolder = (ReplyViewHolder)holder;
                        replyViewHolder.diggView.setText(ArticleUtils.formatCount(context,
                                item.mDiggCount));
                        replyViewHolder.diggView.updateState(item.mUserDigg, true);
                    }
                }
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns false without changing anything when the logged-in user owns the comment. Otherwise
     * it flips the user's digg, adjusts the count, reports the events and sends the action, then
     * returns true.
     */
    public boolean toggleDigg(CommentItem item) {
        AccountManager2 accountManager = AccountManager2.getInstance();
        if (accountManager.isLogin() && accountManager.getUserId() == item.mUserId) {
            ToastUtils.showResText(com.ss.android.R.string.ss_hint_digg_self_comment, 0);
            return false;
        }

        item.mUserDigg = !item.mUserDigg;
        if (item.mUserDigg) {
            // An undigg never takes the count below zero. With a count of 0, an undigg leaves it
            // at 0 while still clearing mUserDigg.
            item.mDiggCount += 1;
        } else {
            if (item.mDiggCount > 0) {
                item.mDiggCount -= 1;
            }
        }
        String action = item.mUserDigg ? "digg" : "undigg";
        ArticleEvents.CommentActionBaseEvent event;
        // Resets the shared view position to "comment_area", whatever setViewPosition set before.
        pageStatistic.putString("comment_view_position", "comment_area");
        if(item.mUserDigg){
            event = new ArticleEvents.ArticleCommentDiggV2Event(pageStatistic);
        }else {
            event = new ArticleEvents.ArticleCommentUndiggV2Event(pageStatistic);
        }
        event.combineEvent(eventParams);

        event.mCommentId = String.valueOf(item.mId);
        // Replies are level 1 with type "comment_reply"; top-level comments are level 0 with type
        // "comment".
        event.mLevel = item.mReplyId != 0 ? 1 : 0;
        event.mCommentType = item.mReplyId == 0 ? "comment" : "comment_reply";
        event.isCrawled = item.isCrawled;
        event.isHotComment = item.isHotComment() ? 1 : 0;
        pageStatistic.putString("comment_view_position", "comment_area");
        Map<String, Object> extraMap = StatisticParams.commentParams(pageStatistic, null);
        extraMap.put("comment_position", "comment_area");
        event.combineMap(extraMap);


        EventReporter.report(context, event);

        // Only a digg is also reported in the V3 format, with comment ids added to a copy of the
        // page parameters; an undigg is reported once.
        if (event instanceof ArticleEvents.ArticleCommentDiggV2Event) {
            EventParams v3Params = new EventParams(pageStatistic, CommentAdapter.class.getName());
            StatisticParams.addCommentIds(v3Params, item);
            EventReporter.report(context, event.toV3(v3Params));
        }

        // Sends "digg" or "undigg" to match the new state, with the item's id and the article set
        // through setArticle.
        batchAction.sendAction(action, item.mId, article, null);
        return true;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setEventParams(StatisticParam eventParams) {
        this.eventParams = eventParams;
    }


    /**
     * Returns a new list of the direct replies to parent, in list order, matched by mReplyId equal
     * to the parent's mId. It is empty when there are none, and parent must not be null.
     */
    public ArrayList<CommentItem> getReplies(CommentItem parent) {
        ArrayList<CommentItem> ret = new ArrayList<>();
        for (CommentItem item : items) {
            if (item.mReplyId == parent.mId) {
                ret.add(item);
            }
        }
        return ret;
    }
}
