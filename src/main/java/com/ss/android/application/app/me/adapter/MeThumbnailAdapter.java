/*
 * Shows a row of article thumbnails in a RecyclerView, each an ImageView built in code at 120 by
 * 80 dp. setArticles copies the given list, and each bound cell loads the article's middle image,
 * or else its large one, through GlideImageLoader. A tap goes to the tab controller when one is
 * set, which opens the item by its position; without one, the adapter starts NewDetailActivity
 * itself with the article's ids and, when callbacks are set, their detail source.
 */
package com.ss.android.application.app.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.metab.callback.MeTabCallbacks;
import com.ss.android.application.app.metab.controller.MeTabController;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.NewDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnails of an expanded Me-tab row (history, liked): one picture per article; a tap opens
 * the article, with the Me tab's detail source.
 */
public class MeThumbnailAdapter extends RecyclerView.Adapter<MeThumbnailAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    private final Context context;
    private final List<CellRef> articles = new ArrayList<>();
    private MeTabController tabController;
    private MeTabCallbacks callbacks;

    public MeThumbnailAdapter(Context context) {
        this.context = context;
    }

    public void setTabController(MeTabController tabController) {
        this.tabController = tabController;
    }

    public void setCallbacks(MeTabCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show, and a
     * null list empties it. No notify call is made here, so the view shows the change only after
     * the caller notifies the adapter.
     */
    public void setArticles(List<CellRef> articles) {
        this.articles.clear();
        if (articles != null) {
            this.articles.addAll(articles);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are in dp scaled by the screen density; at density 2.0 a cell is 240 by 160 pixels
        // with a 16 pixel right margin.
        float density = parent.getResources().getDisplayMetrics().density;
        ImageView image = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (120 * density), (int) (80 * density));
        params.rightMargin = (int) (8 * density);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFFE0E0E0);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final CellRef cellRef = articles.get(position);
        final Article article = cellRef.article;
        // A recycled holder may still show another article, so a cell without an article clears
        // its picture, description and click listener to leave nothing stale.
        if (article == null) {
            holder.image.setImageDrawable(null);
            holder.image.setContentDescription(null);
            holder.image.setOnClickListener(null);
            return;
        }
        Object picture = article.mMiddleImage != null ? article.mMiddleImage.getUrl()
                : article.mLargeImage != null ? article.mLargeImage.getUrl() : null;
        if (picture != null) {
            GlideImageLoader.loadImage(context, picture, holder.image);
        } else {
            // Cleared because a recycled holder could otherwise keep the previous article's
            // picture.
            holder.image.setImageDrawable(null);
        }
        holder.image.setContentDescription(article.mTitle);
        // The listener captures position at bind time, so the controller gets the index the cell
        // had when it was bound.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens the article on its own feed when it drives this row.
                if (tabController != null) {
                    tabController.onItemOpen(position, cellRef);
                } else {
                    openArticle(article);
                }
            }
        });
    }

    private void openArticle(Article article) {
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("group_id", article.mGroupId);
        intent.putExtra("item_id", article.mItemId);
        intent.putExtra("aggr_type", article.mAggrType);
        intent.putExtra("detail_type", article.mDetailType);
        if (callbacks != null) {
            intent.putExtra("detail_source", callbacks.buildDetailSource(true).toString());
        }
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }
}
