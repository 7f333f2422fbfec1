/*
 * Static helpers that find a downloaded video by its group id in the app's video directory and
 * return it as an existence check, an absolute path or a content Uri from AppFileProvider;
 * buildVideoParams extends PgcVideoUtils request params. The lookup methods use the group id
 * itself as the file name.
 */
package com.ss.android.application.article.share.video;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.video.PgcVideoUtils;
import com.ss.android.application.social.VideoInfo;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.utils.file.AppFileProvider;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.util.Map;

public class VideoShareFiles {
  public interface ShareCallback {
    void onSuccess();

    void onFailure();
  }

  public static Map<String, Object> buildVideoParams(String groupId, String logoUrl) {
    Map<String, Object> params = PgcVideoUtils.buildParams(groupId, true);
    // Map.put replaces any "logo" value that buildParams already set.
    params.put("logo", logoUrl);
    return params;
  }

  public static String getVideoFileName(String groupId) {
    return groupId + ".mp4";
  }

  public static boolean videoFileExists(String groupId, Activity activity) {
    // An empty or null id returns false without touching the file system.
    if (StringUtils.isEmpty(groupId)) {
      return false;
    }
    File dir = VideoInfo.getVideoDir(activity, true);
    File file = new File(dir, groupId);
    return file.exists();
  }

  public static Uri getVideoUri(String groupId) {
    File dir = VideoInfo.getVideoDir(ArticleApplication.getInstance(), true);
    File file = new File(dir, groupId);
    if (file.exists()) {
      // Returns a provider Uri rather than a raw file path; returns null when the file is missing.
      return AppFileProvider.Companion.getUriForFile(ArticleApplication.getInstance(), file);
    }
    return null;
  }

  public static String getVideoPath(String groupId) {
    File dir = VideoInfo.getVideoDir(ArticleApplication.getInstance(), true);
    File file = new File(dir, groupId);
    if (file.exists()) {
      return file.getAbsolutePath();
    }
    return null;
  }

  /**
   * A non-static inner class whose Gson names map the "status" and "video_share_download_url" JSON
   * keys.
   */
  public class VideoShareInfo {
    @SerializedName("status")
    public String mStatus;
    @SerializedName("video_share_download_url")
    public String mVideoUrl;
  }
}
