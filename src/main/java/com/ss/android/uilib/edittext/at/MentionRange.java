/*
 * Holds one mention's id, name and half-open start and end character offsets. It adds tests that
 * compare those bounds to another interval, a shift for edits, and ordering by start.
 */
package com.ss.android.uilib.edittext.at;

public class MentionRange implements Comparable {
  public long rangeId;
  public String name;
  public int start;
  public int end;

  @Override public int compareTo(Object another) {
    return compareByStart((MentionRange) another);
  }

  public MentionRange(long rangeId, String name, int start, int end) {
    this.rangeId = rangeId;
    this.name = name;
    this.start = start;
    this.end = end;
  }

  /**
   * True when this range lies within from..to, edges included; for example, 3..8 is covered by
   * 2..8.
   */
  public boolean coversRange(int from, int to) {
    return start>= from && end <= to;
  }

  public boolean overlapsRange(int from, int to) {
    // True when either endpoint lies strictly inside this range; for range 0..5, the interval 5..9
    // gives false.
    return (from > start && from < end) || (to > start && to < end);
  }

  public boolean containsRange(int from, int to) {
    return start <= from && end >= to;
  }

  public boolean matchesRange(int from, int to) {
    return (start == from && end == to) || (start == to && end == from);
  }

  /**
   * Returns the position that's nearest to the given position.
   * End position is returned, if at the same distance to both edges.
   */
  public int nearestEdge(int pos) {
    if ((pos - start) - (end - pos) >= 0) {
      return end;
    }
    return start;
  }

  public void shift(int by) {
    start += by;
    end += by;
  }

  public int compareByStart(MentionRange another) {
    return start - another.start;
  }

  @Override
  public String toString() {
    return "Range{" +
        "id=" + rangeId +
        ", name='" + name + '\'' +
        ", from=" + start +
        ", to=" + end +
        '}';
  }
}
