/*
 * Maps a small set of icon type codes to drawable resource ids and applies them to an ImageView.
 * Each known type pairs a mipmap with a vector or drawable alternative, and
 * VideoIconBase.mergeFlags picks between them. The convenience setters and the two state setters
 * all funnel into setIcon, which ignores a null view.
 */
package com.ss.android.application.app.media.icon;

import android.widget.ImageView;

import com.ss.android.article.pagenewark.R;

public class VideoIconHelper extends VideoIconBase {
    /**
     * Type codes are not in display order, and the small variants reuse the mipmap of their
     * full-size type, so only the alternative resource differs.
     */
    public static final int TYPE_PLAY = 1;
    public static final int TYPE_PLAY_SMALL = 6;
    public static final int TYPE_PAUSE = 4;
    public static final int TYPE_GIF = 2;
    public static final int TYPE_GIF_SMALL = 7;
    public static final int TYPE_DOWNLOAD = 3;
    public static final int TYPE_COMPLETE = 5;

    /**
     * An unknown type skips mergeFlags and returns plain ic_play; for example, type 3 yields
     * mergeFlags(ic_download, ic_video_download_venus).
     */
    public static int getIconRes(int type){
        int imgRes = R.mipmap.ic_play;
        switch (type){
            case TYPE_PLAY:
                imgRes = mergeFlags(R.mipmap.ic_play,R.drawable.vector_ic_video_play);
                break;
            case TYPE_PLAY_SMALL:
                imgRes = mergeFlags(R.mipmap.ic_play,R.drawable.vector_ic_video_play_small);
                break;
            case TYPE_PAUSE:
                imgRes = mergeFlags(R.mipmap.ic_pause,R.drawable.vector_ic_video_pause);
                break;
            case TYPE_GIF:
                imgRes = mergeFlags(R.mipmap.ic_gif,R.drawable.ic_gif_gif_venus);
                break;
            case TYPE_GIF_SMALL:
                imgRes = mergeFlags(R.mipmap.ic_gif,R.drawable.ic_gif_gif_small_venus);
                break;
            case TYPE_DOWNLOAD:
                imgRes = mergeFlags(R.mipmap.ic_download,R.drawable.ic_video_download_venus);
                break;
            case TYPE_COMPLETE:
                imgRes = mergeFlags(R.mipmap.ic_checkon,R.drawable.ic_video_download_complete_venus);
                break;
            default:
                break;
        }
        return imgRes;
    }

    /**
     * Returns without doing anything for a null view, so callers may pass an unbound or missing
     * view.
     */
    public static void setIcon(ImageView v, int type){
        if(v == null){
            return;
        }
        v.setImageResource(getIconRes(type));
    }

    public static void setPlayIcon(ImageView v){
        setIcon(v, TYPE_PLAY);
    }

    public static void setGifIcon(ImageView v){
        setIcon(v, TYPE_GIF);
    }

    public static void setDownloadIcon(ImageView v){
        setIcon(v, TYPE_DOWNLOAD);
    }

    /**
     * The small play icon shown over a feed item's cover.
     */
    public static void setCoverIcon(ImageView v){
        setIcon(v, TYPE_PLAY_SMALL);
    }

    public static void setPauseIcon(ImageView v){ setIcon(v, TYPE_PAUSE); }

    public static void setCompleteIcon(ImageView v){ setIcon(v, TYPE_COMPLETE); }

    /**
     * true shows the play icon and false shows the pause icon.
     */
    public static void setPlayState(ImageView v, boolean isPlaying){
        if(isPlaying){
            setPlayIcon(v);
        } else {
            setPauseIcon(v);
        }
    }

    /**
     * true shows the complete icon and false shows the download icon.
     */
    public static void setGifState(ImageView v, boolean isDownloaded){
        if(isDownloaded){
            setCompleteIcon(v);
        } else {
            setDownloadIcon(v);
        }
    }
}
