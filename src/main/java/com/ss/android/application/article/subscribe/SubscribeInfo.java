/*
 * Plain data holder for a subscription: its title, whether it is subscribed, the subscriber count,
 * the subscribed sources and a timestamp.
 */
package com.ss.android.application.article.subscribe;

import com.ss.android.application.subscribe.SubscribeItem;

import java.util.ArrayList;

public class SubscribeInfo {
    public String title;
    public boolean subscribed;
    public int subscriberCount;
    public ArrayList<SubscribeItem> subscribedSources;
    public long timestamp;
}
