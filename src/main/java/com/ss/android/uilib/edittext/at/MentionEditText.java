/*
 * Keeps @-mentions in an editable field as a list of MentionRange offsets, each colored with
 * mentionColor through a ForegroundColorSpan. A TextWatcher runs onTextEdited before every change
 * to shift or drop ranges, deletes a whole mention when a space inside it is removed, and reports
 * typed trigger characters to the key listener. insertMention writes the mention text and holds
 * its range in pendingRange until that same edit commits it. onSelectionChanged moves the cursor
 * out of a mention's interior, and MentionInputConnection sends backspaces through sendKeyEvent,
 * which tracks mentionDeleting and pendingDeleteRange.
 */
package com.ss.android.uilib.edittext.at;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.ss.android.uilib.R;
import com.ss.android.uilib.edittext.watcher.EditTextWatcher;
import com.ss.android.uilib.edittext.watcher.MentionKeyListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MentionEditText extends AppCompatEditText {
  private String tag = "MentionEditText";
  protected ArrayList<MentionRange> mentionRanges;
  protected EditTextWatcher textChangeListener;
  protected int mentionColor;
  /**
   * Set by sendKeyEvent on a backspace inside a mention away from its start; cleared by the next
   * such backspace or when the selection ends at a containing mention's end.
   */
  protected boolean mentionDeleting;
  protected MentionRange pendingDeleteRange;

  protected HashSet<Character> triggerChars;
  /**
   * Range built by insertMention; onTextEdited adds it only after shifting the others, so the
   * insertion that creates it doesn't move it.
   */
  private MentionRange pendingRange;

  private MentionKeyListener keyInputListener;

  public MentionEditText(Context context) {
    super(context);
    initAttributes(null);
  }

  public MentionEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs);
  }

  public MentionEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(attrs);
  }

  /**
   * When the field consumes a touch, the parent is asked not to intercept later events, so an
   * enclosing scrolling container doesn't take over the gesture.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    boolean ret = super.onTouchEvent(event);
    if (ret) {
      ViewParent parent = getParent();
      if (parent instanceof ViewGroup) {
        parent.requestDisallowInterceptTouchEvent(true);
      }
    }
    return ret;
  }

  /**
   * Every constructor gets here; the context-only one passes a null AttributeSet. This creates the range list and trigger set and
   * installs the text watcher.
   */
  private void initAttributes(AttributeSet attrs) {
    TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.MentionEditText);

    mentionRanges = new ArrayList<>();

    triggerChars = new HashSet<>();
    triggerChars.add('@');

    mentionColor = attributes.getColor(R.styleable.MentionEditText_mentionColor, Color.BLUE);

    attributes.recycle();

    // 监听文字改变
    addTextChangedListener(new TextWatcher() {
      private MentionRange deletingRange;//退格键要删除的mentionRange
      private int previousLength;

      @Override public void beforeTextChanged(CharSequence editable, int start, int count, int after) {
        previousLength = editable.toString().length();

        // onTextEdited runs first, so ranges are already shifted or dropped before the space check
        // looks one up.
        MentionEditText.this.onTextEdited(start, count, after);
        // Removing one space inside a mention deletes the whole mention: for "@bob " at 0..5, a
        // backspace at 4 matches because 0 < 4 < 5, the range leaves the list, and onTextChanged
        // removes the remaining "@bob".
        if (count == 1 && " ".equals(editable.toString().substring(start, start + 1))) {
          deletingRange = findRangeAt(start);
          if (deletingRange != null) {
            removeRange(deletingRange);
          }
        }
        if (textChangeListener != null) {
          textChangeListener.beforeTextChanged(editable, start, count, after);
        }
      }

      @Override public void onTextChanged(CharSequence editable, int changeStart, int before, int count) {
        String text = editable.toString();
        if (null != deletingRange) {
          try {
            // Skips cleanup when the shortened text no longer reaches the mention's end minus one,
            // so replace never gets offsets past the text.
            if (MentionEditText.this.getText().length() < deletingRange.end - 1) {
              return;
            } else {
              int start = deletingRange.start;
              int end = deletingRange.end - 1;
              // Cleared before replace because replace fires this watcher again, and the nested
              // call must not repeat the deletion. In the example, end - 1 is 4 and the length is
              // 4, so 0..4 is removed.
              deletingRange = null;
              MentionEditText.this.getText().replace(start, end, "");
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (text.length() >= previousLength) {
          if (getSelectionEnd() > 0) {
            char letter = text.charAt(getSelectionEnd() - 1);
            onTriggerChar(letter);
          }
        }
        if (textChangeListener != null) {
          textChangeListener.onTextChanged(editable, changeStart, before, count);
        }
      }

      @Override public void afterTextChanged(Editable editable) {
        deletingRange = null;
        // Pruning and the clear on empty text run only when a textChangeListener is set, and that
        // listener then gets the updated list.
        if (textChangeListener != null) {
          int textLength = editable.toString().length();
          if (textLength == 0) {
            mentionRanges.clear();
          }
          MentionEditText.this.removeRangesAfter(textLength);
          textChangeListener.onEditableChanged(editable, mentionRanges);
        }
      }
    });
  }

  /**
   * Drops each range whose end lies past the length; with length 3, a range 0..5 is removed and
   * 0..3 stays.
   */
  private void removeRangesAfter(int length) {
    Iterator<MentionRange> itr = mentionRanges.iterator();
    while(itr.hasNext()) {
      MentionRange range = itr.next();
      if (range.end > length) {
        itr.remove();
      }
    }
  }

  private void onTriggerChar(char triggerChar) {
    if (triggerChars.contains(triggerChar)) {
      if (null != keyInputListener) {
        keyInputListener.onTriggerChar(triggerChar);
      }
    }
  }

  /**
   * 监听是否输入@
   */
  public void setEditTextKeyInputListener(MentionKeyListener listener) {
    keyInputListener = listener;
  }

  /**
   * Matches only positions strictly inside a range, so a position on its start or end gives null;
   * the first match in list order wins.
   */
  private MentionRange findRangeAt(int pos) {
    for (MentionRange range : mentionRanges) {
      if (pos > range.start && pos < range.end) {
        return range;
      }
    }
    return null;
  }

  /**
   * Removes the first range lying within deletingRange's bounds, which is deletingRange itself
   * unless an earlier entry sits inside it.
   */
  private void removeRange(MentionRange deletingRange) {
    Iterator<MentionRange> itr = mentionRanges.iterator();
    while (itr.hasNext()) {
      MentionRange range = itr.next();
      if (range.coversRange(deletingRange.start, deletingRange.end)) {
        itr.remove();
        break;
      }
    }
  }

  /**
   * Replaces all text and ranges, storing the given offsets unchanged. Entries with a -1 bound
   * stay in the list but get no span.
   */
  public void setTextWithMentions(String text, List<MentionRange> mentions) {
    mentionRanges.clear();
    getText().clear();
    mentionRanges.addAll(mentions);
    Editable editableText = getText();
    // Inserting into empty text reaches onTextEdited with start 0 and length 0, which returns
    // early, so the ranges just added keep their offsets.
    getText().insert(0, text);
    for (MentionRange mention : mentions) {
      if (mention.start != -1 && mention.end != -1) {
        editableText.setSpan(new ForegroundColorSpan(mentionColor), mention.start, mention.end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
  }

  public void setTextChangeListener(EditTextWatcher listener) {
    textChangeListener = listener;
  }

  @Override public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    return new MentionInputConnection(super.onCreateInputConnection(outAttrs),
        true, this);
  }

  @Override public void setText(CharSequence text, BufferType type) {
    super.setText(text, type);
    // One Runnable is reused; posting it moves the cursor to the end after this call returns,
    // using the text length at that moment.
    if (selectionRunnable == null) {
      selectionRunnable = new Runnable() {
        @Override public void run() {
          setSelection(getText().length());
        }
      };
    }
    post(selectionRunnable);
  }

  protected Runnable selectionRunnable;

  @Override protected void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);
    if (pendingDeleteRange != null && pendingDeleteRange.matchesRange(selStart, selEnd)) {
      return;
    }

    MentionRange range = findRangeContaining(selStart, selEnd);
    if (range != null && range.end == selEnd) {
      mentionDeleting = false;
    }

    range = findRangeOverlapping(selStart, selEnd);
    if (range == null) {
      return;
    }

    // A bare cursor snaps to the nearer edge, with ties going to the end: in a mention 0..6,
    // position 2 gives 0 and position 3 gives 6.
    if (selStart == selEnd) {
      setSelection(range.nearestEdge(selStart));
    } else {
      // A selection is widened to the mention's end when selEnd falls short of it, and to its
      // start when selStart lies past it; each setSelection calls this method again.
      if (selEnd < range.end) {
        setSelection(selStart, range.end);
      }
      if (selStart > range.start) {
        setSelection(range.start, selEnd);
      }
    }
  }

  /**
   * 替换@，插入@xxx
   */
  public void insertMention(long rangeId, String name, boolean ifReplace) {
    // With ifReplace, the trigger is already typed before the cursor, so no '@' is added and the
    // range starts one earlier: in "hi @" with cursor 4, name "bob" becomes "bob ", giving range
    // 3..8 in "hi @bob ".
    if (!name.endsWith(" ")) {
      name += " ";
    }
    if (!ifReplace) {
      name= "@" + name;
    }
    Editable editableText = getText();
    final int selectionStart = getSelectionStart();

    final int start;
    final int end;
    if (ifReplace) {
      start = selectionStart - 1;
    } else {
      start = selectionStart;
    }
    end = selectionStart + name.length();

    pendingRange = new MentionRange(rangeId, name, start, end);

    editableText.insert(selectionStart, name);
    // With ifReplace and the cursor at 0, start is -1, so no span is set and the cursor stays
    // where the insert left it.
    if (start != -1 && end != -1) {
      editableText.setSpan(new ForegroundColorSpan(mentionColor), start, end,
         Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
      setSelection(end);
    }
  }

  private void commitPendingRange() {
    if (pendingRange != null) {
      mentionRanges.add(pendingRange);
      pendingRange = null;
    }
  }

  /**
   * Called from beforeTextChanged with the start, removed length and inserted length of an edit,
   * before the text changes; it ends by committing pendingRange.
   */
  protected void onTextEdited(int start, int length, int lengthAfter) {
    Editable editable = getText();
    if (start >= editable.length()) {
      commitPendingRange();
      return ;
    }
    int end = start + length;//退格的话，end就是start+1

    int lengthDiff = lengthAfter - length;//退格的话，lengthAfter就是0

    if (start != end && !mentionRanges.isEmpty()) {
      Object[] spans = editable.getSpans(start, end, ForegroundColorSpan.class);

      for (Object span : spans) {
        editable.removeSpan(span);
      }
    }

    Iterator<MentionRange> itr = mentionRanges.iterator();
    while (itr.hasNext()) {
      MentionRange range = itr.next();

      // Ranges fully inside the removed region are dropped, and ranges starting at or after it
      // move by the length change; removing 2 characters at 3 moves 10..15 to 8..13. A range that
      // only partly overlaps stays as it is.
      if (range.coversRange(start, end)) {
        itr.remove();
      } else if (range.start >= end) {
        range.shift(lengthDiff);
      }
    }

    commitPendingRange();
  }


  private MentionRange findRangeContaining(int selStart, int selEnd) {
    if (mentionRanges == null) {
      return null;
    }
    for (MentionRange range : mentionRanges) {
      if (range.containsRange(selStart, selEnd)) {
        return range;
      }
    }
    return null;
  }

  private MentionRange findRangeOverlapping(int selStart, int selEnd) {
    if (mentionRanges == null) {
      return null;
    }
    for (MentionRange range : mentionRanges) {
      if (range.overlapsRange(selStart, selEnd)) {
        return range;
      }
    }
    return null;
  }

  /**
   * Watches backspaces from the input method; every key event is still forwarded to the wrapped
   * connection.
   */
  private class MentionInputConnection extends InputConnectionWrapper {
    private EditText editText;

    private MentionInputConnection(InputConnection target, boolean mutable, MentionEditText editText) {
      super(target, mutable);
      this.editText = editText;
    }

    @Override public boolean sendKeyEvent(KeyEvent event) {
      int keyAction = event.getAction();
      int keyCode = event.getKeyCode();

      if (KeyEvent.ACTION_DOWN == keyAction && KeyEvent.KEYCODE_DEL == keyCode) {
        int selEnd = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        MentionRange range = findRangeContaining(selEnd, end);
        if (range == null) {
          mentionDeleting = false;
          return super.sendKeyEvent(event);
        }
        // A repeated backspace, or one with the cursor at the mention's start, clears the flag;
        // otherwise this backspace sets mentionDeleting and records the range.
        if (mentionDeleting || selEnd == range.start) {
          mentionDeleting = false;
          return super.sendKeyEvent(event);
        }
        mentionDeleting = true;
        pendingDeleteRange = range;
      }
      return super.sendKeyEvent(event);
    }

    /**
     * Turns a single-character backward delete into DEL key events, so that
     * mention handling in sendKeyEvent applies to it.
     */
    @Override public boolean deleteSurroundingText(int beforeLength, int afterLength) {
      if ( beforeLength == 1 && afterLength == 0) {
        return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
      }
      return super.deleteSurroundingText(beforeLength, afterLength);
    }
  }
}
