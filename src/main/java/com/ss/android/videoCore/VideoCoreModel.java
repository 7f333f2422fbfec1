package com.ss.android.videoCore;

/** Where a video download was asked for. */
public class VideoCoreModel {
    public enum Position {
        /** From a video page (detail, list of small videos). */
        Detail,
        /** To share the video file to WhatsApp. */
        WhatsAppShare
    }
}
