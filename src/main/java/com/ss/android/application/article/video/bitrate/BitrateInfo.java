package com.ss.android.application.article.video.bitrate;

/**
 * One playable rendition of a video: its URL, definition label (such as "480p"), bitrate in bits
 * per second and codec.
 */
public interface BitrateInfo {
    String getUrl();

    String getDefinition();

    int getBitrate();

    String getCodec();
}
