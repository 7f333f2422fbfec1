package com.ss.android.editor;

public final class R {
  public static final class string {
    private string() {}

    public static final int minutes_ago = 2131821521;
    public static final int hours_ago = 2131821196;
    public static final int just_now = 2131821388;

    public static final int app_name = 2131820695;
  }
}
