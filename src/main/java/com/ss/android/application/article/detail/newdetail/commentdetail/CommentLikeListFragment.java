/*
 * Shows a paged list of the users who liked one comment, in a fragment that slides in over a
 * container and can be dragged closed. The arguments bundle carries the comment's ids and counts;
 * onCreate reads it and starts the first 50-item request. Each request runs on a background
 * scheduler and delivers to this fragment as the Observer on the main thread, where showLikes
 * merges the page into the adapter. The adapter asks for the next page as rows near the end are
 * bound, and adds one row for likes not listed by user. Closing pops the back stack entry named by
 * TAG and posts a dismiss event; a flag can turn the exit animation into a zero-length one.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.core.AppUrls;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.like.LikeListPresenter;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.buzz.likes.LikeListException;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.media.R;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.page.SSLabelImageView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.TextViewUtils;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.utils.app.ParamsBuilder;
import com.ss.android.utils.kit.string.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implementing Observer makes the fragment itself the subscriber of every loadLikes call, so each
 * page and each error arrive through onNext and onError.
 */
public class CommentLikeListFragment extends BaseFragment implements View.OnClickListener, CommentRootView.CommentDragListener, LikeListDragWrapper.DragListener, Observer {

    private long groupId;
    private long commentId;
    /**
     * Drives both the plural title and the number shown in the row for likes not listed by user.
     */
    private int likeCount;
    private int unsignLikeCount;
    private boolean userDigg;

    private LikeListDragWrapper dragWrapper;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Set by dismiss(false) so the pop after a drag close plays a zero-duration animation instead
     * of the slide; reset to false in onViewCreated and onResume.
     */
    private boolean suppressAnimation;

    private final LikeAdapter adapter = new LikeAdapter();
    /**
     * Used as the back stack name in show and in dismiss, so popBackStack with
     * POP_BACK_STACK_INCLUSIVE removes exactly the entry that show added.
     */
    private static final String TAG = "com.ss.android.application.article.detail.newdetail.commentdetail.f";
    private Comment comment;

    public CommentLikeListFragment() {
    }

