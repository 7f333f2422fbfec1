/*
 * Holds the users who liked a comment, along with its paging state (cursor and hasMore). fromJson
 * builds one page from a response, and mergeFrom appends a later page into this list while taking
 * its paging state.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import com.ss.android.application.article.detail.newdetail.commentdetail.LikeItem.LikeUser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentDiggList {

  private final List<LikeUser> diggs = new ArrayList<>();
  private final int diggCount;
  private boolean hasMore;
  private int cursor;

  public CommentDiggList(List<LikeUser> diggs, int diggCount, int cursor, boolean hasMore) {
    if (diggs != null) {
      this.diggs.addAll(diggs);
    }
    this.diggCount = diggCount;
    this.hasMore = hasMore;
    this.cursor = cursor;
  }

  public CommentDiggList() {
    // Starts empty at cursor 0 with hasMore true.
    this(null, 0, 0, true);
  }

  public List<LikeUser> getDiggs() {
    return diggs;
  }

  public boolean isHasMore() {
    return hasMore;
  }

  public int getCursor() {
    return cursor;
  }

  /**
   * Takes cursor and hasMore from other, removes from other's own list the users already held
   * (same userId), and appends the rest. Returns {0, new size}, one more when nothing remains, or
   * {0, 0} for an empty page; for example, 3 held plus 2 new with one duplicate and no more gives
   * {0, 5}.
   */
  public int[] mergeFrom(CommentDiggList other) {
    cursor = other.cursor;
    hasMore = other.hasMore;
    int[] changes = new int[2];
    if (other.diggs.size() > 0) {
      if (diggs.size() > 0) {
        removeDuplicates(diggs, other.getDiggs(), new Comparator<LikeUser>() {
          @Override
          public int compare(LikeUser o1, LikeUser o2) {
            return o1.userId == o2.userId ? 0 : 1;
          }
        });
      }
      diggs.addAll(other.diggs);
      changes[0] = 0;
      changes[1] = diggs.size();
      if (!hasMore) {
        changes[1] += 1;
      }
    }
    return changes;
  }

  /**
   * Iterates backwards so removing an item does not shift indexes still to be visited.
   */
  private static <T> void removeDuplicates(List<T> kept, List<T> filtered, Comparator<T> comp) {
    for (int i = filtered.size() - 1; i >= 0; --i) {
      T item = filtered.get(i);
      for (T keptItem : kept) {
        if (comp.compare(keptItem, item) == 0) {
          filtered.remove(i);
          break;
        }
      }
    }
  }

  /**
   * Throws JSONException when any of the four keys is missing.
   */
  public static CommentDiggList fromJson(JSONObject d) throws JSONException {
    int digg_count = d.getInt("digg_count");
    boolean has_more = d.getBoolean("has_more");
    int cursor = d.getInt("cursor");
    JSONArray diggs = d.getJSONArray("diggs");
    List<LikeUser> users = new ArrayList<>();
    for (int i = 0; i < diggs.length(); ++i) {
      JSONObject o = diggs.getJSONObject(i);
      users.add(LikeUser.fromJson(o));
    }
    return new CommentDiggList(users, digg_count, cursor, has_more);
  }

}
