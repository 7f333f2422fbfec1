/*
 * Holds one Q&A answer: the fields the server sends, from ids and text to author, share data,
 * image lists, counts and the viewer's flags, plus two transient fields of client state.
 * updateFrom copies every server field from another Answer and touches neither transient field, so
 * a refreshed answer keeps its preload flag and text layout cache.
 */
package com.ss.android.wenda.model;

import com.ss.android.framework.image.Image;
import com.ss.android.wenda.utils.TextLayoutCache;

import java.util.ArrayList;

/**
 * An answer as the Q&A API sends it, with the list and detail pages' own state.
 */
public class Answer {
    public String ansid;
    public String qid;
    public String abstract_text;
    public String content;
    public String answer_schema;
    public String source;
    public String source_url;
    public int show_source;
    public User user;
    public ShareInfo share_data;
    public ArrayList<Image> list_thumb_image_list;
    public ArrayList<Image> large_image_list;
    public int image_count;
    public int brow_count;
    public int comment_count;
    public int digg_count;
    public int bury_count;
    public int is_digg;
    public int is_buryed;
    public int is_repin;
    public int is_answer_delete;

    /**
     * Transient, so Gson leaves it out of JSON, and updateFrom never overwrites it.
     */
    public transient boolean mHasAnswerDetailPreLoad;
    public transient TextLayoutCache mTextMeasurementManager;

    /**
     * Takes the server's fields from a newer copy of this answer; the local state stays.
     */
    public void updateFrom(Answer other) {
        // Plain reference assignment: user, share_data and both image lists end up shared with
        // other, so later changes to those objects show in both answers.
        ansid = other.ansid;
        qid = other.qid;
        abstract_text = other.abstract_text;
        content = other.content;
        answer_schema = other.answer_schema;
        source = other.source;
        source_url = other.source_url;
        show_source = other.show_source;
        user = other.user;
        share_data = other.share_data;
        list_thumb_image_list = other.list_thumb_image_list;
        large_image_list = other.large_image_list;
        image_count = other.image_count;
        brow_count = other.brow_count;
        comment_count = other.comment_count;
        digg_count = other.digg_count;
        bury_count = other.bury_count;
        is_digg = other.is_digg;
        is_buryed = other.is_buryed;
        is_repin = other.is_repin;
        is_answer_delete = other.is_answer_delete;
    }
}
