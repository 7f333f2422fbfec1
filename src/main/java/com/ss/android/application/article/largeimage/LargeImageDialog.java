/*
 * Shows one BzImage full screen in a frameless dialog fragment that hosts a LargeImageFragment in
 * its fragment_container. showLargeImage shows the dialog and then stores the image and the
 * on-screen bounds of the source view. onCreate registers on the EventBus and onViewCreated opens
 * the child viewer. A LargeImageFragment.DetachEvent on the bus closes the dialog. The back key
 * first tries to close the child viewer. With no image, or an image without a URL, the dialog
 * dismisses itself.
 */
package com.ss.android.application.article.largeimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.BzImage;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.base.page.DialogBaseFragment;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LargeImageDialog extends DialogBaseFragment {

  public void showLargeImage(FragmentManager manager, BzImage image,
      ImageView sourceView) {
    // show commits its transaction asynchronously, so the fields assigned below are already set
    // when onCreate runs.
    super.show(manager,
        "image_viewer");
    this.image = image;

    if (sourceView != null) {
      int[] pos = new int[2];
      sourceView.getLocationOnScreen(pos);
      Rect bounds = new Rect(0, 0, sourceView.getWidth(),
          sourceView.getHeight());
      // Converts the view rect to screen coordinates. A 200x100 view at (40, 300) gives Rect(40,
      // 300, 240, 400).
      bounds.offset(pos[0], pos[1]);
      sourceBounds = bounds;
    }
  }

  private BzImage image = null;
  private Rect sourceBounds = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The image is not saved in the Bundle, so a recreated instance has none and closes
    // immediately.
    if (image == null) {
      dismissAllowingStateLoss();
    } else {
      setStyle(
          DialogFragment.STYLE_NO_FRAME,
          R.style.AppTheme_Dialog_CommentDetail_Fullscreen);
      // The check avoids registering twice, which EventBus rejects with an exception.
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault()
            .register(this);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault()
          .unregister(this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater flater,
      ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(flater, container, savedInstanceState);
    if (image == null) {
      // Returning null means onViewCreated is not called.
      return null;
    }
    View view = flater.inflate(com.ss.android.media.R.layout.fragment_container, container,
        false);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (!openImageViewer(view)) {
      dismissAllowingStateLoss();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // getTheme returns the style chosen in onCreate.
    Dialog dialog = new Dialog(getContext(), getTheme());
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode,
          KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          // When a child viewer is dismissed, the key is reported as not consumed; the dialog
          // itself is dismissed directly only when no child exists.
          if (!closeChildViewer()) {
            dialog.dismiss();
            return true;
          }
        }
        return false;
      }
    });
    return dialog;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The full-screen size is applied in onResume, once the dialog window exists.
    getDialog().getWindow()
        .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  private boolean closeChildViewer() {
    LargeImageFragment fragment =
        (LargeImageFragment) getChildFragmentManager()
            .findFragmentById(
                com.ss.android.media.R.id.fragment_container);
    if (fragment != null) {
      fragment.dismiss();
      return true;
    }
    return false;
  }

  private boolean openImageViewer(View view) {
    if (image == null) {
      return false;
    }
    BzImage target = image;
    if (image.getUrl() == null || image.getUrl().isEmpty()) {
      return false;
    }
    String smallUrl = image.getUrl();

    if (!(getContext() instanceof Activity)) {
      return false;
    }
    Activity activity = (Activity) getContext();
    // The BzImage is converted to an ImageInfo by serialising it to JSON with Gson and parsing it
    // back, so fields map by their JSON names.
    ImageInfo imageInfo
        = ImageInfo
        .fromJsonStr(
            GsonProvider
                .getGson()
                .toJson(
                    target));
    List<ImageInfo> imageList = new ArrayList<>();
    imageList.add(imageInfo);
    // A single-image list opened at index 0, placed inside this dialog's own child container.
    LargeImageFragment
        .newInstance(imageList, null, 0)
        .showInContainer(activity,
            getChildFragmentManager(),
            com.ss.android.media.R.id.fragment_container,
            smallUrl,
            sourceBounds,
            false,
            false);

    return true;
  }

  @Subscribe
  public void onLargeImageDialogDismissEvent(LargeImageFragment.DetachEvent event) {
    // Every DetachEvent posted to the bus dismisses every registered instance of this dialog.
    dismissAllowingStateLoss();
  }
}
