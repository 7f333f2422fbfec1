/*
 * RecyclerView adapter for a gallery page whose items are images (type 0), one optional ad (type
 * 1) and a block of related articles (type 2). Image cells load through Glide with an
 * ImageLoadCallback that moves results to the main thread and is invalidated when the cell
 * reloads. loadAd builds a single ad view that, once its bind succeeds, is inserted as an item and
 * handed to every ad cell created afterwards; a failed bind is flagged through the ad's autoPlayed
 * field so ad cells show a failure image. Weak references to the last bound ad view and related
 * list let callers refresh the ad or reach the nested list without keeping those views reachable.
 */
package com.ss.android.application.article.detail.newdetail.gallery;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageInfoConverter;
import com.ss.android.application.app.image.ImageViewTouch;
import com.ss.android.application.article.ad.model.PreloadAd;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.detail.DetailItem;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.SavePictureDialog;
import com.ss.android.application.article.detail.useraction.view.BaseListAdapter;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.handler.CallbackHandler;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GalleryAdapter extends BaseListAdapter<DetailItem, RecyclerView.ViewHolder> {
    private final Activity activity;
    private final View.OnClickListener clickListener;
    private final RecyclerView.OnScrollListener scrollListener;
    private final OnRelatedClickListener relatedClickListener;
    private final LayoutInflater inflater;
    /**
     * Created once by loadAd and shared: each AdViewHolder built afterwards receives this same
     * instance, so only one cell can hold it as a child at a time.
     */
    private CommonAdView adView;
    /**
     * Point at the views of the most recently bound ad and related cells; a cleared or never-set
     * reference makes the getters below return null or do nothing.
     */
    private WeakReference<CommonAdView> adViewRef;
    private WeakReference<RecyclerView> relatedListRef;

    GalleryAdapter(Activity activity, View.OnClickListener clickListener,
                   OnRelatedClickListener relatedClickListener, RecyclerView.OnScrollListener scrollListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        this.relatedClickListener = relatedClickListener;
        this.scrollListener = scrollListener;
        this.inflater = LayoutInflater.from(this.activity);
    }

    /**
     * Returns null instead of throwing for an index outside 0 to getItemCount() - 1, e.g. -1 or
     * getItemCount().
     */
    DetailItem itemAt(int index) {
        if (index >= 0 && index < this.getItemCount() && this.items != null) {
            return this.items.get(index);
        } else {
            return null;
        }
    }

    public int countImageItems() {
        if (this.items == null) {
            return 0;
        } else {
            int count = 0;
            // Iterates a copy, so changes made to items while counting do not disturb the loop.
            Iterator<DetailItem> iterator = (new ArrayList<>(this.items)).iterator();

            while(iterator.hasNext()) {
                DetailItem item = iterator.next();
                if (item.isImage()) {
                    ++count;
                }
            }

            return count;
        }
    }

    @Override
    public int getItemType(DetailItem item, int position) {
        // The item's own type field is the view type that onCreateViewHolder switches on.
        return item.type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch(viewType) {
            case 0:
                view = this.inflater.inflate(R.layout.gallery_item_layout1, parent, false);
                return new ImageViewHolder(this.activity, view);
            case 1:
                view = this.inflater.inflate(R.layout.gallery_ad_layout, parent, false);
                // Passes the ad view as it is now; a holder created before loadAd keeps a null
                // reference.
                return new AdViewHolder(view, this.adView);
            case 2:
                view = this.inflater.inflate(R.layout.gallery_related_layout, parent, false);
                return new RelatedViewHolder(view, this.relatedClickListener, this.scrollListener);
            default:
                throw new IllegalArgumentException("unknown type: " + viewType);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, DetailItem item, int position) {
        // Chooses the binder from the holder's class, not from the item's type; an unknown holder
        // class binds nothing.
        if (viewHolder instanceof GalleryAdapter.ImageViewHolder) {
            this.bindImageItem((GalleryAdapter.ImageViewHolder)viewHolder, item);
        } else if (viewHolder instanceof GalleryAdapter.AdViewHolder) {
            this.bindAdItem((GalleryAdapter.AdViewHolder)viewHolder, item);
        } else if (viewHolder instanceof GalleryAdapter.RelatedViewHolder) {
            this.bindRelatedItem((GalleryAdapter.RelatedViewHolder)viewHolder, item);
        }

    }

    private void bindImageItem(GalleryAdapter.ImageViewHolder viewHolder, final DetailItem item) {
        // The item must be set before loadImage, which reads its image uri.
        viewHolder.item = item;
        // showImage resets the cell to image-only before loadImage switches on the progress view
        // for a loadable image.
        viewHolder.showImage();
        viewHolder.loadImage();
        viewHolder.imageView.setMyOnClickListener(this.clickListener);
        viewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener captures this bind's item, so a recycled cell gets a new listener
                // on each bind.
                if (item == null) {
                    return false;
                } else {
                    (new SavePictureDialog(GalleryAdapter.this.activity, item.image)).show();
                    return true;
                }
            }
        });
    }

    private void bindAdItem(GalleryAdapter.AdViewHolder holder, DetailItem item) {
        // autoPlayed set to true marks an ad whose bind failed in loadAd.
        if (item.adData.autoPlayed) {
            holder.showFailure();
        } else {
            holder.bindAd(item);
        }

        // Keeps the holder's ad view for refreshAdView.
        this.adViewRef = new WeakReference<>(holder.adView);
    }

    private void bindRelatedItem(GalleryAdapter.RelatedViewHolder holder, DetailItem item) {
        holder.bindItems(item.relatedItems);
        this.relatedListRef = new WeakReference<>(holder.relatedRecycler);
    }

    /**
     * Only the first call creates an ad view; later calls return at once even if that first bind
     * failed. Items must be non-empty when the bind succeeds, since the last item is read.
     */
    void loadAd(StatisticEventReporter eventReporter, final PreloadAd ad) {
        if (this.adView != null) {
            return;
        }
        this.adView = new CommonAdView(this.activity);
        this.adView.bindAd(ad, eventReporter, new CommonAdView.OnBindListener() {
            @Override
            public void onBindSuccess() {
                Logger.debug("TTNet", "onBindSuccess");
                // Clearing autoPlayed lets bindAdItem and AdViewHolder.bindAd attach the view
                // instead of showing failure.
                ad.autoPlayed = false;
                // The ad goes after the last image, before a trailing related block.
                if (GalleryAdapter.this.items.get(GalleryAdapter.this.items.size() - 1).isImage()) {
                    // Example: [image, image] becomes [image, image, ad].
                    GalleryAdapter.this.items.add(DetailItem.ofAd(ad));
                } else {
                    // Example: [image, image, related] becomes [image, image, ad, related], the ad
                    // at index 2.
                    GalleryAdapter.this.items.add(GalleryAdapter.this.items.size() - 1, DetailItem.ofAd(ad));
                }

                GalleryAdapter.this.dispatchDiff();
            }

            @Override
            public void onBindFailed() {
                // No item is inserted on failure; the flag records the failure on the shared ad
                // object.
                ad.autoPlayed = true;
            }
        });
    }

    public RecyclerView getRelatedList() {
        if (this.relatedListRef != null && this.relatedListRef.get() != null) {
            // Returns the list only while the last item is still the related block; items must not
            // be empty here.
            DetailItem last = this.items.get(this.items.size() - 1);
            return last.isRelated() ? this.relatedListRef.get() : null;
        } else {
            return null;
        }
    }

    public void refreshAdView() {
        // Resets the impression state before refreshing, on the ad view of the last bound ad cell.
        if (this.adViewRef != null && this.adViewRef.get() != null) {
            this.adViewRef.get().resetImpression();
            this.adViewRef.get().refreshView();
        }

    }

    /**
     * Hosts the related articles in a nested vertical grid of two columns; the outer adapter's
     * scroll listener is attached to that nested list.
     */
    static class RelatedViewHolder extends RecyclerView.ViewHolder {
        final GalleryAdapter.RelatedViewHolder.RelatedItemAdapter adapter;
        final RecyclerView relatedRecycler;

        RelatedViewHolder(View itemView, GalleryAdapter.OnRelatedClickListener clickCallback, RecyclerView.OnScrollListener recyclerScrollListener) {
            super(itemView);
            this.relatedRecycler = (RecyclerView)itemView.findViewById(com.ss.android.detailaction.R.id.recycler_view);
            final GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 2);
            layoutManager.setSpanCount(2);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            this.relatedRecycler.setLayoutManager(layoutManager);
            this.adapter = new GalleryAdapter.RelatedViewHolder.RelatedItemAdapter(this.itemView.getContext(), clickCallback);
            this.relatedRecycler.setAdapter(this.adapter);
            this.relatedRecycler.addOnScrollListener(recyclerScrollListener);
        }

        public void bindItems(List<RelatedItem> items) {
            // Replaces the nested adapter's items on each bind of the outer cell.
            this.adapter.setItems(items);
        }

        static class RelatedItemViewHolder extends RecyclerView.ViewHolder {
            final TextView titleText;
            final SSImageView coverImage;
            /**
             * Padding widths of 1 dp and 12 dp in pixels, truncated by the int cast; at density
             * 3.0 they are 3 and 36.
             */
            final int smallPadding;
            final int largePadding;
            final GalleryAdapter.OnRelatedClickListener clickCallback;
            RelatedItem item;
            int position;
            /**
             * Reads item and position at click time, so a recycled holder reports its latest
             * binding; a null callback or item makes the click do nothing.
             */
            final View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (RelatedItemViewHolder.this.clickCallback != null && RelatedItemViewHolder.this.item != null) {
                        RelatedItemViewHolder.this.clickCallback.onRelatedClick(RelatedItemViewHolder.this.item, RelatedItemViewHolder.this.position);
                    }

                }
            };

            RelatedItemViewHolder(View itemView, GalleryAdapter.OnRelatedClickListener clickCallback) {
                super(itemView);
                this.coverImage = (SSImageView)itemView.findViewById(R.id.related_cover_image);
                this.titleText = (TextView)itemView.findViewById(R.id.related_title_text);
                DisplayMetrics dm = itemView.getResources().getDisplayMetrics();
                this.smallPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, dm);
                this.largePadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, dm);
                this.clickCallback = clickCallback;
                itemView.setOnClickListener(this.itemClickListener);
            }

            /**
             * Position is the index in the nested list; item.article must be non-null.
             */
            public void bindItem(RelatedItem item, int position) {
                this.item = item;
                this.position = position;
                this.titleText.setText(item.article.mTitle);
                GlideImageLoader.loadImage(itemView.getContext(), item.article.mMiddleImage, this.coverImage);
                // Items sit in two columns; pad towards the middle.
                if (position % 2 == 0) {
                    // Even positions, e.g. 0 and 2, are the left column: a small gap on the right,
                    // and the title indented by the large padding.
                    this.itemView.setPadding(0, this.itemView.getPaddingTop(), this.smallPadding, this.itemView.getPaddingBottom());
                    this.titleText.setPadding(this.largePadding, this.titleText.getPaddingTop(), this.titleText.getPaddingRight(), this.titleText.getPaddingBottom());
                } else {
                    // Odd positions are the right column: the gap moves to the left and the title
                    // indent is removed, so a recycled holder changing column loses the old
                    // values.
                    this.itemView.setPadding(this.smallPadding, this.itemView.getPaddingTop(), 0, this.itemView.getPaddingBottom());
                    this.titleText.setPadding(0, this.titleText.getPaddingTop(), this.titleText.getPaddingRight(), this.titleText.getPaddingBottom());
                }

            }
        }

        /**
         * Creates one related-item cell per RelatedItem and forwards binding with the item's
         * position.
         */
        static class RelatedItemAdapter extends BaseListAdapter<RelatedItem, GalleryAdapter.RelatedViewHolder.RelatedItemViewHolder> {
            final GalleryAdapter.OnRelatedClickListener clickCallback;
            Context context;

            RelatedItemAdapter(Context context, GalleryAdapter.OnRelatedClickListener clickCallback) {
                this.context = context;
                this.clickCallback = clickCallback;
            }

            @Override
            public RelatedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(this.context).inflate(R.layout.gallery_related_item, parent, false);
                return new GalleryAdapter.RelatedViewHolder.RelatedItemViewHolder(view, this.clickCallback);
            }

            @Override
            protected void bindItem(GalleryAdapter.RelatedViewHolder.RelatedItemViewHolder holder, RelatedItem item, int position) {
                holder.bindItem(item, position);
            }
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;
        CircularProgressView progressBar;
        SSImageView failImage;
        CommonAdView adView;

        /**
         * The ad view may be null when the holder is created before loadAd.
         */
        AdViewHolder(View itemView, CommonAdView adView) {
            super(itemView);
            this.adContainer = (FrameLayout)itemView.findViewById(com.facebook.ads.R.id.ad_container);
            this.progressBar = (CircularProgressView)itemView.findViewById(com.milevik.login.phone.wrapper.R.id.progress_bar);
            this.failImage = (SSImageView)itemView.findViewById(R.id.fail_image);
            this.adView = adView;
        }

        void bindAd(DetailItem item) {
            if (item != null && item.adData != null && !item.adData.autoPlayed && this.adView != null) {
                // An ad view already inside a container is left there, and this cell keeps its
                // current state.
                if (this.adView.getParent() != null) {
                    return;
                }
                Logger.debug("TTNet", "add adView");
                this.adContainer.addView(this.adView);
                // After addView the view has layout params, which are then set to fill the
                // container's width and wrap its content's height.
                ViewGroup.LayoutParams layoutParams = this.adView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                this.adView.setLayoutParams(layoutParams);
                this.progressBar.setVisibility(View.GONE);
            } else {
                this.showFailure();
            }

        }

        private void showFailure() {
            // Failure is shown only while the ad view reports no positive screen coordinate, e.g.
            // (0, 0); at (0, 480) the cell is left as it is.
            if (!this.isLocationOffset()) {
                ViewUtils.setVisibility(this.failImage, View.VISIBLE);
                ViewUtils.setVisibility(this.adContainer, View.GONE);
                ViewUtils.setVisibility(this.progressBar, View.GONE);
            }
        }

        // Whether the ad view currently sits at a positive position on screen.
        private boolean isLocationOffset() {
            int[] position = new int[2];
            this.adView.getLocationOnScreen(position);
            Logger.debug("TTNet", "location-->" + position[0] + ", " + position[1]);
            return position[0] > 0 || position[1] > 0;
        }
    }

    /**
     * Image cell with a zoomable image, a separate GIF view, a progress view and a retry button.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageViewTouch imageView;
        View progressView;
        TextView retryButton;
        DetailItem item;
        ImageLoadCallback imageLoadCallback;
        Activity activity;

        ImageViewHolder(Activity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            this.bindViews(itemView, true);
        }

        private void bindViews(View itemView, boolean useForScreen) {
            this.imageView = (ImageViewTouch)itemView.findViewById(R.id.imageview_touch);
            this.imageView.gifImageView = (SSImageView)itemView.findViewById(R.id.full_gif_image);
            this.progressView = itemView.findViewById(com.ss.android.uilib.R.id.progress);
            this.retryButton = (TextView)itemView.findViewById(R.id.retry);
            if (useForScreen) {
                // The constructor always passes true, so every cell fits its image to the screen.
                this.imageView.setFitToScreen(true);
            }

        }

        public void loadImage() {
            if (this.imageLoadCallback != null) {
                // Invalidates the previous request's callback so a late result cannot change this
                // cell's views after a rebind or retry.
                this.imageLoadCallback.markDestroyed();
                this.imageLoadCallback = null;
            }

            this.imageView.setImageDrawable(null);
            // Retry runs the whole load again, which also discards the failed attempt's callback.
            this.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageViewHolder.this.loadImage();
                }
            });
            // With no item or no image uri, both the progress view and retry button are hidden and
            // no request is made; item.image itself must be non-null.
            if (this.item != null && this.item.image.mUri != null) {
                ViewUtils.setVisibility(this.retryButton, View.GONE);
                ViewUtils.setVisibility(this.progressView, View.VISIBLE);
                // After the activity is destroyed no request starts and the progress view stays
                // visible.
                if (ActivityRouter.isDestroyed(this.activity)) {
                    return;
                }

                this.imageLoadCallback = new ImageLoadCallback(this);
                // The callback holds this holder and reports into it on the main thread.
                GlideImageLoader.loadImageWithCallback(this.activity, ImageInfoConverter.convert(this.item.image), this.imageView, this.imageLoadCallback);
            } else {
                ViewUtils.setVisibility(this.progressView, View.GONE);
                ViewUtils.setVisibility(this.retryButton, View.GONE);
            }
        }

        /**
         * Shows only the image view, resetting state left by a previous binding.
         */
        public void showImage() {
            this.retryButton.setVisibility(View.GONE);
            this.progressView.setVisibility(View.GONE);
            this.imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the load result on the main thread; off it, message 1 stands for success and 2 for failure.
     */
    static class ImageLoadCallback implements GlideImageLoader.GlideLoadCallback, CallbackHandler.MessageCallback {
        /**
         * The holder and a handler on the main looper are fixed at construction; in this code
         * destroyed only goes from false to true.
         */
        final ImageViewHolder holder;
        final CallbackHandler handler;
        boolean destroyed;

        ImageLoadCallback(ImageViewHolder holder) {
            this.handler = new CallbackHandler(Looper.getMainLooper(), this);
            this.holder = holder;
        }

        void markDestroyed() {
            this.destroyed = true;
        }

        @Override
        public void onImageLoaded(int originalWidth, int originalHeight) {
            if (!this.destroyed) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    this.showImageState(this.holder, true);
                } else {
                    this.handler.sendEmptyMessage(1);
                }

            }
        }

        @Override
        public void onImageFailed() {
            if (!this.destroyed) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    this.showImageState(this.holder, false);
                } else {
                    this.handler.sendEmptyMessage(2);
                }

            }
        }

        /**
         * The progress view is always hidden; success shows the image and hides retry, failure
         * does the reverse.
         */
        void showImageState(GalleryAdapter.ImageViewHolder holder, boolean success) {
            if (holder != null) {
                ViewUtils.setVisibility(holder.progressView, View.GONE);
                if (success) {
                    ViewUtils.setVisibility(holder.imageView, View.VISIBLE);
                    ViewUtils.setVisibility(holder.retryButton, View.GONE);
                } else {
                    ViewUtils.setVisibility(holder.imageView, View.GONE);
                    ViewUtils.setVisibility(holder.retryButton, View.VISIBLE);
                }

            }
        }

        @Override
        public void handleMsg(Message msg) {
            // Checked again here because markDestroyed may run after the message was queued; any
            // message other than 1 is shown as failure.
            if (!this.destroyed) {
                this.showImageState(this.holder, msg.what == 1);
            }
        }
    }

    /**
     * Receives a clicked related article and its index in the nested grid.
     */
    interface OnRelatedClickListener {
        void onRelatedClick(RelatedItem item, int position);
    }
}
