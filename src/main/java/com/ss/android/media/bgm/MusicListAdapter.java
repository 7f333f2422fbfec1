/*
 * Lists tracks in a RecyclerView and previews them through the shared AudioMediaPlayerManager,
 * acting as its play callback. Only one row is selected at a time. Tapping a row selects it, shows
 * its confirm button and a loading spinner, and starts playback; tapping the selected row again
 * toggles play and pause. The player's onStart, onComplete and onInterrupted callbacks update that
 * row through selectedViewHolder and selectedMusic. The confirm button hands the track to
 * BackgroundMusicActivity.selectMusic.
 */
package com.ss.android.media.bgm;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.media.R;
import com.ss.android.media.base.common.DebouncedClickListener;
import com.ss.android.media.bgm.model.Music;
import com.ss.android.mediamaker.audio.AudioMediaPlayerManager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AudioMediaPlayerManager.AudioPlayCallback {
  /**
   * Created on the first non-null addMusics; while null, the list has no items.
   */
  private ArrayList<Music> musics;
  private Context context;
  /**
   * Row currently showing the selected track, or null once that row has been rebound to another
   * item.
   */
  private MusicViewHolder selectedViewHolder;
  private Music selectedMusic;

  public MusicListAdapter(Context context) {
    this.context = context;
  }

  /**
   * Appends items and skips any already present by equals. If the list is empty, all are added as
   * given, duplicates included. For example, adding [A, B] to [B, C] gives [B, C, A].
   */
  public void addMusics(ArrayList<Music> list) {
    if (list == null) return;
    if (musics == null) {
      musics = new ArrayList<>();
    }
    if (musics.isEmpty()) {
      musics.addAll(list);
    } else {
      for (Music m : list) {
        if (!musics.contains(m)) {
          musics.add(m);
        }
      }
    }
    notifyDataSetChanged();
  }

  public ArrayList<Music> getMusics() {
    return musics;
  }

  /**
   * Does not notify the view; showSearchResults follows it with addMusics, which does.
   */
  public void clearMusics() {
    if (musics != null) {
      musics.clear();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(context).inflate(R.layout.background_music_list_item, parent, false);
    return new MusicViewHolder(v);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    final MusicViewHolder viewHolder = (MusicViewHolder) holder;
    final Music music = musics.get(position);
    viewHolder.nameView.setText(music.title);
    viewHolder.durationView.setText(music.getDurationText());
    viewHolder.authorView.setText(music.author);
    GlideImageLoader.loadImage(context, music.getCoverUrl(), viewHolder.cover, R.color.color_c6);
    // The confirm button and play icon state come from the item, so recycled rows show the right
    // state.
    ViewUtils.setVisibility(viewHolder.confirmView, music.equals(selectedMusic) ? View.VISIBLE : View.GONE);
    viewHolder.playIcon.setSelected(music.flagged);
    // Tracks which holder shows the selected track. A holder rebound to another item stops being
    // the selected one, so later player callbacks leave it alone.
    if (music.equals(selectedMusic)) {
      selectedViewHolder = viewHolder;
    } else {
      if (selectedViewHolder == viewHolder) {
        selectedViewHolder = null;
      }
      ViewUtils.setVisibility(viewHolder.playIcon, View.VISIBLE);
      ViewUtils.setVisibility(viewHolder.loadingView, View.GONE);
    }
    // Taps within 800 ms of the previous one are dropped, and items without a play URL ignore
    // taps.
    holder.itemView.setOnClickListener(new DebouncedClickListener(800L) {
      @Override
      public void onSingleClick(View v) {
        String url = music.getPlayUrl();
        if (TextUtils.isEmpty(url)) {
          return;
        }
        if (music.equals(selectedMusic)) {
          viewHolder.playIcon.setSelected(!viewHolder.playIcon.isSelected());
          AudioMediaPlayerManager.getInstance().togglePlayPause(url);
        } else {
          // Selecting a new track first resets the old row, then shows the spinner until onStart.
          resetPlayState(true);
          ViewUtils.setVisibility(viewHolder.confirmView, View.VISIBLE);
          ViewUtils.setVisibility(viewHolder.playIcon, View.GONE);
          ViewUtils.setVisibility(viewHolder.loadingView, View.VISIBLE);
          selectedViewHolder = viewHolder;
          selectedMusic = music;
          AudioMediaPlayerManager.getInstance().play(context, url, MusicListAdapter.this);
        }
      }
    });
    viewHolder.confirmView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Acts only for items with a play URL, and only when the adapter's context is
        // BackgroundMusicActivity.
        if (!TextUtils.isEmpty(music.getPlayUrl())) {
          if (context instanceof BackgroundMusicActivity) {
            ((BackgroundMusicActivity) context).selectMusic(music);
          }
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return musics == null ? 0 : musics.size();
  }

  @Override
  public void onInterrupted(String url) {
    if (!isSelectedMusic(url)) {
      resetPlayState(true);
      selectedMusic = null;
      selectedViewHolder = null;
    }
  }

  private boolean isSelectedMusic(String url) {
    return selectedMusic != null && TextUtils.equals(selectedMusic.getPlayUrl(), url);
  }

  @Override
  public void onStart(String url) {
    if (selectedViewHolder != null) {
      ViewUtils.setVisibility(selectedViewHolder.confirmView, View.VISIBLE);
      ViewUtils.setVisibility(selectedViewHolder.playIcon, View.VISIBLE);
      ViewUtils.setVisibility(selectedViewHolder.loadingView, View.GONE);
      selectedViewHolder.playIcon.setSelected(true);
      selectedMusic.flagged = true;
    }
  }

  @Override
  public void onComplete(String url) {
    if (isSelectedMusic(url)) {
      resetPlayState(false);
    }
  }

  /**
   * With hideConfirm false, the row stays confirmable after playback ends. Any exception is
   * printed and ignored.
   */
  public void resetPlayState(boolean hideConfirm) {
    try {
      if (selectedViewHolder != null) {
        if (hideConfirm) {
          ViewUtils.setVisibility(selectedViewHolder.confirmView, View.GONE);
        }
        selectedViewHolder.playIcon.setSelected(false);
        selectedMusic.flagged = false;
        ViewUtils.setVisibility(selectedViewHolder.loadingView, View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private class MusicViewHolder extends RecyclerView.ViewHolder {
    SSImageView cover;
    SSImageView playIcon;
    SSTextView nameView;
    SSTextView durationView;
    SSTextView confirmView;
    SSTextView authorView;
    View loadingView;

    MusicViewHolder(View itemView) {
      super(itemView);
      cover = itemView.findViewById(R.id.bgm_song_cover);
      playIcon = itemView.findViewById(R.id.bgm_music_play_ic);
      nameView = itemView.findViewById(R.id.bgm_song_name);
      durationView = itemView.findViewById(R.id.bgm_song_duration);
      confirmView = itemView.findViewById(R.id.bgm_song_confirm);
      authorView = itemView.findViewById(R.id.bgm_song_author);
      loadingView = itemView.findViewById(R.id.bgm_music_play_loading);
    }
  }
}
