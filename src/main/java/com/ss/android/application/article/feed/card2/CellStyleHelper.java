/*
 * Maps a cell's server list style to a client card style code, and computes cover heights from
 * image and video aspect ratios. resolveStyle first tries a fixed lookup table, or the favorites
 * fallback for module 2. If that yields -1, it re-parses the article's delayed and extra data and
 * looks up again. If the style is still unknown, it logs a diagnostic string and, for plain non-ad
 * cells, infers a style from which images the article has. That last step also writes the shared
 * static FeedItemCard.styleFlags array as a side result.
 */
package com.ss.android.application.article.feed.card2;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.buzz.feed.data.AbsCardDataModel;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CellStyleHelper {
  /**
   * Returns -1 for a null cell or a non-negative favorListStyle, and 0 otherwise. resolveStyle
   * calls this only when favorListStyle is negative, so there it always yields 0.
   */
  private static int getFallbackStyle(CellRef cellRef) {
    int result = -1;
    if (cellRef == null || cellRef.favorListStyle >= 0) {
      // 使用原style
    } else {
      result = 0;
    }
    return result;
  }

  /**
   * Module 2 reads favorListStyle; every other module reads listStyle. For example, listStyle 14
   * returns 1 and 28 returns 14. Codes missing from the table fall through to mapStyleCode only if
   * a card-list or interactive predicate accepts them; everything else ends at -1.
   */
  private static int getCellStyle(CellRef cellRef, int module) {
    if (cellRef != null) {
        int style;

        if (2 == module) {
            style = cellRef.favorListStyle;
        } else {
            style = cellRef.listStyle;
        }

        if (style == 0 || style == 8) {
            return 3;
        }
        if (style == 3 || style == 16||
                style == 10 || style == 7|| style == 9|| style == 18) {
            return 2;
        }
        if (style == 2 || style == 14) {
            return 1;
        }
        if (style == 1 || style == 19 || style == 15|| style == 12|| style == 17|| style == 5) {
            return 0;
        }
        if (style == 20) {
            return 4;
        }
        if (style == 6) {
            return 5;
        }
        if (style == 11 || style == 13) {
            return 6;
        }
        if(style == 29){
            return 15;
        }
        if(style == 24){
            return 11;
        }
        if(style == 25){
            return 12;
        }
        if(style == 26){
            return 13;
        }
        if(style == 23){
            return 8;
        }
        if(style == 28||style == 27){
            return 14;
        }
        if(style == 30){
            return 16;
        }
        if (AbsCardDataModel.Companion.isCardListStyle(style)
            || CellRef.isInteractiveType(style)) {
            return mapStyleCode(style);
        }
    }
    return -1;
  }

  public static int resolveStyle(int module, CellRef cellRef, int cardWidth, int iconWidth) {
      if (cellRef == null || cellRef.article == null) {
          return -1;
      }
      // Delayed fields are resolved before any style is read, so the first lookup sees them.
      cellRef.resolveDelayed();

      final int listStyle;
      // In module 2 a negative favorListStyle short-circuits to the fallback value 0, which
      // returns immediately below.
      if (2 == module && cellRef.favorListStyle < 0) {
          listStyle = getFallbackStyle(cellRef);
      } else {
          listStyle = getCellStyle(cellRef, module);
      }

      if (listStyle != -1) {
          return listStyle;
      }

      try {
          if (cellRef != null && cellRef.article != null) {
              if (cellRef.article.articleDelayInfo != null) {
                  cellRef.article.articleDelayInfo.fillArticle(cellRef.article);
              }
              cellRef.article.parseExtraData();
          }
          // The cell's listStyle is overwritten with the article's after parseExtraData, so the
          // retry for non-favorites modules reads the refreshed value.
          cellRef.listStyle = cellRef.article.mListStyle;
          if (!TextUtils.isEmpty(cellRef.extraData)) {
              JSONObject json = parseJson(cellRef.extraData);
              if (json != null) {
                  cellRef.extractCommonFields(cellRef, json, false);
              }
          }
          int style = getCellStyle(cellRef, module);
          if (style != -1) {
              return style;
          }
      } catch (Exception e) {
          Crashlytics.logException(e);
      }

      // article中listStyle有问题，没有走到客户端默认的模板上
      Crashlytics.logException(new Throwable(buildCacheKey(cellRef)));

      boolean[] flags = null;
      int style = -1;
      // Cells with a non-zero cellType or a positive adId get -1 and never reach image-based
      // inference.
      boolean illegal = cellRef.cellType != 0 || cellRef.adId > 0;
      if (illegal) {
          return style;
      }

      // The flags array is static and shared. It is cleared before each inference so that entries
      // left from an earlier cell cannot leak into this result.
      Arrays.fill(FeedItemCard.styleFlags, false);
      flags = FeedItemCard.styleFlags;
      // cardWidth is passed as the list width and iconWidth as the maximum image height.
      return resolveStyleWithFlags(cardWidth, iconWidth, cellRef, flags);
  }

    /**
     * Scales the image height to listWidth while keeping the aspect ratio, using truncating
     * integer math. For example, a 1080x720 image at listWidth 540 gives 720*540/1080 = 360, which
     * is then capped at listMaxHeight. The result is 0 when there is no image, a side is not
     * positive, or listWidth is not positive.
     */
    public static int getLargeImageHeight(Article article, int listWidth, int listMaxHeight) {
        int listHeight = 0;
        if (article != null && listWidth > 0) {
            if (article.mLargeImage != null && article.mLargeImage.mHeight > 0 && article.mLargeImage.mWidth > 0) {
                listHeight = article.mLargeImage.mHeight * listWidth / article.mLargeImage.mWidth;
            }
            if (listHeight > listMaxHeight) {
                listHeight = listMaxHeight;
            }
        }
        return listHeight;
    }

    /**
     * Uses the same ratio formula on the video's own size. Any exception, including integer
     * division by a zero width, leaves the result at 0.
     */
    public static int getVideoHeight(Article article, int listWidth) {
        int videoHeight = 0;
        try {
            if (article != null && article.isVideoDetailType()
                    && article.mVideo.hasVideoSource() && listWidth > 0) {
                videoHeight = listWidth * article.mVideo.height / article.mVideo.width;
            }
        } catch (Exception e) {
        }
        return videoHeight;
    }

    /**
     * Codes that share a card code collapse together: 32 and 35 give 19, and 43 and 44 give 23.
     * Any unlisted code returns -1.
     */
    private static int mapStyleCode(int style) {
        return style == 31 ? 17 :
                style == 33 ? 18 :
                        (style == 32 || style == 35) ? 19 :
                                ((style == 34 || style == 36) ? 20 :
                                        style == 39 ? 22 :
                                                style == 40 ? 21 :
                                                        (style == 44 || style == 43) ? 23 :
                                                                style == 45 ? 24 :
                                                                        -1);
    }



  /**
   * Malformed JSON is logged and returns null; the caller skips field extraction in that case.
   */
  private static JSONObject parseJson(String json) {
      try {
          return new JSONObject(json);
      } catch (JSONException e) {
          Crashlytics.logException(new Throwable(e));
      }
      return null;
  }

  /**
   * Concatenates parse state, list style, extra data and the article's ext JSON with no
   * separators. It returns an empty string if building fails.
   */
  private static String buildCacheKey(CellRef cell) {
      try {
          StringBuilder builder = new StringBuilder();
          builder.append(cell.needsParse);
          builder.append(cell.listStyle);
          if (null != cell.extraData) {
              builder.append(cell.extraData);
          }
          if (null != cell.article) {
              if (null != cell.article.mExtJson) {
                  builder.append(cell.article.isDelayResolve);
                  builder.append(cell.article.mExtJson);
              }
          }
          return builder.toString();
      } catch (Exception e) {
      }
      return "";
  }


  /**
   * Returns 0, not -1, when its inputs are unusable. The cell's own listStyle is preferred when it
   * is non-negative. Otherwise the article's is used.
   */
  private static int resolveStyleWithFlags(int listWidth, int listMaxHeight, CellRef cellRef, boolean[] flags) {
      if (cellRef == null || cellRef.article == null || flags == null || flags.length < 3) {
          return 0;
      }
      Article article = cellRef.article;
      int listStyle = cellRef.listStyle >= 0 ? cellRef.listStyle : article.mListStyle;
      boolean hasImage = false;
      boolean hasImageList = false;
      boolean hasSmallImage = false;
      boolean hasGif = false;
      int style = -1;

      boolean isLocal = article.isLocalOrH5VideoDetail();

      int largeImageHeight = getLargeImageHeight(article, listWidth, listMaxHeight);
      // Explicit list styles win first: 13 and 18 give 2 (large image), 17 and 19 give 0 (small
      // image), and 20 gives 4 (gif).
      if (listStyle == 13 || listStyle == 18) {
          style = 2;
          hasImage = true;
      } else if (listStyle == 17 || listStyle == 19) {
          style = 0;
          hasSmallImage = true;
      } else if (listStyle == 20) {
          style = 4;
          hasGif = true;
      } else {
          if (isLocal || article.isQuoteOrStaticDetail()) {
              if (article.isQuoteOrStaticDetail()) {
                  style = 6;
              } else {
                  boolean isGalleryOrWebview = article.mVideo.isGalleryDetail() || article.mVideo.isWebviewDetail();
                  // For local or H5 video, videoStyle picks the card. 0 gives 3. 1 gives 0 only
                  // when a middle image exists. 2 gives 6 for gallery or webview and 5 otherwise,
                  // and 3 gives 2; both need a positive large image height. Any other value keeps
                  // -1.
                  switch (cellRef.videoStyle) {
                      case 0:
                          style = 3;
                          break;
                      case 1:
                          if (article.mMiddleImage != null) {
                              style = 0;
                              hasSmallImage = true;
                          }
                          break;
                      case 2:
                          if (largeImageHeight > 0) {
                              style = isGalleryOrWebview ? 6 : 5;
                              hasImage = true;
                          }
                          break;
                      case 3:
                          if (largeImageHeight > 0) {
                              style = 2;
                          }
                          break;
                      default:
                          break;
                  }
              }
          } else {
              // For other articles, the checks run in order of preference: a sized large image
              // gives 2, an image list gives 1, a middle image gives 0, and plain text gives 3.
              if (article.mLargeImage != null && largeImageHeight > 0) {
                  style = 2;
                  hasImage = true;
              } else if (article.mImageInfoList != null && article.mImageInfoList.size() > 0) {
                  style = 1;
                  hasImageList = true;
              } else if (article.mMiddleImage != null) {
                  style = 0;
                  hasSmallImage = true;
              } else {
                  style = 3;
              }
          }
      }
      // Flags are indexed as 0 large image, 1 image list, 2 small image and 3 gif.
      flags[0] = hasImage;
      flags[1] = hasImageList;
      flags[2] = hasSmallImage;
      flags[3] = hasGif;
      return style;
  }
}
