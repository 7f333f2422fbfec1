/*
 * A RecyclerView adapter that shows a flat list of comments and replies, followed by one footer
 * row that reports loading, error and end-of-list states. The current data is held in commentList;
 * updateComments copies it into oldCommentList before replacing it, and then lets DiffUtil work
 * out and dispatch the row changes. Rows with mReplyId above zero are shown as replies, the rest
 * as top-level comments, and layoutStyle picks which layouts they inflate. The view holders send
 * clicks, long presses, digg taps and deletes to OnCommentActionListener. onCommentChanged applies
 * an add, delete or update event to a copy of the data and passes that copy through the same diff
 * path.
 */
package com.ss.android.application.article.detail.newdetail.comment;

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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionGroup2;
import com.bytedance.article.common.impression.ImpressionView;
import com.ss.android.R;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.comment.CommentMenuAdapter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListData;
import com.ss.android.application.article.comment.CommentUtilsKt;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.RelativeTimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The data the rows are bound from. Positions 0 to comments.size() - 1 map straight onto
     * comments, and the footer sits one past the end.
     */
    protected final CommentListData commentList = new CommentListData();
    /**
     * A snapshot of commentList taken just before it is replaced. DiffCallback reads it as the
     * "old" side, so it only has meaning while updateComments is running.
     */
    private final CommentListData oldCommentList = new CommentListData();

    /**
     * This one callback is reused for every update. It reads both lists as fields, so it is only
     * valid right after updateComments has filled both of them.
     */
    private final DiffUtil.Callback diffCallback = new DiffCallback();
    private final OnCommentActionListener listener;
    private final LayoutInflater inflater;
    /**
     * Chooses the layouts: 1 gives the dark layouts, 0 gives the venus or plain set, and any other
     * value gives the third set. The holders compare against 2 to decide which extra views they
     * look up and bind.
     */
    private final int layoutStyle;
    /**
     * A format string used only by CommentViewHolder.updateDigg outside style 2, where it renders
     * the raw digg count.
     */
    private final String diggFormat;
    private Context context;
    private EventParams eventParams;
    private final ImpressionGroup2 impressionManager;
    private final ImpressionGroup impressionHelper;

    /**
     * Read by bindFooter: 0 means no error, 1 means a network error, and any other positive value
     * means an unknown error. Every updateComments call resets it to 0.
     */
    protected int footerState;
    /**
     * Set while the adapter is attached. setFooterState needs it so it can update the footer that
     * is on screen without rebinding it.
     */
    private RecyclerView recyclerView;
    private final BatchActionHelper batchAction;

    public interface OnCommentActionListener {
        /**
         * parentComment comes from findParentComment and is null when a reply's parent is not in
         * the list. replies holds only the loaded items that point at the clicked item's id.
         */
        void onCommentClick(CommentItem itemClicked, CommentItem parentComment, ArrayList<CommentItem> replies);

        void onReport(CommentItem comment, boolean isComment);

        /**
         * Every call site in this adapter passes true.
         */
        void onLoadMore(boolean manual);

        void onItemBound(BaseCommentViewHolder holder);

        void onFooterClick();

        /**
         * The holders redraw digg state only when this returns true, and they read the item's
         * counts after it returns.
         */
        boolean canDigg(CommentItem comment);

        void onShowReplies(CommentItem comment);

        void onDelete(CommentItem comment);
    }

    public CommentAdapter(Context context, int layoutStyle, OnCommentActionListener listener,
                          ImpressionGroup2 impressionManager, ImpressionGroup impressionHelper) {
        this.diggFormat = context.getString(R.string.ss_comment_digg_fmt);
        this.layoutStyle = layoutStyle;
        this.listener = listener;
        this.batchAction = new BatchActionHelper(context, AppData.getInstance());
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.impressionManager = impressionManager;
        this.impressionHelper = impressionHelper;
    }

    /**
     * Returning false hides the hot icon on every comment row, and it makes profile clicks report
     * the source "detail_page_comment_list".
     */
    public boolean isHot(CommentItem comment) {
        return false;
    }

    /**
     * The order matters: the old list must be copied before commentList is overwritten, because
     * the diff compares the two. Passing null clears the data, which leaves only the footer row.
     * For example, going from 3 comments to 4 diffs an old size of 4 against a new size of 5,
     * because both sizes count the footer.
     */
    public void updateComments(CommentListData data) {
        oldCommentList.copyFrom(commentList);

        if (data != null) {
            commentList.copyFrom(data);
        } else {
            commentList.clear();
        }
        // Clearing the error here means the rebound footer falls through to the loading, more or
        // end-of-list branches of bindFooter.
        footerState = 0;
        // The footer row never counts as the same item in DiffCallback, so each update removes and
        // reinserts it. That forces bindFooter to run again with the new data.
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
    }

    public void setEventParams(EventParams params) {
        eventParams = params;
    }

    /**
     * Updates a footer that is on screen in place, without notifying the adapter. This happens
     * only when the layout manager is a vertical LinearLayoutManager and the last position is laid
     * out. Otherwise only footerState is stored, and bindFooter applies it the next time the
     * footer binds.
     */
    public void setFooterState(int state) {
        footerState = state;
        if (recyclerView != null && LinearLayoutManager.class.isInstance(recyclerView.getLayoutManager())
                && ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation()
                == RecyclerView.VERTICAL) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int pos = getItemCount() - 1;
            View child = layoutManager.findViewByPosition(pos);
            // The footer's root view carries its LoadMoreFooter as its tag, set in
            // FooterViewHolder. The type check skips any other view that happens to sit at that
            // position.
            if (child != null && LoadMoreFooter.class.isInstance(child.getTag())) {
                LoadMoreFooter srl = (LoadMoreFooter) child.getTag();
                // Here state 1 shows the network error and every other value shows the unknown
                // error.
                if (state != 1) {
                    srl.showUnknownError();
                } else {
                    srl.showNetworkError();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for a top-level comment, 2 for a reply (mReplyId > 0) and 3 for the footer.
        // For example, with [A with mReplyId 0, B replying to A], position 0 gives 1, position 1
        // gives 2 and position 2 gives 3.
        return position < commentList.comments.size() ? (commentList.comments.get(position).mReplyId > 0 ? 2 : 1) : 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type picks one of the layouts by layoutStyle; style 1 uses the dark variants.
        // Any view type other than 1, 2 or 3 returns null, and getItemViewType never produces one.
        return (1 == viewType) ? (
                1 == layoutStyle ? new CommentViewHolder(inflater.inflate(com.ss.android.article.pagenewark.R.layout.comment_list_comment_item_dark, parent, false)) : (
                    layoutStyle == 0 ? new CommentViewHolder(inflater.inflate(com.ss.android.article.pagenewark.R.layout.comment_item_venus, parent, false)) : new CommentViewHolder(inflater.inflate(com.ss.android.article.pagenewark.R.layout.comment_item_440, parent, false))
                )
        ) : ((2 == viewType) ? (
                1 == layoutStyle ? new ReplyViewHolder(inflater.inflate(com.ss.android.article.pagenewark.R.layout.comment_list_reply_item_dark, parent, false)) : (
                    layoutStyle == 0 ? new ReplyViewHolder(inflater.inflate(com.ss.android.article.pagenewark.R.layout.comment_reply_item, parent, false)) : new ReplyViewHolder(inflater.inflate(com.ss.android.article.pagenewark.R.layout.comment_reply_item_440, parent, false))
                )
        ) : ((3 == viewType) ? (
                1 == layoutStyle ? new FooterViewHolder(inflater.inflate(com.ss.android.article.pagenewark.R.layout.list_footer_dark, parent, false)) : new FooterViewHolder(inflater.inflate(com.ss.android.media.R.layout.list_footer, parent, false))
        ) : null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Comment and reply holders both extend BaseCommentViewHolder, so every position below the
        // footer reads its item from commentList.
        if (BaseCommentViewHolder.class.isInstance(holder)) {
            CommentItem comment = commentList.comments.get(pos);
            bindComment((BaseCommentViewHolder) holder, comment);
        } else {
            if (FooterViewHolder.class.isInstance(holder)) {
                bindFooter((FooterViewHolder) holder);
            }
        }
    }

    /**
     * Binds the holder first, then tells the listener, so onItemBound sees a holder whose comment
     * field is already set.
     */
    protected void bindComment(BaseCommentViewHolder holder, CommentItem comment) {
        holder.bindItem(comment);

        if (listener != null) {
            listener.onItemBound(holder);
        }
    }

    /**
     * The checks run in order of precedence: a stored error wins, then a negative totalCount shows
     * loading, then hasMore. When there are more pages and a listener is set, binding the footer
     * shows loading and requests the next page at once, so scrolling the footer into view loads
     * more. Without a listener, a "more" control is shown instead.
     */
    protected void bindFooter(FooterViewHolder holder) {
        final LoadMoreFooter footer = holder.loader;
        if (footerState > 0) {
            if (footerState == 1) {
                footer.showNetworkError();
            } else {
                footer.showUnknownError();
            }
        } else if (commentList.totalCount < 0) {
            footer.showLoading();
        } else if (commentList.hasMore) {
            if (listener != null) {
                footer.showLoading();
                listener.onLoadMore(true);
            } else {
                footer.showMore();
            }
        } else {
            // There are no more pages here. The tip shows only when there is at least one row,
            // countLoadedComments returns 0 and the holder is enabled; every other case hides the
            // footer.
            if (hasLoadedComments()) {
                footer.hideAll();
            } else if (!hasComments()) {
                footer.hideAll();
            } else if (holder.isEnabled()) {
                footer.showCommentTip();
            } else {
                footer.hideAll();
            }
        }
    }

    /**
     * getItemCount includes the footer, so a result above 1 means at least one comment or reply
     * row exists.
     */
    protected boolean hasComments() {
        return getItemCount() > 1;
    }

    protected boolean hasLoadedComments() {
        return CommentDataLoader.countLoadedComments(commentList.comments) > 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView v) {
        this.recyclerView = v;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView v) {
        this.recyclerView = null;
    }

    // The last position is always the footer.
    @Override
    public int getItemCount() {
        return commentList.comments.size() + 1;
    }

    /**
     * The view argument is not read. With no listener, digg taps never update the UI.
     */
    boolean canDigg(View view, CommentItem comment) {
        return listener != null && listener.canDigg(comment);
    }

    /**
     * Collects, in list order, every loaded item whose mReplyId equals this item's mId. For a
     * top-level comment these are its direct replies. The result is empty when none are loaded.
     */
    public ArrayList<CommentItem> getReplies(CommentItem comment) {
        final ArrayList<CommentItem> replies = new ArrayList<>();
        for (CommentItem c : commentList.comments) {
            if (c.mReplyId == comment.mId) {
                replies.add(c);
            }
        }
        return replies;
    }

    /**
     * A top-level item (mReplyId 0) is its own parent. Otherwise this returns the first listed
     * item whose mId equals mReplyId, or null if that parent is not loaded. A negative mReplyId
     * also yields null, because the loop condition requires it to be positive.
     */
    public CommentItem findParentComment(CommentItem comment) {
        CommentItem parent = null;
        if (comment.mReplyId == 0) {
            parent = comment;
        } else {
            for (CommentItem c : commentList.comments) {
                if (comment.mReplyId > 0 && c.mId == comment.mReplyId) {
                    parent = c;
                    break;
                }
            }
        }
        return parent;
    }

    /**
     * This is true only on the last loaded reply of a parent that reports more replies than are
     * loaded. For example, if the parent's mCommentCount is 5 and 2 replies are loaded, the reply
     * with mReplyIndex 1 returns true (1 >= 2 - 1, and 5 > 2). If the parent is not in the list,
     * priorCount stays 0 and the result is false.
     */
    protected boolean hasMoreReplies(CommentItem comment) {
        if (comment.mReplyId == 0) {
            return false;
        }
        int commentCount = 0;
        int priorCount = 0;
        for (CommentItem c : commentList.comments) {
            if (c.mReplyId == comment.mReplyId) {
                ++commentCount;
            }
            if (c.mId == comment.mReplyId) {
                priorCount = c.mCommentCount;
            }
        }

        return this.isLastReply(comment) && priorCount > commentCount;
    }

    /**
     * Counts the loaded siblings that share the same parent and compares mReplyIndex with that
     * count minus one. Because the test is >=, an index beyond the loaded range also counts as
     * last.
     */
    protected boolean isLastReply(CommentItem comment) {
        if (comment.mReplyId == 0) {
            return false;
        }

        int commentCount = 0;
        for (CommentItem c : commentList.comments) {
            if (c.mReplyId == comment.mReplyId) {
                ++commentCount;
            }
        }

        return comment.mReplyIndex >= commentCount - 1;
    }

    /**
     * Top-level items are never first replies, whatever their mReplyIndex.
     */
    protected boolean isFirstReply(CommentItem comment) {
        return comment.mReplyId > 0 && comment.mReplyIndex == 0;
    }

    /**
     * Events whose extra is this adapter are ignored, so changes this adapter started are not
     * applied twice. Edits go into a copy of commentList, covering both allComments and comments.
     * The copy is then passed to updateComments, which diffs it against the current data. Any
     * position code other than 0, 1 or 2 returns without changing anything.
     */
    public void onCommentChanged(CommentPayload payload) {
        if (payload.extra == this) {
            return;
        }

        final CommentItem comment = payload.comment;
        CommentListData changed = new CommentListData(commentList);
        switch (payload.position) {
            case 0: // added
                // A new top-level comment goes to the top and raises totalCount by one. A new
                // reply is not inserted; only its parent's reply count goes up.
                if (comment.mReplyId == 0) {
                    changed.comments.add(0, payload.comment);
                    changed.totalCount += 1;
                } else {
                    // Both passes share one done set, so a parent object already replaced while
                    // walking allComments is skipped if it appears again in comments.
                    HashSet<CommentItem> done = new HashSet<>();
                    incrementParentCount(comment, changed.allComments, done);
                    incrementParentCount(comment, changed.comments, done);
                }
                break;
            case 1: // deleted
                // Removes the comment and its direct replies from both lists. totalCount drops by
                // exactly one, however many replies are removed with it.
                if (comment.mReplyId == 0) {
                    removeRelated(comment, changed.allComments.listIterator());
                    removeRelated(comment, changed.comments.listIterator());
                    changed.totalCount -= 1;
                } else {
                    // Removes the reply and lowers its parent's reply count once, using the same
                    // shared done set so the same parent object is not lowered twice.
                    HashSet<CommentItem> done = new HashSet<>();
                    decrementParentCount(comment, done, changed.allComments.listIterator());
                    decrementParentCount(comment, done, changed.comments.listIterator());
                }
                break;
            case 2: // updated
                HashSet<CommentItem> done = new HashSet<>();
                replaceCommentById(comment, changed.allComments.listIterator(), done);
                replaceCommentById(comment, changed.comments.listIterator(), done);
                break;
            default:
                return;
        }

        updateComments(changed);
    }

    /**
     * Walks the list once and swaps each item whose mId matches for a new CommentItem built from
     * toReplace. Originals that are already in skip are left where they are.
     */
    private void replaceCommentById(CommentItem toReplace, ListIterator<CommentItem> iter, Set<CommentItem> skip) {
        while (iter.hasNext()) {
            final CommentItem c = iter.next();
            if (c.mId != toReplace.mId || skip.contains(c)) {
                continue;
            }

            CommentItem replacement = new CommentItem(toReplace);
            // ListIterator.add inserts at the cursor, which is where the removed element was. The
            // replacement therefore keeps its position, and iteration continues with the next
            // original element.
            iter.remove();
            iter.add(replacement);

            skip.add(c);
        }
    }

    /**
     * Uses an index loop. list.remove(c) drops the first element equal to c, and the replacement
     * is then inserted back at index i.
     */
    private void incrementParentCount(CommentItem child, List<CommentItem> list, Set<CommentItem> skip) {
        for (int i = 0; i < list.size(); i++) {
            CommentItem c = list.get(i);
            if (c.mId != child.mReplyId || skip.contains(c)) {
                continue;
            }
            final CommentItem replacement = new CommentItem(c);
            // Only the new copy gets the higher count; the original object is left unchanged.
            replacement.mCommentCount++;
            list.remove(c);
            list.add(i, replacement);
            skip.add(c);
        }
    }

    /**
     * One pass removes the comment itself and every item whose mReplyId points at it. Replies to
     * those replies are not followed.
     */
    private void removeRelated(CommentItem comment, ListIterator<CommentItem> iter) {
        while (iter.hasNext()) {
            final CommentItem c = iter.next();
            if (c.mId == comment.mId) {
                iter.remove();
            } else if (c.mReplyId == comment.mId) {
                iter.remove();
            }
        }
    }

    /**
     * One pass removes the deleted reply and replaces its parent with a copy whose count is one
     * lower. The count is clamped at zero, so 3 becomes 2 and 0 stays 0.
     */
    private void decrementParentCount(CommentItem comment, Set<CommentItem> skip, ListIterator<CommentItem> iter) {
        while (iter.hasNext()) {
            final CommentItem c = iter.next();
            if (c.mId == comment.mId) {
                iter.remove();
                continue;
            }

            if (c.mId != comment.mReplyId || skip.contains(c)) {
                continue;
            }

            CommentItem replacement = new CommentItem(c);
            replacement.mCommentCount = Math.max(0, replacement.mCommentCount - 1);
            iter.remove();
            iter.add(replacement);
            skip.add(c);
        }
    }

    /**
     * Wraps the footer view in a LoadMoreFooter and stores it as the view's tag, where
     * setFooterState finds it.
     */
    protected class FooterViewHolder extends RecyclerView.ViewHolder {
        LoadMoreFooter loader;
        /**
         * Starts as true, and no code in this adapter assigns it, so bindFooter's tip branch
         * depends only on the other checks.
         */
        private boolean enabled = true;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loader = new LoadMoreFooter(itemView);
            itemView.setTag(loader);
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Holds the views and listeners shared by comment and reply rows. The listeners read the
     * comment field when they fire, so they always act on whatever item the holder is bound to at
     * that moment.
     */
    public abstract class BaseCommentViewHolder extends RecyclerView.ViewHolder {
        final TextView contentText;
        public CommentItem comment;
        final View dotBeforeDelete;
        final TextView deleteView;
        final ViewGroup imageContainer;
        final ImpressionView impressionView;

        final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCommentClick(comment, findParentComment(comment), getReplies(comment));
                }
            }
        };

        final View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(comment);
                }
            }
        };

        /**
         * Offers a two-entry menu: entry 0 copies the text, and entry 1 deletes the item if the
         * user wrote it or reports it otherwise. Whether the comment is the user's own is decided
         * when the long press happens, not when the dialog is answered.
         */
        final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (comment != null && v != null) {
                    final Context context = v.getContext();
                    final CommentItem target = comment;
                    final boolean isOwn = CommentItem.isOwnComment(target);
                    // Init list data
                    final CommentMenuAdapter.MenuItem[] options = new CommentMenuAdapter.MenuItem[2];
                    options[0] = new CommentMenuAdapter.MenuItem(IconDrawables.defaultCopyLinkIcon(context), R.string
                            .action_copy);
                    options[1] = isOwn ? new CommentMenuAdapter.MenuItem(IconDrawables.defaultDeleteIcon(context), R.string
                            .action_delete) : new CommentMenuAdapter.MenuItem(IconDrawables.defaultReportIcon(context), R
                            .string.action_report);
                    final CommentMenuAdapter adapter = new CommentMenuAdapter(options);

                    // Init dialog
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog may be answered after the holder has been rebound, so it
                            // acts on the comment that was long-pressed.
                            if (target == null || context == null) {
                                return;
                            }

                            // Copies mContent to the clipboard as plain text with a null label.
                            if (0 == which) {
                                final ClipboardManager clipboardManager =
                                        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, target.mContent));
                                return;
                            }

                            if (listener != null) {
                                if (isOwn) {
                                    listener.onDelete(target);
                                } else {
                                    listener.onReport(target, true);
                                }
                            }
                        }
                    }).show();

                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
                return false;
            }
        };

        /**
         * The root view is cast to ImpressionView, so every layout inflated for these holders must
         * have such a root. dotBeforeDelete can be missing from a layout, which is why the
         * subclass checks it for null.
         */
        BaseCommentViewHolder(View itemView) {
            super(itemView);
            impressionView = (ImpressionView) itemView;
            dotBeforeDelete = itemView.findViewById(com.ss.android.article.pagenewark.R.id.dot_before_delete);
            deleteView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.delete);
            contentText = itemView.findViewById(com.ss.android.article.pagenewark.R.id.ss_content);
            imageContainer = itemView.findViewById(com.ss.android.article.pagenewark.R.id.comment_image_container);
        }

        /**
         * Registers the impression, then schedules checkImpression on contentText's message queue
         * to run 300 ms later. It then records the item and attaches the shared listeners. The
         * comment field is set here, before any click can read it.
         */
        void bindItem(final CommentItem comment) {
            impressionManager.bindImpression(impressionHelper, comment.buildImpression("comment_area", eventParams), impressionView);
            contentText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    impressionView.checkImpression();
                }
            }, 300);
            this.comment = comment;
            itemView.setOnClickListener(itemClickListener);
            itemView.setOnLongClickListener(longClickListener);
            CommentUtilsKt.bindCommentImage(imageContainer, CommentUtilsKt.toComment(comment));
        }
    }

    /**
     * The top-level comment row. Which views exist depends on layoutStyle: style 2 has a separate
     * count text and digg area, and the other styles draw the count inside digView.
     */
    private class CommentViewHolder extends BaseCommentViewHolder {

        final ShiningView verifyIcon;
        final SSImageView avatar;
        final TextView replyCount;
        final DetailActionItemView digView;
        final SSImageView hotIcon;
        final AutoCollapseTextView userName;
        final TextView timeText;
        final View dotBeforeReply;
        final TextView digCount;
        final View diggLayout;
        final View contentContainer;

        CommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(com.ss.android.article.pagenewark.R.id.ss_avatar);
            userName = itemView.findViewById(com.ss.android.article.pagenewark.R.id.ss_user);
            userName.setMaxLines(1);
            replyCount = itemView.findViewById(com.ss.android.article.pagenewark.R.id.comment_count);
            verifyIcon = itemView.findViewById(com.ss.android.article.pagenewark.R.id.shining_view);
            timeText = itemView.findViewById(com.ss.android.article.pagenewark.R.id.ss_time);
            digView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.dig_view);
            digView.setDiggState(false, false);
            hotIcon = itemView.findViewById(com.ss.android.article.pagenewark.R.id.hot_icon);
            // The style 2 views are null in the other styles, so they may only be touched inside
            // branches that check for style 2.
            if (2 == layoutStyle) {
                contentContainer = itemView.findViewById(com.ss.android.article.pagenewark.R.id.content_container);
                diggLayout = itemView.findViewById(com.ss.android.article.pagenewark.R.id.digg_layout);
                digCount = itemView.findViewById(com.ss.android.article.pagenewark.R.id.dig_count);
                if (StatisticConfig.isNewDiggIconEnabled()) {
                    digView.setIconRes(com.ss.android.article.pagenewark.R.drawable.ic_like_cover,
                            com.ss.android.article.pagenewark.R.drawable.ic_like_light);
                }
            } else {
                contentContainer = null;
                diggLayout = null;
                digCount = null;
            }
            dotBeforeReply = itemView.findViewById(com.ss.android.article.pagenewark.R.id.dot_before_reply);
        }

        @Override
        void bindItem(CommentItem comment) {
            super.bindItem(comment);

            final Context context = itemView.getContext();
            // In style 2, contentContainer is marked selected for the user's own comments. The
            // reply label reads "reply" when the count is 0, and otherwise uses the plural string
            // with the formatted count and is marked selected.
            if (2 == layoutStyle) {
                final boolean isOwn = CommentItem.isOwnComment(comment);
                contentContainer.setSelected(isOwn);
                userName.setText(comment.mUserName);
                contentText.setText(comment.mContent);
                contentText.setVisibility(TextUtils.isEmpty(comment.mContent) ? View.GONE : View.VISIBLE);
                digView.setDiggState(comment.mUserDigg, false);
                diggLayout.setOnClickListener(clickListener);
                digCount.setSelected(comment.mUserDigg);
                digCount.setText(ArticleUtils.formatCount(context, comment.mDiggCount));
                if (comment.mCommentCount == 0) {
                    replyCount.setText(replyCount.getResources()
                            .getString(R.string.reply));
                    replyCount.setSelected(false);
                } else {
                    replyCount.setText(context.getResources()
                            .getQuantityString(R.plurals.replies_with_param, comment.mCommentCount,
                                    ArticleUtils.formatCount(context, comment.mCommentCount)));
                    replyCount.setSelected(true);
                }
            } else {
                if (TextUtils.isEmpty(comment.mAuthorTag)) {
                    userName.setContent(comment.mUserName);
                } else {
                    bindAuthorTag(comment);
                }
                contentText.setText(comment.mContent);
                contentText.setVisibility(TextUtils.isEmpty(comment.mContent) ? View.GONE : View.VISIBLE);
                digView.setDiggState(comment.mUserDigg, false);
                digView.setOnClickListener(clickListener);
                digView.setText(ArticleUtils.formatCount(context, comment.mDiggCount));
                // With no replies, the label gets the no-reply colour and zero padding, and the
                // dark style also drops its background. With replies, the dark style uses a
                // background and the other styles change the text colour instead.
                if (comment.mCommentCount == 0) {
                    replyCount.setText(replyCount.getResources()
                            .getString(R.string.reply));
                    replyCount.setTextColor(context.getResources()
                            .getColor(com.ss.android.article.pagenewark.R.color.text_color_comment_no_reply_venus));
                    if (1 == layoutStyle) {
                        replyCount.setBackground(null);
                    }
                    replyCount.setPadding(0, 0, 0, 0);
                } else {
                    replyCount.setText(context.getResources()
                            .getQuantityString(R.plurals.replies_with_param, comment.mCommentCount,
                                    ArticleUtils.formatCount(context, comment.mCommentCount)));

                    if (1 == layoutStyle) {
                        replyCount.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_comment_item_replies_dark);
                    } else {
                        replyCount.setTextColor(context.getResources()
                                .getColor(com.ss.android.article.pagenewark.R.color.text_color_comment_replies_venus));
                    }
                }
            }
            VectorDrawableCompat defaultDrawable = VectorDrawableCompat.create(avatar.getResources(),
                    com.ss.android.article.pagenewark.R.drawable.vector_pic_face, null);
            GlideImageLoader.loadAvatar(context, comment.mAvatar, avatar, defaultDrawable);
            ShiningBinder.bindVerify(verifyIcon, comment.mCommentAuthorVeriry);

            RelativeTimeFormatter formatter = new RelativeTimeFormatter(context);
            final String commentTime = formatter.format(context, comment.mPublishTime);
            if (isHot(comment)) {
                ViewUtils.setVisibility(hotIcon, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(hotIcon, View.GONE);
            }
            // The time and its separator dot are shown only when mPublishTime is positive and the
            // formatter returns a non-empty string; otherwise the text is cleared and the dot is
            // hidden.
            if ((comment.mPublishTime > 0) && !StringUtils.isEmpty(commentTime)) {
                timeText.setText(commentTime);
                dotBeforeReply.setVisibility(View.VISIBLE);
            } else {
                timeText.setText("");
                dotBeforeReply.setVisibility(View.GONE);
            }

            // Only the user's own comments show the delete control and the dot before it.
            final boolean isOwn = CommentItem.isOwnComment(comment);
            if (null != dotBeforeDelete) {
                dotBeforeDelete.setVisibility(isOwn ? View.VISIBLE : View.GONE);
            }
            deleteView.setVisibility(isOwn ? View.VISIBLE : View.GONE);
            deleteView.setOnClickListener(deleteClickListener);
            replyCount.setOnClickListener(replyClickListener);
            avatar.setOnClickListener(profileClickListener);

            // In style 2 the user name gets no profile listener from this bind; only the avatar
            // opens the profile.
            if (2 != layoutStyle) {
                userName.setOnClickListener(profileClickListener);
            }
        }

        final View.OnClickListener replyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShowReplies(comment);
                }
            }
        };

        /**
         * The position comes from eventParams' "enter_profile_position". It falls back to "detail"
         * when eventParams is null or the value is empty; for example, null params give a null
         * position, which then becomes "detail".
         */
        final View.OnClickListener profileClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String source = isHot(comment) ? "hot_comment" : "detail_page_comment_list";
                String position = eventParams != null ?
                        eventParams.getStringOr("enter_profile_position", "") : null;
                if (TextUtils.isEmpty(position)) {
                    position = "detail";
                }

                MyProfileChecker.getInstance()
                        .openProfile(context, comment.mUserId, comment.mAvatar, comment.mUserName, source,
                                position, eventParams);
            }
        };

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentViewHolder.this.updateDigg(comment, CommentViewHolder.this);
            }
        };

        /**
         * Redraws the digg views only when the holder is still bound to this item and canDigg
         * returns true. Counts are read after canDigg, so any change it makes to the item is
         * shown. If the holder now shows a different item, every row is rebound instead.
         */
        void updateDigg(CommentItem comment, CommentViewHolder holder) {
            if (comment == null || holder == null) {
                return;
            }

            if (holder.comment == comment) {
                if (canDigg(itemView, comment)) {
                    if (2 == layoutStyle) {
                        holder.digCount.setText(ArticleUtils.formatCount(context, comment.mDiggCount));
                        holder.digCount.setSelected(comment.mUserDigg);
                        holder.digView.setDiggState(comment.mUserDigg, true);
                    } else {
                        // Here the count goes through diggFormat, while binding uses
                        // ArticleUtils.formatCount.
                        holder.digView.setText(String.format(diggFormat, comment.mDiggCount));
                        holder.digView.setDiggState(comment.mUserDigg, true);
                    }
                }
            } else {
                notifyDataSetChanged();
            }
        }

        /**
         * Appends the tag to the user name and colours only the tag part. For example, a name of
         * length 3 and a tag of length 7 give a span over characters 3 to 10.
         */
        private void bindAuthorTag(CommentItem comment) {
            userName.setLinkText(comment.mAuthorTag);
            String content = comment.mUserName + comment.mAuthorTag;
            SpannableString spanString = new SpannableString(content);
            ForegroundColorSpan
                    span = new ForegroundColorSpan(ContextCompat.getColor(context, com.ss.android.media.R.color.C7_test));
            spanString.setSpan(span, comment.mUserName.length(), content.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            userName.setContent(spanString);
        }
    }

    /**
     * The reply row. Outside style 2 it uses the comment_reply_* views and replyRoot; in style 2
     * it uses the top space, the name text and a separate digg count. In each style the fields of
     * the other style are null.
     */
    private class ReplyViewHolder extends BaseCommentViewHolder {
        final View replyRoot;
        final SSImageView avatar;
        final View viewAllReplies;
        final DetailActionItemView digView;
        final ShiningView shiningView;
        final AutoCollapseTextView replyUser;
        final TextView userName;
        final TextView digCount;
        final View topSpace;
        final View diggLayout;
        final View contentContainer;

        ReplyViewHolder(View itemView) {
            super(itemView);
            viewAllReplies = itemView.findViewById(com.ss.android.article.pagenewark.R.id.view_all_replies);
            if (2 != layoutStyle) {
                replyRoot = itemView;
                topSpace = null;
                userName = null;
                avatar = itemView.findViewById(com.ss.android.article.pagenewark.R.id.comment_reply_avatar);
                contentContainer = null;
                diggLayout = null;
                digView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.comment_reply_dig_view);
                digCount = null;
                replyUser = itemView.findViewById(com.ss.android.article.pagenewark.R.id.comment_reply_user);
                shiningView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.comment_reply_avatar_shining_view);
            } else {
                replyUser = null;
                replyRoot = null;
                topSpace = itemView.findViewById(com.ss.android.article.pagenewark.R.id.top_space);
                avatar = itemView.findViewById(com.ss.android.article.pagenewark.R.id.avatar_icon);
                contentContainer = itemView.findViewById(com.ss.android.article.pagenewark.R.id.content_container);
                diggLayout = itemView.findViewById(com.ss.android.article.pagenewark.R.id.digg_layout);
                digView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.dig_view);
                digCount = itemView.findViewById(com.ss.android.article.pagenewark.R.id.dig_count);
                userName = itemView.findViewById(com.ss.android.article.pagenewark.R.id.ss_user);
                shiningView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.shining_view);
            }
        }

        @Override
        void bindItem(CommentItem comment) {
            // A top-level item bound as a reply hides the row and returns before any binding,
            // including the impression and the comment field.
            if (0 == comment.mReplyId) {
                itemView.setVisibility(View.GONE);
                return;
            }

            super.bindItem(comment);

            final Context context = itemView.getContext();
            if (2 == layoutStyle) {
                GlideImageLoader.loadAvatarWithPlaceholder(context, comment.mAvatar, avatar,
                        com.ss.android.media.R.drawable.headportrait_loading);
                ShiningBinder.bindVerify(shiningView, comment.mCommentAuthorVeriry);
                boolean isOwn = CommentItem.isOwnComment(comment);
                contentContainer.setSelected(isOwn);
                userName.setText(comment.mUserName);
                digCount.setText(ArticleUtils.formatCount(comment.mDiggCount));
                digCount.setSelected(comment.mUserDigg);
                digView.setDiggState(comment.mUserDigg, false);
                contentText.setText(comment.mContent);
                contentText.setVisibility(TextUtils.isEmpty(comment.mContent) ? View.GONE : View.VISIBLE);

                itemView.setOnClickListener(itemClickListener);
                itemView.setOnLongClickListener(longClickListener);

                // The top space appears only above the first reply. "View all replies" appears
                // only on the last loaded reply whose parent reports more replies than are loaded.
                boolean isFirst = isFirstReply(comment);
                boolean hasMore = hasMoreReplies(comment);
                topSpace.setVisibility(isFirst ? View.VISIBLE : View.GONE);
                viewAllReplies.setVisibility(hasMore ? View.VISIBLE : View.GONE);

                // This listener captures the comment passed to this bind. The non-2 listener below
                // reads the holder's comment field at click time instead.
                diggLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDigg(comment, ReplyViewHolder.this);
                    }
                });
                if (StatisticConfig.isNewDiggIconEnabled()) {
                    digView.setIconRes(com.ss.android.article.pagenewark.R.drawable.ic_like_cover,
                            com.ss.android.article.pagenewark.R.drawable.ic_like_light);
                }
            } else {
                VectorDrawableCompat defaultDrawable = VectorDrawableCompat.create(avatar.getResources(),
                        com.ss.android.article.pagenewark.R.drawable.vector_pic_face, null);
                GlideImageLoader.loadAvatar(context, comment.mAvatar, avatar, defaultDrawable);
                // Outside style 2, replyRoot is the item view itself, so this replaces the click
                // listener that the base bind attached.
                replyRoot.setOnClickListener(itemClickListener);
                final boolean hasReplies = hasMoreReplies(comment);
                replyRoot.setVisibility(View.VISIBLE);
                viewAllReplies.setVisibility(hasReplies ? View.VISIBLE : View.GONE);

                if (TextUtils.isEmpty(comment.mAuthorTag)) {
                    replyUser.setContent(comment.mUserName);
                } else {
                    bindAuthorTag(comment);
                }
                digView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDigg(ReplyViewHolder.this.comment, ReplyViewHolder.this);
                    }
                });
                digView.setText(ArticleUtils.formatCount(context, comment.mDiggCount));
                digView.setDiggState(comment.mUserDigg, false);
                contentText.setText(comment.mContent);
            }
        }

        /**
         * Works like CommentViewHolder.updateDigg, except that the count always goes through
         * ArticleUtils.formatCount.
         */
        void updateDigg(CommentItem comment, ReplyViewHolder holder) {
            if (comment == null || holder == null) {
                return;
            }

            if (holder.comment == comment) {
                if (canDigg(itemView, comment)) {
                    if (2 == layoutStyle) {
                        holder.digCount.setText(ArticleUtils.formatCount(context, comment.mDiggCount));
                        holder.digCount.setSelected(comment.mUserDigg);
                    } else {
                        holder.digView.setText(ArticleUtils.formatCount(context, comment.mDiggCount));
                    }
                    holder.digView.setDiggState(comment.mUserDigg, true);
                }
            } else {
                notifyDataSetChanged();
            }
        }

        /**
         * Applies the same name-plus-tag colouring as the comment row, but to replyUser.
         */
        private void bindAuthorTag(CommentItem comment) {
            replyUser.setLinkText(comment.mAuthorTag);
            String content = comment.mUserName + comment.mAuthorTag;
            SpannableString spanString = new SpannableString(content);
            ForegroundColorSpan
                    span = new ForegroundColorSpan(ContextCompat.getColor(context, com.ss.android.media.R.color.C7_test));
            spanString.setSpan(span, comment.mUserName.length(), content.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            replyUser.setContent(spanString);
        }
    }

    /**
     * Both sizes add one for the footer. Items match by mId and have the same contents when equals
     * holds. A footer position never matches, so the footer is reinserted on every diff.
     */
    private class DiffCallback extends DiffUtil.Callback {
        @Override
        public int getOldListSize() {
            return 1 + oldCommentList.comments.size();
        }

        @Override
        public int getNewListSize() {
            return 1 + commentList.comments.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            if (oldItemPosition < oldCommentList.comments.size() && newItemPosition < commentList.comments.size()) {
                CommentItem old = oldCommentList.comments.get(oldItemPosition);
                CommentItem comment = commentList.comments.get(newItemPosition);
                return old.mId == comment.mId;
            }

            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            if (oldItemPosition < oldCommentList.comments.size() && newItemPosition < commentList.comments.size()) {
                CommentItem old = oldCommentList.comments.get(oldItemPosition);
                CommentItem comment = commentList.comments.get(newItemPosition);
                return old.equals(comment);
            }

            return false;
        }
    }

    /**
     * Links the footer controller's click callbacks to the listener. Both do nothing when there is
     * no listener.
     */
    private class LoadMoreFooter extends FeedStateController {

        public LoadMoreFooter(View v) {
            super(v);
        }

        @Override
        protected void onMoreClick() {
            if (listener != null) {
                // Shows loading before asking the listener for the next page. The state stays
                // loading until a rebind or setFooterState changes it.
                showLoading();
                listener.onLoadMore(true);
            }
        }

        @Override
        protected void onCommentTipClick() {
            if (listener != null) {
                listener.onFooterClick();
            }
        }
    }
}
