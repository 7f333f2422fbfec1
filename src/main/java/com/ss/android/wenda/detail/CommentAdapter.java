/*
 * Binds answer comments to answer_comment_item rows and handles taps on a row, its digg button and
 * its delete button. Each listener is a single field shared by all rows and finds its comment
 * through a position tag written during binding, so the tag must be refreshed on every bind.
 * Digging flips the comment's state locally, adjusts its count, sends the request and reports a
 * stat. Deleting asks for confirmation, removes the row locally and then sends the request, and
 * each bound row also registers an impression through the supplied helper.
 */
package com.ss.android.wenda.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.pagenewark.R;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.article.comment.CommentActionTracker;
import com.ss.android.application.article.view.ClickListenerWithFlag;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.app.RelativeTimeFormatter;
import com.ss.android.wenda.adapter.BaseViewHolderAdapter;
import com.ss.android.wenda.adapter.BaseViewHolderAdapter.ViewHolder;
import com.ss.android.wenda.model.Comment;
import com.ss.android.wenda.model.User;
import com.ss.android.wenda.network.WendaRequests;
import com.ss.android.wenda.ui.CommentTextView;
import com.ss.android.wenda.utils.TextLayoutCache;
import com.ss.android.wenda.utils.WendaSettings;
import com.ss.android.wenda.utils.WendaUtils;

import java.util.HashMap;

public class CommentAdapter extends BaseViewHolderAdapter<Comment> {

    private Context context;
    private String logCategory;
    private String diggFormat;
    private String groupId;
    public boolean enabled = false;
    private CommentActionListener actionListener;
    private HashMap<String, Boolean> diggStates = new HashMap<String, Boolean>();
    private final ImpressionEventAdapter impressionHelper;
    private final ImpressionGroup impressionContext;

    public CommentAdapter(Context context, CommentActionListener actionListener,
                          String logCategory, String groupId, ImpressionEventAdapter impressionHelper, ImpressionGroup impressionContext) {
        this.context = context;
        this.groupId = groupId;
        this.logCategory = logCategory;
        // Format string applied to digg_count to build the digg button text.
        this.diggFormat = context.getResources().getString(com.ss.android.R.string.ss_comment_digg_fmt);
        this.actionListener = actionListener;
        this.impressionHelper = impressionHelper;
        this.impressionContext = impressionContext;
    }

    public interface CommentActionListener {
        void onClick(Comment comment);
        void onDiggLimitReached();
    }

    /**
     * When logged in and CollectionUtils.a returns true for the account id and the author id, a
     * hint is shown and false is returned. Otherwise user_digg flips between 0 and 1 and
     * digg_count moves by one; for example, user_digg 0 with count 5 becomes 1 with 6. The request
     * gets 1 - user_digg computed after the flip, then a digg or undigg stat is reported, and true
     * is returned.
     */
    private boolean toggleDigg(Comment comment) {
        if (comment.user != null) {
            AccountManager2 accountManager = AccountManager2.getInstance();
            if (accountManager.isLoggedIn()
                    && CollectionUtils.a(String.valueOf(accountManager.getUserId()), comment.user.user_id)) {
                ToastUtils.showResText(com.ss.android.R.string.ss_hint_digg_self_comment, Toast.LENGTH_SHORT);
                return false;
            }
        }
        comment.user_digg = 1 - comment.user_digg;
        if (comment.user_digg > 0) {
            comment.digg_count++;
        } else {
            comment.digg_count--;
        }
        WendaRequests.diggComment(comment.comment_id, groupId, 1 - comment.user_digg);
        if (comment.user_digg > 0) {
            AnswerStatReporter.reportCommentDigg(context, logCategory, comment.comment_id);
        } else {
            AnswerStatReporter.reportCommentUndigg(context, logCategory, comment.comment_id);
        }
        return true;
    }

