/*
 * Shows a two-button dialog that lets the user choose between sharing the video and sharing its
 * link, and reports the choice to the dialog listener held by BaseShareDialog. findViews fills the
 * two button fields from the share_video_choose_dialog layout. It must run before bindListeners,
 * which attaches click handlers to those fields. Instances are created through
 * ShareVideoChooseDialogBuilder.
 */
package com.ss.android.application.article.share;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.ss.android.application.article.share.base.BaseShareDialog;
import com.ss.android.article.pagenewark.R;

/**
 * Lets the user choose between sharing the video itself and sharing its link.
 */

public class ShareVideoChooseDialog extends BaseShareDialog {

  /**
   * Protected, so instances come from the builder's build method.
   */
  protected ShareVideoChooseDialog(BaseShareDialog.Builder builder) {
    super(builder);
  }

  private View shareVideoButton;
  private View shareLinkButton;

  public interface ShareVideoChooseListener extends BaseShareDialog.DialogListener {
    /**
     * video share
     */
    void onVideoShare(boolean useLocalVideo);

    /**
     * link share
     */
    void onLinkShare();
  }

  public static class ShareVideoChooseDialogBuilder extends BaseShareDialog.Builder {

    @Override
    public BaseShareDialog createDialog() {
      return build();
    }

    public ShareVideoChooseDialog build() {
      return new ShareVideoChooseDialog(this);
    }
  }

  @Override
  protected void bindListeners() {
    shareVideoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no listener, a click does nothing, not even dismiss; with a listener of another
        // type, the dialog only dismisses.
        if (dialogListener != null) {
          if (dialogListener instanceof ShareVideoChooseDialog.ShareVideoChooseListener) {
            ShareVideoChooseDialog.ShareVideoChooseListener
                listener = (ShareVideoChooseDialog.ShareVideoChooseListener) dialogListener;
            // The video button always passes false.
            listener.onVideoShare(false);
          }
          dismiss();
        }
      }
    });

    shareLinkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (dialogListener != null) {
          if (dialogListener instanceof ShareVideoChooseDialog.ShareVideoChooseListener) {
            ((ShareVideoChooseListener) dialogListener).onLinkShare();
          }
          dismiss();
        }
      }
    });
  }

  @Override
  protected void findViews() {
    shareVideoButton = findViewById(R.id.share_video_bt);
    shareLinkButton = findViewById(R.id.share_link_bt);

  }

  @Override
  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    super.setOnDismissListener(listener);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int getLayoutId() {
    // The layout must contain share_video_bt and share_link_bt, or the fields stay null and
    // bindListeners throws.
    return R.layout.share_video_choose_dialog;
  }
}
