/*
 * Shows a full-screen, swipeable, zoomable viewer for a list of images, and can open with an
 * animation that grows a locally cached bitmap from a rectangle on screen into place. A caller
 * builds it with newInstance, which puts the images and start index in the arguments, and then
 * calls show3 or showInContainer, which sets the transition inputs and adds the fragment to a
 * container. onCreate, onCreateView and onStart then move transitionState through waiting for the
 * bitmap, ready, animating and done, while setChromeVisible swaps between the transition image and
 * the pager. ImagePagerAdapter binds each page to an ImageItemHolder, loads it through
 * GlideImageLoader and reuses page views; download progress arrives through updateProgress and is
 * matched to pages by key in handleMsg. Share, save, drag and tap actions go to ViewerListener,
 * ImageSaver or dismiss, which posts the FullscreenEvent that pairs with the one posted on
 * creation.
 */
package com.ss.android.application.article.largeimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.cache.ImageSaver;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.FullscreenEvent;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageViewTouch;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.ShareIconBinder;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.buzz.account.AccountHolder;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.listener.ProgressListener;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.ImageViewTouchViewPager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as its own TransitionAnimator listener so onTransitionEnd runs when the enter animation
 * finishes, as the MessageHandler2 callback that applies progress messages, and as a
 * ProgressListener keyed by image key strings.
 */
public class LargeImageFragment extends BaseFragment implements TransitionAnimator.TransitionListener, MessageHandler2.MessageCallback, ProgressListener<String> {
    public static final String LOG_TAG = "d";
    /**
     * Created with this fragment as its callback; updateProgress sends through it and handleMsg
     * receives.
     */
    private final MessageHandler2 messageHandler = new MessageHandler2(this);
    /**
     * Starts empty, and onCreate never leaves it null, so the adapter and the page counts always
     * see an array.
     */
    private ImageInfo[] imageInfos = new ImageInfo[0];
    /**
     * Start page taken from the arguments; it stays -1 until onCreate reads them.
     */
    private int currentIndex = -1;
    /**
     * Page that was shown before the latest onPageSelected; -1 means none yet, which skips the
     * zoom reset.
     */
    private int lastPosition = -1;
    private ImageViewTouchViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private TextView pageNumberView;
    private LargeImageRootRelativeLayout rootLayout;
    private ImageView sharePicView;
    private View saveButton;
    private View backgroundView;
    private View bottomShareBar;
    private LinearLayout shareContainer;
    /**
     * Set by showInContainer before the fragment is added; read by setChromeVisible and
     * onTransitionEnd.
     */
    private boolean showPageNumber;
    private boolean showBottomBar;

    private ImageSaver imageSaver;
    private ViewerListener listener;
    private BatchActionHelper batchActionHelper;
    private ArticleShareHelper shareHelper;

    // 转场动画
    TransitionAnimator transitionAnimator;
    /**
     * Path of the image to animate from. showInContainer sets it only when GlideImageLoader has a
     * cached file for it, and otherwise sets it to null. It is a plain field and not an argument,
     * so it must be set before onCreate runs; this is why showInContainer assigns it before
     * committing.
     */
    private String localImagePath;

    /**
     * Where the image starts, in screen coordinates, as runEnterAnimation converts it; it is null
     * whenever localImagePath is null.
     */
    private Rect sourceRect;
    /**
     * Bitmap loaded from localImagePath and used as the transition image; onStop and a load
     * failure drop it.
     */
    private Drawable placeholderDrawable;
    private SSImageView transitionView;

    // 0: no transition, 1: waiting for bitmap, 2: bitmap ready, 3: ready to animate, 4: animating, 5: done
    private int transitionState = 0;
    /**
     * Share actions shown as icons; onCreateView refreshes them and only the first three are
     * drawn.
     */
    List<DetailActionData> shareChannels;