    /**
     * Replaces the container's content with a new instance using slide-in/slide-out animations for
     * both enter and pop, and records it on the back stack under TAG. commitAllowingStateLoss lets
     * the commit go through after state is saved, at the cost that it can be lost on restore.
     */
    public static CommentLikeListFragment show(CommentItem citem, FragmentManager fm,
                                               int container) {

        CommentLikeListFragment f = CommentLikeListFragment.newInstance(citem);
        fm.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                R.anim.slide_in_right, R.anim.slide_out_right).replace(container, f).addToBackStack(TAG).commitAllowingStateLoss();
        return f;
    }

    /**
     * The keys written here must match the ones read back in onCreate; any key left out falls back
     * to the field's default of 0 or false.
     */
    public static CommentLikeListFragment newInstance(CommentItem citem) {
        CommentLikeListFragment f = new CommentLikeListFragment();
        Bundle args = new Bundle();
        args.putLong("group_id", citem.mGroupId);
        args.putLong("comment_id", citem.mId);
        args.putInt("like_count", citem.mDiggCount);
        args.putInt("unsign_like_count", citem.mAnonymousDiggCount);
        args.putBoolean("user_digg", citem.mUserDigg);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getLong("group_id", groupId);
            commentId = args.getLong("comment_id", commentId);
            likeCount = args.getInt("like_count", likeCount);
            unsignLikeCount = args.getInt("unsign_like_count", unsignLikeCount);
            userDigg = args.getBoolean("user_digg", userDigg);
        }

        // Loading starts before any view exists; this is possible because the adapter is a field
        // created with the fragment and just stores merged pages until the RecyclerView attaches.
        loadLikes(0, 50);

        // A placeholder Comment carrying only the comment id; the same instance is posted here as
        // CommentEvent and later in LikeListDismissEvent.
        comment = new Comment(commentId, 0, "", "", "",
                "", 0, 0, 0, 0,
                0, 0, 0,
                0, null, 0, 1);

        EventBus.getDefault().post(new LikeListPresenter.CommentEvent(comment));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.ss.android.article.pagenewark.R.layout.fragment_like_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView titleText = view.findViewById(com.milevik.android.login.phone.R.id.title_text);

        //点赞个数标题格式
        titleText.setText(getResources().getQuantityString(com.ss.android.R.plurals.comment_detail_like_with_param, likeCount, ArticleUtils.formatCount(getContext(), likeCount)));
        view.findViewById(com.ss.android.article.pagenewark.R.id.btn_close).setOnClickListener(this);

        // The inflated root itself must be a LikeListDragWrapper, or this cast throws; it is the
        // view the close button drags.
        dragWrapper = (LikeListDragWrapper) view;

        recyclerView = (RecyclerView) view.findViewById(com.ss.android.article.pagenewark.R.id.comment_list);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The drag listener is set on the view found by the drag_wrapper id, which receives
        // canStartDrag and onDragClosed callbacks.
        LikeListDragWrapper lldw = (LikeListDragWrapper) view.findViewById(com.ss.android.article.pagenewark.R.id.drag_wrapper);
        lldw.setOnDragListener(this);
        suppressAnimation = false;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An anonymous Animation with duration 0 ends at once, so the fragment vanishes without
        // replaying the slide after the user already dragged it away.
        if (suppressAnimation) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent on every resume, so returning to this screen reports the event again.
        ArticleEvents.CommentDiggDetailEvent commentDiggDetailEvent = new ArticleEvents.CommentDiggDetailEvent();
        EventReporter.sendEvent(getContext(), commentDiggDetailEvent);
        suppressAnimation = false;
    }

    /**
     * Each call builds a new Observable whose body runs on the background scheduler. Every failure
     * path emits onError followed by onCompleted: no network gives the no-connection message,
     * while an empty response, an exception from the GET (leaving response null), a message other
     * than "success", or a JSON parse failure all give the server error. Only success emits one
     * CommentDiggList. For example, the first call asks for digg_offset 0 and digg_count 50.
     */
    private void loadLikes(final int offset, final int pageSize) {
        Observable.create(new Observable.OnSubscribe<CommentDiggList>() {
            @Override
            public void call(Subscriber<? super CommentDiggList> subscriber) {
                Context context = getContext();
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    subscriber.onError(new LikeListException(context.getString(com.ss.android.R.string.ss_error_no_connections)));
                    subscriber.onCompleted();
                    return;
                }
                ParamsBuilder params = new ParamsBuilder(AppUrls.COMMENT_DIGG_LIST);
                params.addParam("group_id", groupId);
                params.addParam("comment_id", commentId);
                params.addParam("digg_offset", offset);
                params.addParam("digg_count", pageSize);

                String response = null;
                try {
                    response = HttpClient.getInstance().get(params.build());
                } catch (Exception e) {
                }
                boolean error = TextUtils.isEmpty(response);
                if (!error) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // Any reply whose message field is not exactly "success", including one
                        // with no message field, counts as an error.
                        error = "success".equals(jsonObj.optString("message")) == false;
                        if (!error) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            error = data == null;
                            subscriber.onNext(CommentDiggList.fromJson(data));
                            subscriber.onCompleted();
                        }
                    } catch (JSONException e) {
                        error = true;
                        e.printStackTrace();
                    }
                }
                if (error) {
                    subscriber.onError(new LikeListException(context.getString(com.ss.android.R.string.ss_error_server_error)));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(ThreadPoolUtils.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(CommentLikeListFragment.this);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // LikeListException carries a user-facing string built from resources, so it is toasted;
        // any other throwable is logged to Crashlytics only.
        if (e instanceof LikeListException) {
            ToastUtils.show(e.getMessage(), 0);
        } else {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onNext(Object o) {
        showLikes((CommentDiggList) o);
    }

    /**
     * Pages that arrive after the fragment has been removed are dropped, since the isAdded check
     * fails.
     */
    public void showLikes(CommentDiggList data) {
        if (isAdded()) {
            adapter.setLikeList(data);
        }
    }

    /**
     * The close button does not pop directly; it starts the wrapper's drag so closing reaches
     * dismiss through the same drag path as a swipe.
     */
    @Override
    public void onClick(View v) {
        if (!isAdded()) {
            return;
        }
        dragWrapper.startDrag();
    }

    /**
     * Decides per container whether a drag may begin. For the list container,
     * findFirstCompletelyVisibleItemPosition can return -1 when no row fits fully, which <= 0
     * accepts as long as row 0 is at least partly visible.
     */
    @Override
    public boolean canStartDrag(View dragContainer) {
        int id = dragContainer.getId();
        if (id == com.ss.android.article.pagenewark.R.id.comment_drag_view) {
            // The list can only be dragged while it is scrolled to the top.
            return recyclerView.getChildCount() == 0 || (layoutManager.findFirstCompletelyVisibleItemPosition() <= 0 && layoutManager.findFirstVisibleItemPosition() == 0);
        } else if (id == com.ss.android.article.pagenewark.R.id.drag_view) {
            // User can drag dialog by the header.
            return true;
        }
        return false;
    }

    @Override
    public void onDragClosed(View dragContainer) {
        dismiss(false);
    }

    /**
     * popBackStack is asynchronous, so setting suppressAnimation after the call still takes effect
     * before the exit animation is created. Any exception, such as from a missing FragmentManager,
     * is logged and swallowed, and the event or flag after the failing call is then skipped.
     */
    private void dismiss(boolean useAnimation) {
        try {
            getFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            EventBus.getDefault().post(new LikeListPresenter.LikeListDismissEvent(comment));
            suppressAnimation = !useAnimation;
        } catch (Exception e) {
            Log.e("", "", e);
            Crashlytics.logException(e);
        }

    }

    private class LikeAdapter extends RecyclerView.Adapter {

        /**
         * Accumulates every page through mergeFrom; its cursor is the offset for the next request.
         */
        final CommentDiggList likeList = new CommentDiggList();
        /**
         * Holds the cursor of the last page requested, so rebinding the trigger row does not fire
         * the same request twice.
         */
        private int lastRequestedCount;

        void setLikeList(CommentDiggList data) {
            likeList.mergeFrom(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions inside the loaded user list are type 1; the single extra row after them is
            // type 2.
            return position < likeList.getDiggs().size() ? 1 : 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both view types share one holder layout; only the bind method differs.
            return new LikeViewHolder(parent, getEventParamHelper());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 1 /*Normal*/:
                    final LikeViewHolder vh = (LikeViewHolder) holder;
                    vh.bind(likeList.getDiggs().get(position), position < likeList.getDiggs().size() - 1);
                    break;
                case 2 /*Unsign*/:
                    ((LikeViewHolder) holder).bindUnsignedCount(likeCount - likeList.getDiggs().size());
                    break;
            }
            // Request the next page once the bound item is 20 rows from the end.
            if (likeList.isHasMore()
                    && lastRequestedCount != likeList.getCursor()
                    && getItemCount() - position - 1 == 20) {
                lastRequestedCount = likeList.getCursor();
                loadLikes(likeList.getCursor(), 50);
            }
        }

        /**
         * The extra row appears only after the last page is loaded and fewer users are listed than
         * likeCount.
         */
        @Override
        public int getItemCount() {
            // One extra row for the likes not listed by user once everything is loaded.
            return likeList.getDiggs().size() +
                    (!likeList.isHasMore() && likeList.getDiggs().size() < likeCount ? 1 : 0);
        }
    }

    /**
     * Static holder, so it reaches nothing of the fragment; the event parameters it needs for
     * profile opening are passed in.
     */
    private static class LikeViewHolder extends RecyclerView.ViewHolder {

        Context context;
        final SSLabelImageView avatar;
        final TextView userName;
        ShiningView shiningView;
        LikeItem.LikeUser item;
        EventParams eventParamHelper;

        public LikeViewHolder(ViewGroup parent, EventParams eventParams) {
            super(LayoutInflater.from(parent.getContext()).inflate(com.ss.android.article.pagenewark.R.layout.comm_like_list_item,
                    parent, false));
            context = parent.getContext();
            avatar = itemView.findViewById(com.ss.android.article.pagenewark.R.id.ss_avatar);
            userName = itemView.findViewById(com.ss.android.article.pagenewark.R.id.ss_user);
            shiningView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.shining_view);
            eventParamHelper = eventParams;
        }

        /**
         * A null item returns early and leaves whatever the holder showed before. The verify badge
         * is applied only when the community config enables it, while the shining view is bound in
         * every case.
         */
        void bind(LikeItem.LikeUser item, boolean mayDivide) {
            if (item == null) {
                return;
            }
            this.item = item;
            VectorDrawableCompat placeholder = VectorDrawableCompat.create(avatar.getResources(), com.ss.android.article.pagenewark.R.drawable.vector_pic_face, null);
            GlideImageLoader.loadAvatar(itemView.getContext(), item.avatarUrl, avatar, placeholder);
            userName.setText(item.userName);

            AuthorVerifyInfo authorVerifyInfo = UserTypeUtils.getVerifyInfo(item.authInfo);
            if (CommunityConfig.INSTANCE.isVerifyBadgeEnabled()) {
                com.ss.android.uilib.utils.TextViewUtils.setVerifyBadge(userName, authorVerifyInfo);
            }
            ShiningBinder.bind(shiningView, authorVerifyInfo);
            itemView.setOnClickListener(itemClickListener);
        }

        /**
         * Shows the generic face placeholder and a plural string for the count instead of a user's
         * avatar and name.
         */
        void bindUnsignedCount(int count) {
            VectorDrawableCompat placeholder = VectorDrawableCompat.create(avatar.getResources(), com.ss.android.article.pagenewark.R.drawable.vector_pic_face, null);
            GlideImageLoader.loadDrawable(avatar.getContext(), placeholder, avatar);
            userName.setText(userName.getResources().getQuantityString(com.ss.android.R.plurals.unsigned_like_count_with_param, count,
                    ArticleUtils.formatCount(userName.getContext(), count)));
        }

        /**
         * Reads the holder's item field at click time, so it opens whichever user was bound last.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(item);
            }
        };

        private void openProfile(LikeItem.LikeUser item) {
            Context context = this.context;

            // The profile entry position comes from the page's event parameters and falls back to
            // "detail" when absent or empty.
            String enterCategoryName = eventParamHelper.getStringOr("enter_profile_position", "");
            if (StringUtils.isEmpty(enterCategoryName)) {
                enterCategoryName = "detail";
            }
            MyProfileChecker.getInstance().openProfile(context, item.userId, item.avatarUrl, item.userName, "comment_detail_page_likes", enterCategoryName, eventParamHelper);
        }
    }
}
