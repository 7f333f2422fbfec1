/*
 * Static helpers for feed lists. fillFromCache makes article cells with the same item key share
 * one cached Article. mergeFeedLists removes duplicates between two lists by cellKey, and also
 * removes repeated post cells. filterDisplayItems picks up to five unread article cells, and the
 * rest are checks on detail types and URIs.
 */
package com.ss.android.application.article.article;

import android.net.Uri;

import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.utils.kit.cache.MemoryCache;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ArticleListUtils {
  /**
   * 初步过滤无数据项目
   *
   * @return 返回待展示的数据集合
   */
  public static List<CellRef> fillFromCache(MemoryCache<String, Article> needDispCache, List<CellRef> items) {
    // Non-article cells pass through unchanged; article cells whose cellType is not 0 are dropped.
    List<CellRef> filterItems = new ArrayList<>();
    if (items != null && !items.isEmpty()) {
      for (CellRef item : items) {
        if (!item.isArticle()) {
          filterItems.add(item);
          continue;
        }
        if (item.cellType == 0) {
          String key = item.article.getItemKey();
          Article cachedArticle = needDispCache.get(key);
          // When the cache holds a different instance for this key, that instance takes the new
          // data and is wrapped in a new CellRef, so every cell with the key shares the cached
          // Article; otherwise this article becomes the cached one.
          if (cachedArticle != null && cachedArticle != item.article) {
            cachedArticle.copyFrom(item.article);
            //替换 article 对象
            CellRef newItem = new CellRef(item.category_name, item.listName, item.behotTime, cachedArticle);
            mergeFeedItem(newItem, item);
            item = newItem;
          } else {
            needDispCache.put(key, item.article);
          }
          filterItems.add(item);
        }
      }
      // Null or empty input gives a new empty list.
      return filterItems;
    }
    return filterItems;
  }

  private static void mergeFeedItem(CellRef dst, CellRef src) {
    CellRef.copyFrom(dst, src);
  }

  public static List<CellRef> mergeFeeds(List<CellRef> net, List<CellRef> dst) {
    return mergeFeedLists(net, dst, true);
  }

  /**
   * With isMergeToNew true, m is deduped in place and the result holds only n's cells whose keys
   * are not in m. With false, n is deduped in place, m is replaced by its cells not in n, and n is
   * returned. A null n gives an empty list and a null m returns n as is.
   */
  public static List<CellRef> mergeFeedLists(List<CellRef> m, List<CellRef> n, boolean isMergeToNew) {
    List<CellRef> res = new ArrayList<>();
    if (n == null) {
      return res;
    }
    if (m == null) {
      return n;
    }
    HashMap<String, CellRef> distinctMap = new HashMap<String, CellRef>();
    List<CellRef> first, second;
    if (isMergeToNew) {
      first = m;
      second = n;
    } else {
      first = n;
      second = m;
    }

    //首先去重，避免相同的post类型
    for (CellRef cell : first) {
      if (cell.isPostCell()) {
        Iterator<CellRef> it = second.iterator();
        while (it.hasNext()) {
          CellRef cell2 = it.next();
          if (cell2.feedItemId == cell.feedItemId && cell2.behotTime != cell.behotTime) {
            it.remove();
          }
        }
      }
    }

    //first自身去重
    Iterator<CellRef> it = first.iterator();
    while (it.hasNext()) {
      CellRef cell = it.next();
      String key = cell.cellKey;
      if (StringUtils.isEmpty(key)) {
        continue;
      }
      if (!distinctMap.containsKey(key)) {
        distinctMap.put(key, cell);
      } else {
        it.remove();
      }
    }

    //选取合适的顺序
    for (CellRef cell : second) {
      String key = cell.cellKey;

      if (!StringUtils.isEmpty(key)) {
        if (!distinctMap.containsKey(key)) {
          distinctMap.put(key, cell);
          res.add(cell);
        }
      } else {
        res.add(cell);
      }
    }
    if (isMergeToNew) {
      return res;
    } else {
      m.clear();
      m.addAll(res);
      return n;
    }
  }

  /**
   * 是否包含在可以跳转的类型中
   * @param type detailType
   */
  public static boolean isVideoDetailAllowed(int type) {
    // Types 5 and 6 are allowed only while video detail is enabled in StatisticConfig.
    return StatisticConfig.isVideoDetailEnabled() && (type == 5
        || type == 6);
  }

  public static boolean isValidDetailUri(Uri uri) {
    // A null URI, a negative group_id or a missing detail_type (read as -1) all count as valid;
    // only a present detail_type is checked against the video types.
    long groupId = SchemaRouter.getLong(uri, "group_id");
    if (uri == null || groupId < 0) {
      return true;
    }
    int detailType = SchemaRouter.getInt(uri, "detail_type", -1);
    if (detailType == -1) {
      return true;
    }
    return isVideoDetailAllowed(detailType);
  }

  public static List<CellRef> filterDisplayItems(List<CellRef> allItems, int type) {
    List<CellRef> filterItems = new ArrayList<>();

    int i = 0;
    Article article;
    CellRef cell;
    // Skips cells with no article or with read state 2. endIndex is 1 when a middle image exists
    // and 2 otherwise, and the loop returns as soon as five cells are collected.
    while (i < allItems.size()) {
      cell = allItems.get(i++);
      article = cell.article;
      if (article == null || Article.getReadState(article) == 2) {
        continue;
      }
      if (article.mMiddleImage != null) {
        cell.endIndex = 1;
      } else {
        cell.endIndex = 2;
      }
      filterItems.add(cell);
      if (filterItems.size() >= 5) {
        return filterItems;
      }
    }
    return filterItems;
  }

  /** Web article details (types 0 and 2), as Article.isArticleDetail tells for an article. */
  public static boolean isArticleDetail(int type) {
    return type == 0 || type == Article.DETAIL_WEBVIEW;
  }

  public static boolean isVideoDetailType(int type) {
    // The same two types as isVideoDetailAllowed, but without the StatisticConfig check.
    return type == 5
        || type == 6;
  }
}
