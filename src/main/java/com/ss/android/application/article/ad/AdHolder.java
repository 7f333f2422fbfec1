package com.ss.android.application.article.ad;

import com.ss.android.ad.model.AdBase;

/**
 * 广告包装类接口
 */

public interface AdHolder {

    /**
     * 广告model的获取接口
     */
    AdBase getAdModel();

}
