/*
 * Builds a com.ss.android.utils.ApiConfig from fixed values: the https i-host URL from
 * ApiEndpoints, API version 741, two article paths, the app key from AppInfo, and the feed's host
 * list. Each call to createConfig reads every getter once and returns a new object.
 */
package com.ss.android.framework.config;

import com.ss.android.application.app.core.AppInfo;
import com.ss.android.application.article.feed.ArticleQueryThread;

import java.util.List;

public class ApiConfig {

  /**
   * Creates the api config object from the values below.
   */
  public static com.ss.android.utils.ApiConfig createConfig() {
    String baseUrl = getBaseUrl();
    final int apiVersion = getApiVersion();
    final List<String> hosts = getPreferredHosts();
    final String contentArticle = getContentArticlePath();
    final String fullArticle = getFullArticlePath();
    final String appKey = getAppKey();
    return new com.ss.android.utils.ApiConfig(baseUrl, apiVersion, hosts, contentArticle, fullArticle, appKey);
  }

  public static String getBaseUrl() {
      return ApiEndpoints.httpsIUrl;
  }

  /**
   * The full api hosts, or the default hosts when there are none.
   */
  private static List<String> getPreferredHosts() {
    // A null or empty full host list falls back to ArticleQueryThread.defaultHosts, so an empty
    // full list is never passed on.
    if (ArticleQueryThread.fullApiHosts == null || ArticleQueryThread.fullApiHosts.isEmpty()) {
      return ArticleQueryThread.defaultHosts;
    }
    return ArticleQueryThread.fullApiHosts;
  }

  private static String getAppKey() {
    return AppInfo.Keys.appKey;
  }

  public static int getApiVersion() {
    // The number 741 here is repeated in both article paths below, so changing only one of them
    // would leave the version and the paths out of step.
    return 741;
  }

  private static String getFullArticlePath() {
    return "/api/741/article/full/1/";
  }

  private static String getContentArticlePath() {
    return "/api/741/article/content/1/";
  }

}