    /**
     * Returns true and dismisses when the fragment in the shared large-image container is a
     * LargeImageFragment. It returns false for an empty container or any other fragment.
     */
    public static boolean dismissIfShown(FragmentManager fm) {
        Class clazz = LargeImageFragment.class;
        Fragment fragment = fm.findFragmentById(com.ss.android.article.pagenewark.R.id.large_image_container);
        if(clazz.isInstance(fragment)) {
            ((LargeImageFragment)fragment).dismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only larges reaches the arguments. With null or empty larges the fragment gets no arguments
     * at all, so onCreate removes it again at once.
     */
    public static LargeImageFragment newInstance(List<ImageInfo> larges, List<ImageInfo> origins, int currentIndex) {
        LargeImageFragment fragment = new LargeImageFragment();
        if(larges == null || larges.size() == 0) {
            return fragment;
        }
        Bundle args = new Bundle();
        ImageInfo[] infos = new ImageInfo[larges.size()];
        larges.toArray(infos);
        args.putParcelableArray("image_info_array", infos);
        args.putInt("current_index", currentIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ViewerListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the fragment in the default large-image container, which showInContainer creates when
     * it is missing.
     */
    public void show3(Activity activity, FragmentManager fm, String localImagePath, Rect sourceRect, boolean showPageNumber, boolean showBottomBar) {
        this.showInContainer(activity, fm, com.ss.android.article.pagenewark.R.id.large_image_container, localImagePath, sourceRect, showPageNumber, showBottomBar);
    }

    /**
     * Does nothing if the activity is missing or finishing. For the default container, the
     * activity's support fragment manager replaces the given one, and a full-screen FrameLayout
     * with that id is added to the content view when it is absent. When a cached file exists, the
     * transaction's enter animation stays 0 because the transition will animate instead. Otherwise
     * a fade-in is used and the transition inputs are cleared.
     */
    public void showInContainer(Activity activity, FragmentManager fm, int container, String localImagePath, Rect sourceRect, boolean showPageNumber, boolean showBottomBar) {
        if(activity != null && !activity.isFinishing() && fm != null) {
            int enterAnim = 0;
            if(com.ss.android.article.pagenewark.R.id.large_image_container == container) {
                if(activity instanceof FragmentActivity) {
                    fm = ((FragmentActivity)activity).getSupportFragmentManager();
                }

                // Returns silently if the activity has no content view to host the container.
                ViewGroup contentView = (ViewGroup)activity.findViewById(android.R.id.content);
                if(contentView == null) {
                    return;
                }

                ViewGroup containerView = (ViewGroup)contentView.findViewById(container);
                if(containerView == null) {
                    containerView = new FrameLayout(contentView.getContext());
                    containerView.setId(container);
                    containerView.setFitsSystemWindows(false);
                    contentView.addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            this.showPageNumber = showPageNumber;
            this.showBottomBar = showBottomBar;
            if(!TextUtils.isEmpty(localImagePath)) {
                File imageFile = GlideImageLoader.getCachedFile(activity, localImagePath);
                if(imageFile != null && imageFile.isFile()) {
                    this.localImagePath = localImagePath;
                    this.sourceRect = sourceRect;
                } else {
                    enterAnim = android.R.anim.fade_in;
                    this.localImagePath = null;
                    this.sourceRect = null;
                }
            } else {
                enterAnim = android.R.anim.fade_in;
                this.localImagePath = null;
                this.sourceRect = null;
            }

            // replace drops any fragment already in the container. commitAllowingStateLoss lets
            // this run even after the activity's state was saved.
            fm.beginTransaction().setCustomAnimations(enterAnim, android.R.anim.fade_out).replace(container, this, this.getClass().getName()).commitAllowingStateLoss();
        }
    }

    /**
     * Acts only while the fragment is added, so repeated calls are harmless. It posts
     * FullscreenEvent(false) to pair with the true posted in onCreate, and clears the listener so
     * no share callbacks reach the caller after removal.
     */
    public void dismiss() {
        if(this.isAdded()) {
            this.getFragmentManager().beginTransaction().setCustomAnimations(0, android.R.anim.fade_out).remove(this).commitAllowingStateLoss();
            EventBus.getDefault().post(new FullscreenEvent(false));
            this.listener = null;
        }
    }

    /**
     * Sets transitionState from whether showInContainer kept a local image path: 0 means no
     * animation, and 1 means wait for the bitmap that onCreateView loads.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment itself receives the end of the transition through onTransitionEnd.
        transitionAnimator = new TransitionAnimator(0L, 300L, this);
        Bundle args = this.getArguments();
        // Missing arguments mean newInstance got no images, so the fragment removes itself without
        // animation.
        if(args == null) {
            this.getFragmentManager().beginTransaction().setCustomAnimations(0, 0).remove(this).commitAllowingStateLoss();
        } else {
            batchActionHelper = new BatchActionHelper(this.getContext(), AppData.getInstance());
            // The host activity must be an AbsActivity for this cast to succeed.
            shareHelper = new ArticleShareHelper((AbsActivity) getActivity(), eventParamHelper, batchActionHelper, 204);
            Parcelable[] infoArray = args.getParcelableArray("image_info_array");
            // If the stored array is not an ImageInfo[] at runtime, the viewer falls back to an
            // empty list instead of failing on the cast.
            if(ImageInfo[].class.isInstance(infoArray)) {
                this.imageInfos = (ImageInfo[])infoArray;
            } else {
                this.imageInfos = null;
            }

            if(this.imageInfos == null) {
                this.imageInfos = new ImageInfo[0];
            }

            // This index is not range-checked here; updatePageNumber shows empty text when it lies
            // outside the list.
            this.currentIndex = args.getInt("current_index");
            this.imageSaver = new ImageSaver(this.getContext(), false);
            if(TextUtils.isEmpty(this.localImagePath)) {
                this.transitionState = 0;
                EventBus.getDefault().post(new FullscreenEvent(true));
                return;
            } else {
                this.transitionState = 1;
            }
        }

        // Reached only when arguments were missing or a local image path is set. With arguments
        // and no local path, onCreate posts the event before returning.
        EventBus.getDefault().post(new FullscreenEvent(true));
    }

    /**
     * Inflates the viewer, wires the pager, share icons, buttons and drag-to-dismiss, and starts
     * loading the transition bitmap. The page listener is added after setCurrentItem, so the
     * initial selection does not reach onPageChanged.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.ss.android.article.pagenewark.R.layout.full_image_dlg, container, false);
        this.rootLayout = (LargeImageRootRelativeLayout)view.findViewById(com.ss.android.article.pagenewark.R.id.full_image_root);
        this.saveButton = view.findViewById(com.ss.android.article.pagenewark.R.id.save_textview);
        this.pageNumberView = (TextView)view.findViewById(com.ss.android.article.pagenewark.R.id.page_number);
        this.viewPager = (ImageViewTouchViewPager)view.findViewById(com.ss.android.article.pagenewark.R.id.image_pager);
        this.sharePicView = (ImageView)view.findViewById(com.ss.android.article.pagenewark.R.id.share_pic);
        this.shareContainer = (LinearLayout)view.findViewById(com.ss.android.article.pagenewark.R.id.share_container);
        this.bottomShareBar = view.findViewById(com.ss.android.article.pagenewark.R.id.bottom_share_bar_container);
        this.pagerAdapter = new ImagePagerAdapter(this.getContext());
        this.pagerAdapter.setImages(this.imageInfos);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(this.currentIndex, false);
        this.updatePageNumber(this.currentIndex);
        refreshShareItems();
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                LargeImageFragment.this.onPageChanged(position);
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LargeImageFragment.this.saveCurrentImage();
            }
        });
        this.sharePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (listener != null) {
                   listener.onShareClick();
               }
            }
        });
        this.backgroundView = view.findViewById(com.ss.android.article.pagenewark.R.id.bg_view);
        this.transitionView = (SSImageView)view.findViewById(com.ss.android.article.pagenewark.R.id.transition_view);
        // placeholderDrawable is usually still null at this point; runEnterAnimation sets the
        // transition image later.
        this.transitionView.setImageDrawable(this.placeholderDrawable);
        // rootLayout already has this declared type, so the check only guards against the view
        // being missing from the layout.
        if(this.rootLayout instanceof LargeImageRootRelativeLayout) {
            this.rootLayout.setDraggableLargeImageHelper(new DraggableLargeImageHelper(this.rootLayout));
            this.rootLayout.setContentViewId(this.viewPager.getId());
            this.rootLayout.setBgViewId(this.backgroundView.getId());
            DraggableLargeImageHelper.OnDragListener dragListener = new DraggableLargeImageHelper.OnDragListener() {
                public void onDragProgress(float progress) {
                    LargeImageFragment.this.isAdded();
                }

                // A drag past the dismiss point closes the viewer the same way a tap on the image
                // does.
                public void onDragDismissed() {
                    if(LargeImageFragment.this.isAdded()) {
                        LargeImageFragment.this.dismiss();
                        LargeImageFragment.this.listener = null;
                    }

                }

                public void onDragReturned() {
                }
            };
            this.rootLayout.setOnDragListener(dragListener);
        }

        // Skips the bitmap load when the host activity is already destroyed. isDestroyed exists
        // only from API 17, so older versions always load.
        if(this.getContext() instanceof Activity && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !((Activity)this.getContext()).isDestroyed())) {
            // The result is delivered on the main thread, because the callbacks change views and
            // transitionState.
            GlideImageLoader.loadBitmap(this.getContext(), this.localImagePath, false).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                public void onCompleted() {
                }

                // Without a bitmap there is nothing to animate, so this hides the transition view,
                // shows the pager and marks a pending transition as done.
                public void onError(Throwable throwable) {
                    LargeImageFragment.this.placeholderDrawable = null;
                    if(LargeImageFragment.this.transitionView != null) {
                        LargeImageFragment.this.transitionView.setImageDrawable(null);
                        LargeImageFragment.this.transitionView.setVisibility(View.INVISIBLE);
                        LargeImageFragment.this.setChromeVisible(true);
                        if(LargeImageFragment.this.transitionState != 0) {
                            LargeImageFragment.this.transitionState = 5;
                        }
                    }

                }

                public void onNext(Object o) {
                    this.onBitmap((Bitmap)o);
                }

                // If the fragment has lost its context, the animation is skipped and the pager is
                // shown. Otherwise the bitmap is stored and marked ready (2); the animation starts
                // now only if the fragment is already resumed, and if not, onStart picks up state
                // 2. Exceptions are logged, so a failure here never escapes the subscriber.
                private void onBitmap(Bitmap bitmap) {
                    try {
                        Context context = LargeImageFragment.this.getContext();
                        if(context == null) {
                            LargeImageFragment.this.transitionState = 5;
                            LargeImageFragment.this.setChromeVisible(true);
                        } else {
                            LargeImageFragment.this.placeholderDrawable = new BitmapDrawable(context.getResources(), bitmap);
                            LargeImageFragment.this.transitionState = 2;
                            if(LargeImageFragment.this.isResumed()) {
                                LargeImageFragment.this.transitionState = 3;
                                LargeImageFragment.this.startEnterTransition();
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(LargeImageFragment.LOG_TAG, "", e);
                    }

                }
            });
        }

        return view;
    }

    /**
     * Rebuilds the share row from the channels ShareProvider keeps for these action names, with at
     * most three icons.
     */
    private void refreshShareItems() {
        shareContainer.removeAllViews();
        shareChannels = ShareProvider.getInstance().filterActions(Article.createShareProvider(null, "facebook_story", "whatsapp_apk", "xender"));
        if (shareChannels != null) {
            final LayoutInflater inflater = LayoutInflater.from(BaseApplication.getInstance2());
            for (int i = 0; i < shareChannels.size() && i < 3; i++) {
                final DetailActionData data = shareChannels.get(i);
                IconFontImageView item = (IconFontImageView) inflater.inflate(com.ss.android.article.pagenewark.R.layout.picture_share_item, shareContainer, false);
                ShareIconBinder.bindIconFont(item, data, 14);
                // data is final for each pass of the loop, so each icon reports its own channel.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onChannelShare(data, EventHelper.ShareTargets.DETAIL_IMAGE_IMMERSIVE_BUTTON);
                        }
                    }
                });
                shareContainer.addView(item);
            }
        }
    }

    /**
     * With no transition, the background and chrome show at once. Otherwise the pager stays hidden
     * behind the transition view, and a bitmap that arrived before the fragment started (state 2)
     * starts its animation here.
     */
    public void onStart() {
        super.onStart();
        if(this.transitionState == 0) {
            this.backgroundView.setVisibility(View.VISIBLE);
            this.setChromeVisible(true);
        } else {
            this.setChromeVisible(false);
            this.backgroundView.setVisibility(View.INVISIBLE);
            if(this.transitionState == 2) {
                this.transitionState = 3;
                this.startEnterTransition();
            }
        }

    }

    /**
     * Resets the state to 0 and drops the bitmap, so a later onStart shows the pager directly
     * instead of replaying the transition.
     */
    public void onStop() {
        super.onStop();
        this.transitionView.clearAnimation();
        this.transitionView.setImageDrawable(null);
        this.placeholderDrawable = null;
        this.transitionState = 0;
    }

    /**
     * Tells other components that the viewer went away, whichever path removed it.
     */
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().post(new DetachEvent());
    }

    /**
     * Updates the page label and resets the zoom of the page just left. That page is found among
     * the pager's current children by ImageInfo identity.
     */
    private void onPageChanged(int position) {
        if(this.viewPager != null) {
            this.updatePageNumber(position);
            int oldIndex = this.lastPosition;
            this.lastPosition = position;
            // Guards against the first change, when lastPosition is -1, and against a stale index
            // after the item list shrank.
            if(oldIndex >= 0 && oldIndex < this.pagerAdapter.getCount()) {
                ImageInfo oldInfo = this.pagerAdapter.getItem(oldIndex);
                ImageInfo newInfo = this.pagerAdapter.getItem(position);
                if(oldInfo != null && newInfo != null) {
                    // Only pages still attached to the pager are searched, and a page with no
                    // drawable yet is not reset.
                    int pageCount = this.viewPager.getChildCount();
                    ImageItemHolder oldHolder = null;

                    for(int i = 0; i < pageCount; ++i) {
                        View child = this.viewPager.getChildAt(i);
                        Object tag = child.getTag();
                        ImageItemHolder holder;
                        if(tag instanceof ImageItemHolder) {
                            holder = (ImageItemHolder)tag;
                        } else {
                            holder = null;
                        }

                        if(holder != null) {
                            if(holder.imageInfo == oldInfo) {
                                oldHolder = holder;
                            }
                        }
                    }

                    // reset the zoom of the page that was left
                    if(oldHolder != null && oldHolder.imageView.getDrawable() != null) {
                        oldHolder.imageView.zoomTo(1.0F, 300.0F);
                    }

                }
            }
        }
    }

    /**
     * Shows a one-based label: position 0 of 5 gives "1/5". An empty list or an out-of-range
     * position, such as the default -1, gives empty text.
     */
    private void updatePageNumber(int position) {
        if(this.pagerAdapter != null && this.pageNumberView != null) {
            int count = this.pagerAdapter.getCount();
            position += 1;
            String text;
            if(position <= 0 || position > count || count <= 0) {
                text = "";
            } else {
                text = position + "/" + count;
            }

            this.pageNumberView.setText(text);
        }
    }

    /**
     * Runs the save through AccountHolder.BuzzActions.runAction with the "favourite" action. The
     * page is read when the callback runs, and a position with no item saves nothing.
     */
    private void saveCurrentImage() {
        if(this.viewPager != null) {
            AccountHolder.BuzzActions.runAction((AppCompatActivity)this.getActivity(), "favourite", new Function0() {
                public Object invoke() {
                    return this.handleFavourite();
                }

                public Unit handleFavourite() {
                    int position = LargeImageFragment.this.viewPager.getCurrentItem();
                    ImageInfo item = LargeImageFragment.this.pagerAdapter.getItem(position);
                    if(item == null) {
                        return Unit.INSTANCE;
                    } else {
                        // Downloads the image by its URL rather than from the drawable already
                        // shown.
                        LargeImageFragment.this.imageSaver.downloadImage(LargeImageFragment.this.getActivity(), ImageInfo.getUrlFromImageInfo(item, false), null);
                        return Unit.INSTANCE;
                    }
                }
            });
        }

    }

    /**
     * Packs the progress into arg1 and the key into obj of message 257 for handleMsg to apply.
     */
    public void updateProgress(int progress, String key) {
        Message msg = this.messageHandler.obtainMessage(257);
        msg.arg1 = progress;
        msg.obj = key;
        this.messageHandler.sendMessage(msg);
    }

    /**
     * Applies message 257 to every attached page whose key matches. Progress is clamped to 0..99,
     * so a page never shows 100%; onImageLoaded hides the indicator once loading ends. Nothing
     * happens without a string key or once the fragment is no longer added.
     */
    public void handleMsg(Message msg) {
        if(msg.what == 257 && this.viewPager != null && this.pagerAdapter != null) {
            int progress = msg.arg1;
            String key = null;
            if(msg.obj instanceof String) {
                key = (String)msg.obj;
            }

            if(key == null) {
                return;
            }

            if(!this.isAdded()) {
                return;
            }

            if(progress < 0) {
                progress = 0;
            }

            if(progress >= 100) {
                progress = 99;
            }

            // Several attached pages can share a key, and each of them is updated.
            int count = this.viewPager.getChildCount();

            for(int i = 0; i < count; ++i) {
                View child = this.viewPager.getChildAt(i);
                Object tag = child.getTag();
                ImageItemHolder holder;
                if(tag instanceof ImageItemHolder) {
                    holder = (ImageItemHolder)tag;
                } else {
                    holder = null;
                }

                if(holder != null && key.equals(holder.key)) {
                    holder.progressView.setProgress(progress);
                    holder.progressText.setText(progress + "%");
                }
            }

        }
    }

    /**
     * The retry button calls this to start the page's load again.
     */
    private void loadItem(ImageItemHolder holder) {
        if(this.pagerAdapter != null) {
            this.pagerAdapter.loadImage(holder);
        }

    }

    /**
     * Switches between the transition image (false) and the pager with its page label (true). The
     * bottom bar follows showBottomBar in both cases, and any running animation on the transition
     * view is cleared either way.
     */
    private void setChromeVisible(boolean chromeVisible) {
        if(chromeVisible) {
            this.transitionView.clearAnimation();
            this.transitionView.setVisibility(View.INVISIBLE);
            this.viewPager.setVisibility(View.VISIBLE);
            this.pageNumberView.setVisibility(this.showPageNumber ? View.VISIBLE : View.INVISIBLE);
            this.bottomShareBar.setVisibility(showBottomBar ? View.VISIBLE : View.INVISIBLE);
        } else {
            this.transitionView.clearAnimation();
            this.transitionView.setVisibility(View.VISIBLE);
            this.viewPager.setVisibility(View.INVISIBLE);
            this.pageNumberView.setVisibility(View.INVISIBLE);
            this.bottomShareBar.setVisibility(showBottomBar ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Acts only in state 3. When there is no usable source rect or bitmap, it shows the pager and
     * marks the transition done (5). If the root has not been laid out yet, the animation waits
     * for the first global layout and removes the listener so it runs once; the older removal
     * method is used before API 16.
     */
    private void startEnterTransition() {
        if(this.transitionState == 3) {
            if(this.sourceRect == null || this.sourceRect.width() <= 0 || this.sourceRect.height() <= 0 || this.placeholderDrawable == null) {
                this.backgroundView.setVisibility(View.VISIBLE);
                this.setChromeVisible(true);
                this.transitionState = 5;
                return;
            }

            // wait for the first layout before measuring the target
            if(this.rootLayout.getWidth() <= 0) {
                this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            LargeImageFragment.this.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            LargeImageFragment.this.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        LargeImageFragment.this.runEnterAnimation();
                    }
                });
            } else {
                this.runEnterAnimation();
            }

        }
    }

    /**
     * Checks the inputs again because they can change while waiting for layout. It then animates
     * the transition view from sourceRect to a full-width, vertically centred place while fading
     * the background in. Both views use hardware layers during the animation, and onTransitionEnd
     * removes them.
     */
    private void runEnterAnimation() {
        if(this.sourceRect == null || this.sourceRect.width() <= 0 || this.sourceRect.height() <= 0 || this.placeholderDrawable == null) {
            this.backgroundView.setVisibility(View.VISIBLE);
            this.setChromeVisible(true);
            this.transitionState = 5;
            return;
        }

        this.transitionState = 4;
        Logger.debug(LOG_TAG, "animateTransition: " + Thread.currentThread());
        this.backgroundView.setVisibility(View.VISIBLE);
        this.setChromeVisible(false);
        Rect fromRect = new Rect(this.sourceRect);
        View parentView = (View)this.transitionView.getParent();
        int[] loc = new int[2];
        parentView.getLocationOnScreen(loc);
        // Converts the source rect from screen coordinates to coordinates within the transition
        // view's parent.
        fromRect.offset(-loc[0], -loc[1]);
        // width the image will have once fitted into the parent
        float imageViewWidth;
        // With a 1080x1920 parent: a 2000x1000 image takes the first branch and gets 1080, a
        // 500x3000 image gets 500*1920/3000 = 320, a 2160x3840 image has both ratios at 0.5 and
        // gets 1080, and a 600x800 image fits and keeps 600.
        if(this.placeholderDrawable.getIntrinsicWidth() > parentView.getWidth() && this.placeholderDrawable.getIntrinsicHeight() <= parentView.getHeight()) {
            imageViewWidth = (float)parentView.getWidth();
        } else if(this.placeholderDrawable.getIntrinsicWidth() <= parentView.getWidth() && this.placeholderDrawable.getIntrinsicHeight() > parentView.getHeight()) {
            imageViewWidth = (float)this.placeholderDrawable.getIntrinsicWidth() * parentView.getHeight() / this.placeholderDrawable.getIntrinsicHeight();
        } else if(this.placeholderDrawable.getIntrinsicWidth() > parentView.getWidth() && this.placeholderDrawable.getIntrinsicHeight() > parentView.getHeight()) {
            float widthRatio = (float)parentView.getWidth() / (float)this.placeholderDrawable.getIntrinsicWidth();
            float heightRatio = (float)parentView.getHeight() / (float)this.placeholderDrawable.getIntrinsicHeight();
            if(widthRatio > heightRatio) {
                imageViewWidth = (float)this.placeholderDrawable.getIntrinsicWidth() * parentView.getHeight() / this.placeholderDrawable.getIntrinsicHeight();
            } else {
                imageViewWidth = (float)parentView.getWidth();
            }
        } else {
            imageViewWidth = (float)this.placeholderDrawable.getIntrinsicWidth();
        }

        float fromLeft = (float)fromRect.left;
        float fromTop = (float)fromRect.top;
        // startScale makes the fitted image as wide as the source rect; a 360-wide source with a
        // fitted width of 1080 gives 1/3.
        float startScale = (float)fromRect.width() / imageViewWidth;
        // endScaleX first holds the height the source rect would have at full parent width, and
        // endScaleY is derived from it as the top offset that centres it; only after that is
        // endScaleX set to the final scale. For example, a 360x240 source in a 1080x1920 parent
        // gives 720, so endScaleY is (1920-720)/2 = 600, and endScaleX ends as
        // 1080/imageViewWidth.
        float endScaleX = (float)fromRect.height();
        endScaleX = endScaleX * parentView.getWidth() / (float)fromRect.width();
        float endScaleY = (parentView.getHeight() - endScaleX) / 2.0F;
        endScaleX = (float)parentView.getWidth() / imageViewWidth;
        this.transitionView.setImageDrawable(this.placeholderDrawable);
        this.transitionView.setLayerType(View.LAYER_TYPE_HARDWARE, (Paint)null);
        this.backgroundView.setLayerType(View.LAYER_TYPE_HARDWARE, (Paint)null);
        AnimationSet set = this.transitionAnimator.createTransitionAnimation(startScale, endScaleX, fromLeft, 0.0F, fromTop, endScaleY);
        Animation bgAnim = this.transitionAnimator.createAlphaAnimation(0.0F, 1.0F);
        this.transitionView.clearAnimation();
        this.transitionView.startAnimation(set);
        this.backgroundView.clearAnimation();
        this.backgroundView.startAnimation(bgAnim);
    }

    /**
     * Called by TransitionAnimator when the enter animation ends. The view changes are posted to
     * the transition view's queue rather than applied inside the callback. They drop the hardware
     * layers and show the pager and page label in place of the transition view.
     */
    public void onTransitionEnd() {
        this.transitionView.post(new Runnable() {
            public void run() {
                LargeImageFragment.this.transitionView.setLayerType(View.LAYER_TYPE_NONE, (Paint)null);
                LargeImageFragment.this.backgroundView.setLayerType(View.LAYER_TYPE_NONE, (Paint)null);
                LargeImageFragment.this.transitionView.setVisibility(View.INVISIBLE);
                LargeImageFragment.this.viewPager.setVisibility(View.VISIBLE);
                LargeImageFragment.this.pageNumberView.setVisibility(LargeImageFragment.this.showPageNumber ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Calls setEnabled only when the state differs, and ignores a null view.
     */
    private void setViewEnabled(View view, boolean enabled) {
        if(view != null && view.isEnabled() != enabled) {
            view.setEnabled(enabled);
        }

    }

    /**
     * Marker event posted from onDetach; it carries no data.
     */
    public static class DetachEvent {
        public DetachEvent() {
        }
    }

    /**
     * Pager adapter over a copy of the image list. Page views are reused from recycledViews, each
     * is tagged with its ImageItemHolder, and bindPage rebinds them to a new position.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Used last-in first-out: destroyItem adds to the front and instantiateItem takes from the
         * front.
         */
        final LinkedList<View> recycledViews = new LinkedList();
        final List<ImageInfo> items = new ArrayList();
        LayoutInflater inflater;

        public ImagePagerAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Copies the array into items; a null array leaves the list empty.
         */
        void setImages(ImageInfo[] imageInfos) {
            this.items.clear();
            if(imageInfos != null) {
                Collections.addAll(this.items, imageInfos);
            }

            this.notifyDataSetChanged();
        }

        /**
         * Returns null for positions outside the list, which callers treat as no image.
         */
        public ImageInfo getItem(int position) {
            return position >= 0 && position < this.items.size()?this.items.get(position):null;
        }

        public int getCount() {
            return this.items.size();
        }

        /**
         * With no items, every existing page is reported as gone so the pager removes it;
         * otherwise the default PagerAdapter answer applies.
         */
        public int getItemPosition(Object object) {
            return this.items.isEmpty()?POSITION_NONE:super.getItemPosition(object);
        }

        /**
         * The page view itself is the key object, and isViewFromObject relies on that.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = null;
            if(this.recycledViews.size() > 0) {
                convertView = this.recycledViews.removeFirst();
            }

            convertView = this.bindPage(position, convertView, container);
            container.addView(convertView);
            return convertView;
        }

        /**
         * Keeps the view for reuse and clears its holder, so a late load result cannot be matched
         * to the old image.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object == null) {
                return;
            }

            View view = (View)object;
            container.removeView(view);
            this.recycledViews.addFirst(view);
            this.recycleView(view);
        }

        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Creates a page and its holder on first use, or reuses the holder stored in the view's
         * tag. The holder's key comes from the image's mKey through ImageSaver so progress
         * messages can find the page; an image without mKey gets a null key, and handleMsg never
         * updates it.
         */
        private View bindPage(int position, View convertView, ViewGroup container) {
            ImageItemHolder imageHolder;
            if(convertView == null) {
                imageHolder = LargeImageFragment.this.new ImageItemHolder();
                convertView = this.inflater.inflate(com.ss.android.article.pagenewark.R.layout.full_image_page, container, false);
                imageHolder.bindViews(convertView, true);
                convertView.setTag(imageHolder);
            } else {
                imageHolder = (ImageItemHolder)convertView.getTag();
            }

            // position is not range-checked here; the pager only asks for positions below
            // getCount.
            ImageInfo imageInfo = this.items.get(position);
            imageHolder.loaded = false;
            imageHolder.imageInfo = imageInfo;
            imageHolder.key = null;
            if(imageInfo.mKey != null) {
                imageHolder.key = LargeImageFragment.this.imageSaver.getDatFileName(imageInfo.mKey);
            }

            this.loadImage(imageHolder);
            return convertView;
        }

        /**
         * Clears imageInfo and key and empties the image view. Views without an ImageItemHolder
         * tag are left alone.
         */
        void recycleView(View view) {
            if(view == null) {
                return;
            }

            Object tag = view.getTag();
            ImageItemHolder holder;
            if(tag instanceof ImageItemHolder) {
                holder = (ImageItemHolder)tag;
            } else {
                holder = null;
            }

            if(holder == null) {
                return;
            }

            holder.imageInfo = null;
            holder.key = null;
            holder.imageView.clear();
        }

        void loadImage(ImageItemHolder holder) {
            // The image view stays hidden (but laid out, so that the loader can size it) and saving
            // stays disabled until the load callback reports a result.
            holder.imageView.setVisibility(View.INVISIBLE);
            // Shows progress and starts a Glide load when the image has a remote or local URI.
            // Otherwise only the progress view is hidden, and the image stays invisible.
            if(holder.imageInfo != null && (holder.imageInfo.mUri != null || holder.imageInfo.mLocalUri != null)) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(0);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText("");
                holder.retryView.setVisibility(View.GONE);
                LargeImageFragment.this.setViewEnabled(LargeImageFragment.this.saveButton, false);
                // The URL is kept so the callback can compare it with the holder's image when it
                // fires.
                final String url = ImageInfo.getUrlFromImageInfo(holder.imageInfo, false);
                GlideImageLoader.loadImage(BaseApplication.getInstance2(), url, holder.imageView, new GlideImageLoader.GlideLoadCallback() {
                    public void onSizeReady(int width, int height) {
                        // ignore results for a page that was rebound to another image
                        if(url.equals(ImageInfo.getUrlFromImageInfo(holder.imageInfo, false))) {
                            ImagePagerAdapter.this.onImageLoaded(holder, true);
                            Logger.debug(LargeImageFragment.LOG_TAG, "onAfterLoad");
                            // After a successful load, the save button stays visible only for
                            // images without a local URI.
                            ViewUtils.setVisibility(LargeImageFragment.this.saveButton, TextUtils.isEmpty(holder.imageInfo.mLocalUri)?View.VISIBLE:View.INVISIBLE);
                        }

                    }

                    public void onLoadFailed() {
                        ImagePagerAdapter.this.onImageLoaded(holder, false);
                        Logger.debug(LargeImageFragment.LOG_TAG, "onImageLoaded");
                    }
                });
            } else {
                holder.progressView.setVisibility(View.GONE);
            }

        }

        /**
         * Ends the loading state of one page. On failure it hides the image and the save button,
         * disables saving, and shows the retry view and a toast. On success it shows the image and
         * enables saving. Nothing happens once the fragment is no longer added.
         */
        void onImageLoaded(ImageItemHolder holder, boolean succeeded) {
            if(holder != null && LargeImageFragment.this.isAdded()) {
                holder.progressView.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                if(!succeeded) {
                    ViewUtils.setVisibility(LargeImageFragment.this.saveButton, View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    LargeImageFragment.this.setViewEnabled(LargeImageFragment.this.saveButton, false);
                    ViewUtils.setVisibility(holder.retryView, View.VISIBLE);
                    Toast.makeText(LargeImageFragment.this.getContext(), com.ss.android.R.string.image_loaded_failure, Toast.LENGTH_SHORT).show();
                } else {
                    ViewUtils.setVisibility(LargeImageFragment.this.saveButton, View.VISIBLE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    LargeImageFragment.this.setViewEnabled(LargeImageFragment.this.saveButton, true);
                }
            }

        }
    }

    /**
     * Views and state of one pager page, stored as the page view's tag; imageInfo and key change
     * each time the page is rebound.
     */
    private class ImageItemHolder {
        ImageInfo imageInfo;
        SSImageView gifView;
        ImageViewTouch imageView;
        TextView progressText;
        CircularProgressView progressView;
        View retryView;
        /**
         * Reset to false on every bind.
         */
        boolean loaded = false;
        /**
         * File name from ImageSaver.getDatFileName for the image's mKey, compared with the keys of
         * progress messages.
         */
        String key;

        /**
         * Looks up the page's child views and sets their fixed behaviour: fit-to-width when zoom
         * is enabled, a software layer on the image view, a click on the image to dismiss, and
         * retry to reload this holder.
         */
        void bindViews(View view, boolean enableZoom) {
            this.progressView = (CircularProgressView)view.findViewById(com.ss.android.uilib.R.id.progress);
            this.progressText = (TextView)view.findViewById(com.ss.android.article.pagenewark.R.id.progress_text);
            this.retryView = view.findViewById(com.ss.android.article.pagenewark.R.id.retry);
            ViewUtils.setVisibility(this.retryView, View.GONE);
            this.imageView = (ImageViewTouch)view.findViewById(com.ss.android.article.pagenewark.R.id.full_image);
            this.gifView = (SSImageView)view.findViewById(com.ss.android.article.pagenewark.R.id.full_gif_image);
            this.imageView.gifView = this.gifView;
            if(enableZoom) {
                this.imageView.setFitToWidth(true);
            }

            ViewCompat.setLayerType(this.imageView, View.LAYER_TYPE_SOFTWARE, (Paint)null);
            this.progressView.setVisibility(View.GONE);
            this.imageView.setMyOnClickListener(LargeImageFragment.this.backClickListener);
            this.imageView.setDoubleTapListener(new ImageViewTouch.DoubleTapListener() {
                @Override
                public void onDoubleTap() {
                    Log.d("jdoe", "double taptap");
                }
            });
            this.retryView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LargeImageFragment.this.loadItem(ImageItemHolder.this);
                }
            });
        }
    }

    /**
     * Callbacks to the host for sharing. The listener is cleared on dismiss and on drag dismissal,
     * and both click handlers check it for null, so no callbacks arrive after the viewer closes.
     */
    public interface ViewerListener {
      void onChannelShare(DetailActionData data, DetailActionInfo shareInfo);

      void onShareClick();
    }

    /**
     * Shared by every page's image view, so a click on any image closes the viewer.
     */
    final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };
}
