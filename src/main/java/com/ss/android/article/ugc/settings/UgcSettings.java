/*
 * Mutable holder of UGC limits and switches with their defaults. UgcManager creates one lazily,
 * and UgcPostEditLauncher reads useTopicPost from it.
 */
package com.ss.android.article.ugc.settings;

import java.util.Locale;

public class UgcSettings {
    public boolean enabled = true;
    public boolean publishPrivility = false;
    public boolean publishEnable = false;
    public int maxTitleLength = 256;
    public int maxImageCount = 10;
    public int maxVideoCount = 1;
    public int minCount = 1;
    /**
     * This evaluates to 300000 and videoMinDuration to 3000, so the maximum is 100 times the
     * minimum.
     */
    public int videoMaxDuration = 5 * 60 * 1000;
    public int videoMinDuration = 3 * 1000;
    public kotlin.jvm.functions.Function0<Locale> localeProvider; // lambda
    public int ugcMode = 0;

    // 使用新版话题发帖或者老版话题发帖的页面
    public boolean useTopicPost = false;
    public boolean useLegacyEditor = false;

    public boolean allowEmptyTitle = false;
    public boolean topicEnabled = true;
    public boolean isDebug = false;
    public int mediaEditMode = 0;
    private int beautyLevel = 2;
    /**
     * There is no setter, so getHardwareEncodeMode returns 0 for every instance.
     */
    private int hardwareEncodeMode = 0;

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public int getHardwareEncodeMode() {
        return hardwareEncodeMode;
    }
}
