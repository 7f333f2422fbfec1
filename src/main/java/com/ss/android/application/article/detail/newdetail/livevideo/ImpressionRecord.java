package com.ss.android.application.article.detail.newdetail.livevideo;

/**
 * How long one card of the double list was on screen, with the fields its stay_page_link entry
 * reports. stayTime sums the milliseconds between each resume (resumeTime) and the next pause.
 */
class ImpressionRecord {
    long groupId;
    long itemId;
    String categoryName;
    String logPb;
    String videoType;
    String enterFrom;
    String articleClass;
    String articleSubClass;
    int linkPosition;
    long resumeTime;
    int stayTime;
}
