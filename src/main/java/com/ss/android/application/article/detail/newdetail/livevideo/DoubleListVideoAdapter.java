/*
 * Adapts the page's CellRef list to a RecyclerView with one extra footer row after the last cell.
 * General cells become LiveVideoViewHolder rows, other cells ad rows, and the footer a loading
 * row. An ad row whose bind fails makes the adapter post an ItemHolderRef for that cell on the
 * EventBus. Detach and recycle events are forwarded to holders that implement
 * RecyclerItemLifecycle, which lets the ad holder release its ad.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DoubleListVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private DoubleListVideoActivity.ListCallback listener;
    private final int TYPE_LOADING = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_AD = 2;
    private EventParams statisticHelper;
    private boolean autoPlay;
    private List<CellRef> items = new ArrayList<>();
    /**
     * Handler() binds to the looper of the thread that builds the adapter, so posted work runs
     * there after the current bind returns.
     */
    private final Handler mainHandler = new Handler();

    /**
     * Copies the cells into the adapter's own list, so later changes to the caller's list are not
     * seen. It sends no change notification; the caller decides how to notify.
     */
    public void setItems(List<CellRef> cells) {
        this.items.clear();
        this.items.addAll(cells);
    }

    public DoubleListVideoAdapter(Context context, DoubleListVideoActivity.ListCallback listener, EventParams statisticHelper, boolean autoPlay) {
        this.context = context;
        this.listener = listener;
        this.statisticHelper = statisticHelper;
        this.autoPlay = autoPlay;
    }


    /**
     * An unknown view type yields null; getItemViewType only returns the three types above.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_LOADING:
                View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.double_list_video_detail_loading, parent, false);
                return new DoubleListLoadingViewHolder(loadingView , this.listener);
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.double_list_video_detail_item, parent, false);
                return new LiveVideoViewHolder(this.context, itemView, this.listener);
            case TYPE_AD:
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.double_list_video_ad, parent, false);
                return new DoubleListAdViewHolder(adView, this.listener, this.statisticHelper);
            default:
                break;
        }
        return null;
    }

    /**
     * Item rows get null when the position falls outside the list. The footer shows the spinner
     * while listener.canSwipeNext() is true and the error view otherwise.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.debug("DoubleListVideoAdapter", "onBindViewHolder, position-->" + position);
        if(holder instanceof LiveVideoViewHolder){
            CellRef cell = null;
            if(position >= 0 && position < this.items.size()){
                cell = this.items.get(position);
            }
            ((LiveVideoViewHolder)holder).bind(cell, autoPlay);
        }else if(holder instanceof DoubleListLoadingViewHolder){
            ((DoubleListLoadingViewHolder)holder).setLoadingState(listener.canSwipeNext());
        } else if (holder instanceof DoubleListAdViewHolder) {
            DoubleListAdViewHolder adHolder = (DoubleListAdViewHolder) holder;
            Logger.debug("DoubleListVideoAdapter", "bindAd, position-->" + position);
            this.bindAd(adHolder);


        }
    }

    /**
     * The cell is looked up by the holder's current adapter position. On failure, the
     * ItemHolderRef is posted from a later main-loop turn instead of during binding, so any list
     * change it triggers happens after this bind pass ends.
     */
    private void bindAd(DoubleListAdViewHolder holder) {
        CellRef cell;
        final int position = holder.getAdapterPosition();
        cell = this.items.get(position);
        if (!holder.bind(cell)) {
            this.mainHandler.post(new Runnable() {
                public void run() {
                    EventBus.getDefault().post(new DoubleListVideoActivity.ItemHolderRef(cell));
                    Logger.debug("DoubleListVideoAdapter", "remove item, position-->" + position);
                }
            });
        }
    }

    /**
     * The extra row is the footer: with 3 cells, there are 4 rows, and position 3 is the loading
     * row.
     */
    public int getItemCount() {
        return this.items.size() + 1;
    }

    /**
     * The footer is checked first, because position items.size() has no cell; a cell that is not a
     * general cell is always treated as an ad.
     */
    public int getItemViewType(int position) {
        if(position == this.items.size()){
            return TYPE_LOADING;
        }else{
            return this.items.get(position).isGeneralCell() ? TYPE_ITEM : TYPE_AD;
        }
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof RecyclerItemLifecycle) {
            RecyclerItemLifecycle itemHolder = (RecyclerItemLifecycle) holder;
            itemHolder.onViewDetached();
        }

    }

    /**
     * DoubleListAdViewHolder implements RecyclerItemLifecycle, so recycling an ad row unbinds and
     * releases its ad view.
     */
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof RecyclerItemLifecycle) {
            RecyclerItemLifecycle itemHolder = (RecyclerItemLifecycle) holder;
            itemHolder.onMovedToRecycle();
        }

    }
}
