package com.ss.android.wenda.model;

/**
 * A Q&A author, commenter or asker as the API sends it.
 */
public class User {
    public String user_id;
    public String uname;
    public String avatar_url;
    public String user_intro;
    public String user_schema;
    public int is_following;
}
