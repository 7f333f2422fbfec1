package com.ss.android.application.article.feed;

/**
 * The ads that come with a page of the feed. The ad service is a stand-in that fills none, so a
 * query carries no ads.
 */
public class AdsItem {
}
