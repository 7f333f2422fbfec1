package com.ss.android.article.ugc.settings;

import java.util.Locale;

public class UgcSettings {
    public boolean enabled = true;
    public boolean flag1 = false;
    public boolean flag2 = false;
    public int maxLength = 256;
    public int maxCount = 10;
    public int minCount = 1;
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    public int timeoutMs = 5 * 60 * 1000;
    /**
     * 3 * 1000 = 3000 ms, three seconds.
     */
    public int retryDelayMs = 3 * 1000;
    public kotlin.jvm.functions.Function0<Locale> localeProvider; // lambda
    public int mode = 0;

    // 使用新版话题发帖或者老版话题发帖的页面
    public boolean useTopicPost = false;
    public boolean useLegacyEditor = false;
}
