/*
 * Applies cached JSON strings for the image list, comment, large image and middle image onto an
 * Article after its extra data is parsed. Each JSON string field on the article is reset to empty
 * first and set again only when parsing produced a value, so a string is never kept for data that
 * failed to parse. Image-list parse errors go to Crashlytics, and the other parse errors are
 * swallowed.
 */
package com.ss.android.application.article.article;

import com.crashlytics.android.Crashlytics;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleJsonFiller {
    private String imageListJson;
    private String commentJson;
    private String largeImageJson;
    private String middleImageJson;

    public ArticleJsonFiller(String imageListJson, String commentJson,
            String largeImageJson, String middleImageJson) {
        this.imageListJson = imageListJson;
        this.commentJson = commentJson;
        this.largeImageJson = largeImageJson;
        this.middleImageJson = middleImageJson;
    }

    /**
     * Synchronized on this filler, so calls through the same filler run one at a time; the article
     * itself is not locked.
     */
    public synchronized void fillArticle(Article article) {
      if (article == null) {
        return;
      }
      //parse extra needed here
      article.parseExtraData();
      //reset image info
      article.mImageList = "";
      // Cleared before parsing, so an empty or broken image list leaves the article with no image
      // info rather than stale data.
      article.mImageInfoList = null;
      if (!StringUtils.isEmpty(imageListJson)) {
        try {
          JSONArray data = new JSONArray(imageListJson);
          article.parseImageList(data);
        } catch (Exception e) {
          Crashlytics.logException(e);
        }
      }
      //reset comment
      article.mCommentJson = "";
      if (!StringUtils.isEmpty(commentJson)) {
        try {
          JSONObject json = new JSONObject(commentJson);
          article.parseCommentItem(json);
          // The comment JSON is kept only when parseCommentItem produced a comment, so valid JSON
          // with no usable comment leaves it empty.
          if (article.mComment != null) {
            article.mCommentJson = commentJson;
          }
        } catch (Exception e) {
        }
      }
      //reset large image
      article.mLargeImageJson = "";
      if (!StringUtils.isEmpty(largeImageJson)) {
        try {
          JSONObject json = new JSONObject(largeImageJson);
          article.mLargeImage = ImageInfo.fromJson(json, true);
          if (article.mLargeImage != null) {
            article.mLargeImageJson = largeImageJson;
          }
        } catch (Exception e) {
        }
      }
      
      // Runs after the large image is parsed, so list style 13 copies into the video the height
      // from this fill.
      if (article.mListStyle == 13) {
          // Video中的高度从LargeImage中取
          if (article.mLargeImage != null)
              article.mVideo.height = article.mLargeImage.mHeight;
      }
      
      //reset middle image
      article.mMiddleImageJson = "";
      if (!StringUtils.isEmpty(middleImageJson)) {
        try {
          JSONObject json = new JSONObject(middleImageJson);
          // Parsed like the large image but with false as the second argument to
          // ImageInfo.fromJson.
          article.mMiddleImage = ImageInfo.fromJson(json, false);
          if (article.mMiddleImage != null) {
            article.mMiddleImageJson = middleImageJson;
          }
        } catch (Exception e) {
        }
      }
    }
}
