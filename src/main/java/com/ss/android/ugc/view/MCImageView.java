package com.ss.android.ugc.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ss.android.application.app.glide.GlideImageLoader;

/** The image view of the media chooser's grid and album list: loads a picture or a video's frame. */
public class MCImageView extends AppCompatImageView {

    public MCImageView(Context context) {
        super(context);
    }

    public MCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(Uri uri) {
        GlideImageLoader.loadImage(getContext(), uri, this);
    }

    /**
     * A grid thumbnail: the picture at uri; for a video the uri is its file (or its thumbnail),
     * whose frame the loader shows. The cell size is the view's own.
     */
    public void loadThumbnail(Uri uri, String videoPath, int width, int height) {
        loadImage(uri);
    }
}