    @Override
    protected ViewHolder createViewHolder(int type, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_comment_item, parent, false);
        return new CommentViewHolder(v);
    }

    @Override
    protected void bindViewHolder(final int position, ViewHolder viewHolder) {
        // Other holder types are skipped, and a null comment leaves a recycled row showing
        // whatever it was last bound to.
        if (!(viewHolder instanceof CommentViewHolder)) {
            return;
        }
        Comment comment = items.get(position);
        if (comment == null) {
            return;
        }
        final User user = comment.user;
        CommentViewHolder holder = (CommentViewHolder) viewHolder;
        holder.setComment(items.get(position));
        // Position tags are rewritten on every bind because recycled holders move between
        // positions.
        bindItemEvents(holder, position);
        bindUser(user, holder);
        bindContent(comment, holder);
        bindDigg(comment, holder, position);
        bindCreateTime(comment, holder);
        bindDelete(comment, holder, position);
        impressionHelper.bindImpression(impressionContext, comment.getImpressionData("comment_area"), holder.impressionView);
    }

    private void bindItemEvents(CommentViewHolder holder, int position) {
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setTag(R.id.position, position);
        holder.itemView.setOnLongClickListener(itemLongClickListener);
    }

    /**
     * Clicks that end a long press are ignored, and the comment is resolved from the row's
     * position tag.
     */
    private View.OnClickListener itemClickListener = new ClickListenerWithFlag() {
        @Override
        public void onClick(View v, boolean isInLongClick) {
            if (actionListener == null || isInLongClick) {
                return;
            }
            final int pos = (Integer) v.getTag(R.id.position);
            Comment comment = getItem(pos);
            actionListener.onClick(comment);
        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    private void bindCreateTime(Comment comment, CommentViewHolder holder) {
        String time = new RelativeTimeFormatter(context).format(context, comment.create_time);
        // Time text and the dot before it are hidden when create_time is 0 or negative or when
        // CollectionUtils.a returns true for the formatted text.
        if (comment.create_time <= 0 || CollectionUtils.a(time)) {
            holder.timeView.setText("");
            holder.dotBeforeReply.setVisibility(View.GONE);
        } else {
            holder.timeView.setText(time);
            holder.dotBeforeReply.setVisibility(View.VISIBLE);
        }
    }

    private void bindUser(final User user, CommentViewHolder holder) {
        if (user != null) {
            holder.userNameView.setText(user.uname);
            // The last avatar URL loaded is kept as the name view's tag and compared with
            // CollectionUtils.a, so the same image is not loaded again. A null user leaves the
            // previous name, avatar and listener in place.
            Object url = holder.userNameView.getTag();
            if (url == null || !CollectionUtils.a(url.toString(), user.avatar_url)) {
                GlideImageLoader.load(context, user.avatar_url, holder.avatarView,
                        com.ss.android.media.R.drawable.headportrait_loading);
                holder.userNameView.setTag(user.avatar_url);
            }
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsAppBaseActivity.openSchema(context, user.user_schema, null);
                }
            });
        }
    }

    private void bindDigg(final Comment comment, CommentViewHolder holder, int position) {
        holder.diggView.setOnClickListener(diggClickListener);
        holder.diggView.setTag(R.id.position, position);
        // Text and state are redrawn from the comment on each bind, so a recycled row never keeps
        // another comment's count.
        holder.diggView.setText(String.format(diggFormat, comment.digg_count));
        holder.diggView.setDiggState(comment.user_digg > 0, false);
    }

    private View.OnClickListener diggClickListener = new ClickListenerWithFlag() {
        @Override
        public void onClick(View v, boolean isInLongClick) {
            if (isInLongClick) {
                return;
            }
            int position = (Integer) v.getTag(R.id.position);
            Comment comment = getItem(position);
            // The tapped view is updated in place only when toggleDigg changed the state; the
            // adapter is not notified.
            if (toggleDigg(comment)) {
                DetailActionItemView diggView = (DetailActionItemView)v;
                diggView.setText(String.format(diggFormat, comment.digg_count));
                diggView.setDiggState(comment.user_digg > 0, true);
            }
        }
    };

    private void bindContent(final Comment comment, final CommentViewHolder holder) {
        if (comment.content != null) {
            // The TextLayoutCache is created on the first bind and stored on the comment, so later
            // binds reuse the same instance.
            if (comment.mTextMeasurementManager == null) {
                comment.mTextMeasurementManager = new TextLayoutCache();
            }
            // Available width is the value of UIUtils.a(context) minus 78 dp converted through
            // UIUtils.a.
            final int availableWidth = (int) (UIUtils.a(context) - UIUtils.a(context, 78.0F));
            final TextLayoutCache.CachedLayout cached = comment.mTextMeasurementManager.getLayout(comment.content,
                    holder.contentView, availableWidth);
            // Expanded comments show every line; others are capped at the configured line count
            // and end with default_suffix in suffix_color.
            int maxLines = comment.hasExpend ? Integer.MAX_VALUE : WendaSettings.getInstance().getAnswerDetailCommentLines();
            holder.contentView.setMaxLines(maxLines);
            holder.contentView.setSuffix(R.string.default_suffix);
            holder.contentView.setSuffixColor(ContextCompat.getColor(context, R.color.suffix_color));
            holder.contentView.setTextWithLayout(comment.content, cached.layout, cached.lineCount);
            holder.contentView.setOnAppendTextClickListener(new CommentTextView.OnAppendTextClickListener() {
                @Override
                public void onClick(View v) {
                    // expand the comment to its full length
                    holder.contentView.setMaxLines(Integer.MAX_VALUE);
                    holder.contentView.setTextWithLayout(comment.content, cached.layout, cached.lineCount);
                    // Setting hasExpend on the comment keeps it expanded when the row is bound
                    // again.
                    comment.hasExpend = true;
                }
            });
        }
    }

    private void bindDelete(final Comment comment, CommentViewHolder holder, int position) {
        // Layouts without a delete view skip the delete controls entirely.
        if (holder.deleteView == null) {
            return;
        }
        boolean isSelfComment = isSelfComment(comment);
        if (holder.dotBeforeDelete != null) {
            holder.dotBeforeDelete.setVisibility(isSelfComment ? View.VISIBLE : View.GONE);
        }
        holder.deleteView.setVisibility(isSelfComment ? View.VISIBLE : View.GONE);
        holder.deleteView.setOnClickListener(deleteClickListener);
        holder.deleteView.setTag(R.id.position, position);
    }

    /**
     * True only when logged in, the comment and its user both exist, and CollectionUtils.a returns
     * true for the account id and the author id; a null comment or user gives false instead of
     * throwing.
     */
    private boolean isSelfComment(Comment comment) {
        AccountManager2 accountManager = AccountManager2.getInstance();
        boolean isLoggedIn = accountManager.isLoggedIn();
        return isLoggedIn && comment != null && comment.user != null &&
                CollectionUtils.a(String.valueOf(accountManager.getUserId()), comment.user.user_id);
    }

    private View.OnClickListener deleteClickListener = new ClickListenerWithFlag() {
        @Override
        public void onClick(View v, boolean isInLongClick) {
            if (actionListener == null || isInLongClick) {
                return;
            }
            final int pos = (Integer) v.getTag(R.id.position);
            final Comment comment = getItem(pos);
            // The tap does nothing unless AppData.canOperateOnUser allows the author's parsed id.
            if (!AppData.getInstance().canOperateOnUser(WendaUtils.parseLong(comment.user.user_id).longValue())) {
                return;
            }
            CommentActionTracker.getInstance(context).showDeleteConfirm(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Runs when the dialog is confirmed: the row at the position captured at tap
                    // time is removed and the list refreshed before the delete request goes out,
                    // then onDiggLimitReached is called.
                    getItems().remove(pos);
                    notifyDataSetChanged();
                    WendaRequests.deleteComment(comment.comment_id, groupId);
                    actionListener.onDiggLimitReached();
                }
            });
        }
    };

    private static class CommentViewHolder extends ViewHolder {
        public Comment comment;
        public View dotBeforeDelete;
        public TextView deleteView;
        public CommentTextView contentView;
        public SSImageView avatarView;
        public TextView userNameView;
        public TextView commentCountView;
        public TextView timeView;
        public DetailActionItemView diggView;
        public View dotBeforeReply;
        final ImpressionView impressionView;

        public CommentViewHolder(View view) {
            super(view);
            // The row's root view is cast directly, so the layout's root must be an
            // ImpressionView.
            this.impressionView = (ImpressionView) view;
            this.dotBeforeDelete = view.findViewById(R.id.dot_before_delete);
            this.deleteView = (TextView) view.findViewById(R.id.delete);
            this.contentView = (CommentTextView) view.findViewById(R.id.ss_content);
            this.avatarView = (SSImageView) view.findViewById(R.id.ss_avatar);
            this.userNameView = (TextView) view.findViewById(R.id.ss_user);
            this.commentCountView = (TextView) view.findViewById(R.id.comment_count);
            this.timeView = (TextView) view.findViewById(R.id.ss_time);
            this.diggView = (DetailActionItemView) view.findViewById(R.id.dig_view);
            // The digg view starts un-digged until bindDigg sets the comment's real state.
            this.diggView.setDiggState(false, false);
            this.dotBeforeReply = view.findViewById(R.id.dot_before_reply);
        }

        public void setComment(Comment comment) {
            this.comment = comment;
        }
    }
}
