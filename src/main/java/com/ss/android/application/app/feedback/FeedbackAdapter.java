/*
 * Renders a feedback conversation in a RecyclerView. setData puts the default items ahead of the
 * synced ones, getItemViewType returns each item's type, and createHolder turns type 0 into a user
 * row and types 1 and 2 into a server row. bindHolder fills the row and hides its time when the
 * next row is close in time. Holders share the adapter's context, date format and listener: image
 * taps go to the listener, avatar taps open the signed-in account's profile, and URLs in the text
 * become tappable spans that open BrowserActivity.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FeedbackItem> items = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    /**
     * May stay null; the image click checks it before calling.
     */
    private OnFeedbackActionListener listener;

    public FeedbackAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnFeedbackActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list, defaults first then datas, and redraws every row; later changes to
     * either list reach the adapter only through another setData call.
     */
    public void setData(List<FeedbackItem> datas, List<FeedbackItem> defaults) {
        items.clear();
        items.addAll(defaults);
        items.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Any type other than 0, 1 or 2 yields null, so every item's type must be one of these.
     */
    public FeedbackViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
        case 0:
            return new UserViewHolder(parent.getContext(), parent);
        case 1:
        case 2:
            return new ServerViewHolder(parent.getContext(), parent);
        default:
            return null;
        }
    }

    public void bindHolder(FeedbackViewHolder holder, int position) {

        holder.bind(items.get(position));
        // Times 1000 and 1050 give a gap of 50, so the first row hides its time; a negative gap
        // also hides it, and the last row always shows its time.
        boolean showTime = true;
        if (position < items.size() - 1) {
            long thisTime = items.get(position).time;
            long nextTime = items.get(position + 1).time;
            long distance = nextTime - thisTime;
            // 相邻两条间隔不超过60秒时不显示时间
            if (distance <= 60L) {
                showTime = false;
            }
        }
        holder.setTimeVisible(showTime);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FeedbackViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * Base row for both layouts, which must each contain the avatar, text, image and time views
     * looked up below.
     */
    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        protected FeedbackItem item;

        protected SSImageView avatarView;
        protected TextView contentView;
        protected SSImageView imageView;
        protected TextView timeView;


        private final ForegroundColorSpan linkColorSpan;
        private final UnderlineSpan underlineSpan;

        /**
         * Reads the holder's current item at tap time, so after a rebind the tap uses the new
         * item's image URL; the null action lets the listener build its own payload.
         */
        protected View.OnClickListener onContentClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLinkAction(item.imageUrl, null, imageView);
                }
            }
        };

        /**
         * Ignores the row's item and opens the signed-in account's profile, doing nothing when the
         * account's user id is zero or negative; server rows get this listener too.
         */
        protected View.OnClickListener onAvatarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager2 accoutManager = AccountManager2.getInstance();
                long userId = accoutManager.getUserId();
                if (userId <= 0) {
                    return;
                }

                String screenName = accoutManager.getUserName();
                String avatarUrl = accoutManager.getAvatarUrl();
                EventParams eventParams = new EventParams(FeedbackAdapter.class.getName());
                MyProfileChecker.getInstance().openProfile(context, userId, avatarUrl, screenName,
                        "feedback_page", "feedback_page", eventParams);
            }
        };

        public FeedbackViewHolder(View itemView) {
            super(itemView);

            avatarView = (SSImageView) itemView.findViewById(R.id.avatar);
            contentView = (TextView) itemView.findViewById(com.ss.android.R.id.text);
            imageView = (SSImageView) itemView.findViewById(com.ss.android.R.id.image);
            timeView = (TextView) itemView.findViewById(com.ss.android.R.id.time);
            // One color span and one underline span per holder, applied to each link through
            // CharacterStyle.wrap, since a single span object can cover only one region of a
            // Spanned.
            linkColorSpan = new ForegroundColorSpan(
                    context.getResources()
                            .getColor(com.ss.android.media.R.color.source_icon_color_style_green));
            underlineSpan = new UnderlineSpan();
        }

        protected void bind(FeedbackItem item) {
            this.item = item;

            if (!TextUtils.isEmpty(item.imageUrl)) {
                imageView.setVisibility(View.VISIBLE);
                // The image spans the screen width less 136dp and keeps its aspect ratio: with
                // width 944 and a 600x400 image, height is 400 * 944 / 600 = 629, multiplying
                // first so integer division loses less.
                int outerWidth = (int) (context.getResources().getDisplayMetrics().widthPixels - ViewUtils.dip2Px(context, 136));
                int innerWidth = outerWidth;
                int width = innerWidth;
                int height = this.item.imageHeight * width / this.item.imageWidth;

                imageView.getLayoutParams().width = width;
                imageView.getLayoutParams().height = height;
                imageView.requestLayout();
                GlideImageLoader.loadImage(context, item.imageUrl, imageView, 4, R.drawable.simple_image_holder_listpage,0, false);
            } else {
                imageView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.content)) {
                contentView.setVisibility(View.VISIBLE);
                setContentText(contentView, item.content);
            } else {
                contentView.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind, and they read this.item when tapped.
            imageView.setOnClickListener(onContentClick);
            avatarView.setOnClickListener(onAvatarClick);

            // item.time is in seconds; the long multiplication gives the milliseconds Date
            // expects.
            timeView.setText(dateFormat.format(new Date(item.time * 1000L)));
        }

        protected void setTimeVisible(boolean visible) {
            timeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        private void setContentText(TextView view, String text) {
            boolean hasHttp = text.contains("http://");
            boolean hasHttps = text.contains("https://");
            if (hasHttp || hasHttps) {
                view.setText(linkify(text));
                // LinkMovementMethod is what lets the ClickableSpan receive taps.
                view.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                view.setText(text);
            }
        }

        private SpannableStringBuilder linkify(String text) {
            SpannableStringBuilder linkBuilder = new SpannableStringBuilder();
            linkBuilder.append(text);
            Pattern linkPattern = Pattern.compile("\\(?\\b(http(s)?://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]");
            final Matcher matcher = linkPattern.matcher(text);

            while (matcher.find()) {
                final String url = matcher.group();
                linkBuilder.setSpan(CharacterStyle.wrap(underlineSpan),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                linkBuilder.setSpan(CharacterStyle.wrap(linkColorSpan),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                // Each span captures its own matched text, which is parsed as-is into the URI
                // opened in BrowserActivity with an empty title.
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (context == null) {
                            return;
                        }
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.setData(Uri.parse(url));
                        intent.putExtra("title", "");
                        context.startActivity(intent);
                    }
                };
                linkBuilder.setSpan(span, matcher.start(), matcher.end(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            return linkBuilder;
        }

    }

    public class UserViewHolder extends FeedbackViewHolder {
        public UserViewHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context)
                    .inflate(R.layout.feedback_item_user, parent, false));
        }

        @Override
        protected void bind(FeedbackItem item) {
            super.bind(item);
            // User rows show the item's own avatar with a loading placeholder.
            GlideImageLoader.loadAvatar(context, item.avatarUrl, avatarView,
                    com.ss.android.media.R.drawable.headportrait_loading);
        }
    }

    public class ServerViewHolder extends FeedbackViewHolder {

        public ServerViewHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context)
                    .inflate(R.layout.feedback_item_server, parent, false));
        }

        @Override
        protected void bind(FeedbackItem item) {
            super.bind(item);
            // Server rows, types 1 and 2, always show the same bundled icon.
            avatarView.setImageResource(R.drawable.ic_milevik_feedback);
        }

    }
}
