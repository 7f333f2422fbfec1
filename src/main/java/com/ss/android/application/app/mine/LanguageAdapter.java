/*
 * RecyclerView adapter for a list of LanguageItem rows, where each item's getViewType picks a
 * selectable language row (type 1) or a plain title row (type 2). onCreateViewHolder inflates the
 * matching holder. onBindViewHolder stores the item in the holder before binding text and
 * listeners, and the click handling relies on that stored item. Tapping a language row toggles its
 * selected state and reports rows that become selected to the registered
 * OnLanguageSelectedListener.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter {

  /**
   * Copy of the list given to the constructor, so later changes to the caller's list are not seen
   * here.
   */
  private List<LanguageItem> items = new ArrayList<>();
  private Context context;

  private class LanguageViewHolder extends BaseViewHolder {

    private TextView nameView;
    private LinearLayout rootView;

    public LanguageViewHolder(View view) {
      super(view);
      nameView = (TextView) view.findViewById(R.id.language_text);
      rootView = (LinearLayout) view.findViewById(R.id.language_root);
    }

    @Override
    protected void bindData(LanguageItem itemData) {
      // A recycled view gets its selected state reset from the new item on each bind, so a
      // previous row's selection does not carry over.
      itemView.setSelected(itemData.isSelected());
      rootView.setSelected(itemData.isSelected());
      // instanceof is false only when the item is null, so a null item shows an empty name.
      if (itemData instanceof LanguageItem) {
        nameView.setText(itemData.getDisplayName());
      } else {
        nameView.setText("");
      }
    }

    @Override
    protected void bindListeners() {
      // Sets one text color on press and another on cancel. Returning false leaves the event
      // unconsumed, so the click listener below still receives the tap.
      itemView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              nameView.setTextColor(context.getResources().getColor(com.ss.android.media.R.color.c0));
              break;
            case MotionEvent.ACTION_CANCEL:
              nameView.setTextColor(context.getResources().getColor(com.ss.android.media.R.color.black_icon));
              break;
          }
          return false;
        }
      });
      // Each accepted click flips the item's selection and mirrors it on both views. The listener
      // hears only changes to selected, so deselecting a row reports nothing. 400L is the interval
      // handed to ThrottledClickListener.
      itemView.setOnClickListener(new ThrottledClickListener(400L) {
        @Override
        public void onThrottledClick(View v) {
          item.setSelected(!item.isSelected().booleanValue());
          itemView.setSelected(item.isSelected());
          rootView.setSelected(item.isSelected());
          if (item.isSelected() && onLanguageSelectedListener != null) {
            // getAdapterPosition gives the row's current adapter position, which can differ from
            // the position used at bind time once items move.
            onLanguageSelectedListener.onLanguageSelected(item, getAdapterPosition());
          }
        }
      });
    }
  }

  private class TitleViewHolder extends BaseViewHolder {

    private TextView titleView;

    public TitleViewHolder(View view) {
      super(view);
      titleView = (TextView) view.findViewById(R.id.language_text);
    }

    @Override
    protected void bindData(LanguageItem itemData) {
      if (itemData instanceof LanguageItem) {
        titleView.setText(itemData.getDisplayName());
      } else {
        titleView.setText("");
      }
    }

    @Override
    protected void bindListeners() {
      // Empty handler, so a tap on a title row does nothing here.
      itemView.setOnClickListener(new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
        }
      });
    }
  }

  /**
   * Shared base that lets bindItemViewHolder store the item before the subclass-specific binding
   * runs.
   */
  abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected LanguageItem item;

    public BaseViewHolder(View itemView) {
      super(itemView);
    }

    public void setItem(LanguageItem item) {
      this.item = item;
    }

    protected abstract void bindListeners();

    protected abstract void bindData(LanguageItem itemData);
  }

  public interface OnLanguageSelectedListener {

    void onLanguageSelected(LanguageItem item, int position);
  }

  private OnLanguageSelectedListener onLanguageSelectedListener;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItemViewHolder((BaseViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  public LanguageAdapter(Context context, List<LanguageItem> items) {
    this.context = context;
    this.items.addAll(items);
  }

  public void setOnLanguageSelectedListener(OnLanguageSelectedListener onLanguageSelectedListener) {
    this.onLanguageSelectedListener = onLanguageSelectedListener;
  }

  /**
   * viewType 1 inflates a language row and 2 a title row. Any other value returns null, and
   * RecyclerView cannot use a null holder, so every item's getViewType has to return 1 or 2.
   */
  public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View view;
    switch (viewType) {
      case 1:
        view = LayoutInflater.from(context).inflate(R.layout.language_check_view, parent, false);
        return new LanguageViewHolder(view);
      case 2:
        view = LayoutInflater.from(context).inflate(R.layout.language_dialog_title, parent, false);
        return new TitleViewHolder(view);
      default:
        return null;
    }
  }

  /**
   * Listeners are attached again on every bind, replacing those left from the holder's previous
   * item.
   */
  public void bindItemViewHolder(BaseViewHolder holder, int position) {
    int itemViewType = getItemViewType(position);
    LanguageItem item = items.get(position);
    holder.setItem(item);
    switch (itemViewType) {
      case 1:
        LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
        languageViewHolder.bindData(item);
        languageViewHolder.bindListeners();
        break;
      case 2:
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        titleViewHolder.bindData(item);
        titleViewHolder.bindListeners();
        break;
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * The view type comes from the item itself, not from its position.
   */
  @Override
  public int getItemViewType(int position) {
    return items.get(position).getViewType();
  }
}
