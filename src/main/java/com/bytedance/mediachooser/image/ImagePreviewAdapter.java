/*
 * Pager adapter that shows one zoomable image per path, with each page represented by an
 * ImageHolder that serves as the pager's key object. instantiateItem inflates the page, turns the
 * path into a Uri and starts a load with a spinner showing; the load callback then reveals the
 * image and reports the page to an optional listener. setPrimaryItem posts a background-change
 * event when the current page changes, and setStablePositions(false) makes the pager rebuild every
 * page on its next refresh.
 */
package com.bytedance.mediachooser.image;

import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bytedance.common.bus.BusProvider;
import com.bytedance.common.view.CircularProgressBar;
import com.bytedance.mediachooser.R;
import com.ss.android.ugc.view.MCImageViewTouch;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {
    private List<String> paths = new ArrayList<>();
    private View.OnClickListener clickListener;
    private int placeholderRes = 0;
    // 当前主显示页的位置
    private int primaryPosition = -1;
    // 为 false 时 getItemPosition 返回 POSITION_NONE,使 ViewPager 重建所有页面
    private boolean stablePositions = true;
    private ArrayList<WeakReference<ImageHolder>> holders = new ArrayList<>();
    private OnPageLoadedListener pageListener;
    private ImageHolder primaryHolder;

    /**
     * Keeps the caller's list itself rather than a copy, so getCount follows later changes to it.
     */
    public ImagePreviewAdapter(ArrayList<String> paths) {
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.new_media_image_preview_item, container, false);
        final ImageHolder holder = new ImageHolder(root);
        // Holders are kept only as weak references, so this list does not keep removed pages
        // alive; clearHolders empties it.
        holders.add(new WeakReference<>(holder));
        holder.image.setFitToWidth(true);
        // The image stays hidden behind the progress spinner until the load callback fires.
        holder.image.setVisibility(View.INVISIBLE);
        if (placeholderRes != 0) {
            holder.image.setBackgroundResource(placeholderRes);
        }
        holder.loadingProgress.setVisibility(View.VISIBLE);
        holder.loadingProgress.setProgress(0f);
        String path = paths.get(position);
        DisplayMetrics m = container.getContext().getResources().getDisplayMetrics();
        int screenWidth = m.widthPixels;
        int screenHeight = m.heightPixels;
        Uri uri;
        if (!TextUtils.isEmpty(path) && URLUtil.isNetworkUrl(path)) {
            uri = Uri.parse(path);
        } else if (path.startsWith("file://")) {
            uri = Uri.parse(path);
        } else {
            uri = Uri.fromFile(new File(path));
        }

        holder.image.loadImage(uri, new ImageLoadCallback() {
            @Override
            public void onLoaded(int w, int h) {
                holder.image.setVisibility(View.VISIBLE);
                holder.thumbImage.setVisibility(View.GONE);
                holder.loadingProgress.setProgress(1f);
                holder.loadingProgress.setVisibility(View.GONE);
                if (pageListener != null) {
                    pageListener.onPageLoaded(position, true);
                }
            }

            @Override
            public void onReset() {
                holder.image.setImageDrawable(null);
            }
        });
        container.addView(holder.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object from instantiateItem is the holder, so its root view is what gets
        // removed.
        ImageHolder holder = (ImageHolder) object;
        container.removeView(holder.root);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ImageHolder) object).root;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this again and again for the same page, so the position check limits the
        // event to one post per page change; objects that are not holders are ignored.
        if (primaryPosition == position || !(object instanceof ImageHolder)) {
            return;
        }
        primaryPosition = position;
        primaryHolder = (ImageHolder) object;
        BusProvider.post(ImagePreviewFragment.CHANGE_BACKGROUND_EVENT);
    }

    @Override
    public int getItemPosition(Object object) {
        if (stablePositions) {
            return super.getItemPosition(object);
        } else {
            return POSITION_NONE;
        }
    }

    public void setStablePositions(boolean stable) {
        this.stablePositions = stable;
    }

    public void clearHolders() {
        holders.clear();
    }

    /**
     * Reads placeholderRes and clickListener when it is built, so a listener set after a page
     * exists does not reach that page. The listener goes on the image, the thumbnail and the root,
     * so a tap anywhere on the page reaches it.
     */
    public class ImageHolder {
        View root;
        public MCImageViewTouch image;
        ImageView thumbImage;
        CircularProgressBar loadingProgress;

        ImageHolder(View itemView) {
            root = itemView;
            image = (MCImageViewTouch) itemView.findViewById(R.id.image);
            if (placeholderRes != 0) {
                image.setBackgroundResource(placeholderRes);
            }
            thumbImage = (ImageView) itemView.findViewById(R.id.thumb_image);
            thumbImage.setVisibility(View.GONE);
            loadingProgress = (CircularProgressBar) itemView.findViewById(R.id.loading_progress);
            if (clickListener != null) {
                image.setMyOnClickListener(clickListener);
                thumbImage.setOnClickListener(clickListener);
                root.setOnClickListener(clickListener);
            }
        }
    }

    public interface OnPageLoadedListener {
        void onPageLoaded(int position, boolean isFullImage);
    }
}
