package com.ss.android.wenda.model;

import com.ss.android.framework.image.Image;
import com.ss.android.framework.statistic.event.StatisticParam;

import java.util.ArrayList;

/**
 * A Q&A cell of the feed: its question, images, schema and log fields.
 */
public class FeedBuzzQA {
    public String group_id;
    public Question question;
    public String schema;
    public String source;
    public ArrayList<Image> thumb_image_list;
    public int display_type;
    public int layout_type;
    public String wenda_log_extra;
    public String log_pb;
    public String impr_id;
    public String article_class;

    public transient boolean mHasClicked;

    /**
     * The cell's own log fields as an event to combine into others.
     */
    public StatisticParam toEvent() {
        StatisticParam event = new StatisticParam();
        event.combineJsonObject(wenda_log_extra);
        return event;
    }
}
