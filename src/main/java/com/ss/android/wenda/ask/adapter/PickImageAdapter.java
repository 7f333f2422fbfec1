/*
 * Shows the images picked for a question, each with a delete button and a tap action that opens a
 * full-screen viewer. Binding loads each Image with GlideImageLoader and sets two click listeners:
 * delete calls removeItem, which refreshes the list, and a tap calls openImageViewer. That method
 * converts every item to an ImageInfo and works out the screen rectangle the tapped thumbnail
 * occupies. The LargeImageFragment, shown through the held FragmentManager, receives that
 * rectangle as its starting rect.
 */
package com.ss.android.wenda.ask.adapter;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageInfoConverter;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.Image;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.wenda.adapter.BaseViewHolderAdapter;
import com.ss.android.wenda.utils.PickPermissionHelper;
import com.ss.android.wenda.widget.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class PickImageAdapter extends BaseViewHolderAdapter<Image> {

    /**
     * Passed to LargeImageFragment.show3 each time the viewer opens.
     */
    private FragmentManager fragmentManager;

    public PickImageAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected ViewHolder createViewHolder(int position, ViewGroup parent) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_image_item, parent, false));
    }

    @Override
    protected void bindViewHolder(final int position, final ViewHolder viewHolder) {
        // Only ImageViewHolder instances are bound; with no items nothing is loaded and no
        // listeners are set.
        if (viewHolder instanceof ImageViewHolder && !CollectionUtils.isEmpty(items)) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
            GlideImageLoader.loadImage(imageViewHolder.imageView.getContext(), getItem(position), imageViewHolder.imageView);

            imageViewHolder.deleteView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    removeItem(position);
                }
            });

            imageViewHolder.imageView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    openImageViewer(position, ((ImageViewHolder) viewHolder).imageView);
                }
            });
        }
    }

    private void openImageViewer(int currentPosition, AspectRatioImageView imageView) {
        if (CollectionUtils.isEmpty(this.getItems())) {
            return;
        }

        PickPermissionHelper.checkPermission(imageView.getContext());
        // The viewer gets the whole list, not just the tapped image, and opens at currentPosition,
        // so the indexes in info must match adapter positions.
        List<ImageInfo> info = new ArrayList<>();
        for (Image image: getItems()) {
            ImageInfo imageInfo = ImageInfoConverter.toImageInfo(image);
            info.add(imageInfo);
        }

        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        int originalWidth;
        int originalHeight;
        ImageInfo imageInfo = info.get(currentPosition);
        Drawable bitmapDrawable = imageView.getDrawable();
        float originalRatio;
        // The ratio comes from the drawable actually displayed when both its sizes are positive,
        // otherwise from the width and height stored in the ImageInfo.
        if (bitmapDrawable != null && bitmapDrawable.getIntrinsicHeight() > 0 && bitmapDrawable.getIntrinsicWidth() > 0) {
            originalRatio = (float) bitmapDrawable.getIntrinsicWidth() / bitmapDrawable.getIntrinsicHeight();
        } else {
            originalRatio = (float) imageInfo.mWidth / imageInfo.mHeight;
        }
        float viewRatio = (float) imageView.getWidth() / imageView.getHeight();
        // fit the image inside the view while keeping its aspect ratio
        if (originalRatio > viewRatio) {
            originalWidth = imageView.getWidth();
            originalHeight = (int) (originalWidth / originalRatio);
        } else {
            originalHeight = imageView.getHeight();
            originalWidth = (int) (originalHeight * originalRatio);
        }

        // Example: a 200x100 view showing a square image compares ratio 1 with 2, so the else
        // branch gives 100x100; the rect is shifted by (200-100)>>1 = 50 across and 0 down to
        // centre it, then by the view's screen location.
        Rect startRect = new Rect();
        startRect.set(0, 0, originalWidth, originalHeight);
        startRect.offset((imageView.getWidth() - originalWidth) >> 1, (imageView.getHeight() - originalHeight) >> 1);
        startRect.offset(location[0], location[1]);

        LargeImageFragment
                .newInstance(info, null, currentPosition)
                .show3(ArticleUtils.findActivity(imageView),
                        fragmentManager,
                        ImageInfo.getUrlFromImageInfo(info.get(currentPosition), false),
                        startRect, false, false);
    }

    /**
     * Holds the image and delete views found in the pick_image_item layout.
     */
    private static class ImageViewHolder extends ViewHolder {

        public AspectRatioImageView imageView;
        public ImageView deleteView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            deleteView = itemView.findViewById(R.id.delete_iv);
        }
    }
}
