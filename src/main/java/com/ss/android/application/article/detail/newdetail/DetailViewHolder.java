/*
 * Holds public references to the views of an article detail screen: list, container, title and
 * tool bars, action view, image and title text, so callers can bind them.
 */
package com.ss.android.application.article.detail.newdetail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.detail.DetailTitlebarView;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.community.useraction.view.actionbar.CommunityUserOldActionView;
import com.ss.android.uilib.base.SSImageView;

public class DetailViewHolder {

  public RecyclerView recyclerView;
  public View container;
  public DetailTitlebarView titleBar;
  public DetailToolbarView toolbar;
  public CommunityUserOldActionView actionView;
  public SSImageView imageView;
  public TextView titleText;
}
