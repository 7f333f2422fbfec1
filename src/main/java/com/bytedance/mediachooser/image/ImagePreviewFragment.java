/*
 * Shows a set of image paths as swipeable pages and lets the user pick, unpick or delete them,
 * then hands the chosen paths back to the host activity. Its layout is inflated and listeners
 * bound in onCreateView, then onViewCreated reads the arguments, builds the pager adapter and sets
 * each control's visibility for the current previewFrom mode. The pager listener keeps
 * currentIndex on the shown page, and the checkbox, delete, cancel and finish handlers all read or
 * change the shared imageList and selectedImages through that index. Results leave through
 * sendResult or finishWithSelection, which pass an "extra_images" list to
 * ImagePreviewActivity.finishWithResult.
 */
package com.bytedance.mediachooser.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.common.callback.Callback;
import com.bytedance.common.callback.CallbackCenter;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.mediachooser.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImagePreviewFragment extends Fragment {

    /**
     * Event key under which clickListener is registered with CallbackCenter each time the view is
     * created.
     */
    public static final CallbackCenter.CallbackType CHANGE_BACKGROUND_EVENT =
            new CallbackCenter.CallbackType("change_image_preview_background");

    private ViewPager viewPager;
    private TextView backButton, selectCountText;
    private TextView finishButton;
    private ImageView cancelImage;
    private TextView checkboxImage, checkboxAnimBackground;
    private ImageView checkboxAnimImage;
    /**
     * Built in onViewCreated from imageList, so it is null until then.
     */
    private ImagePreviewAdapter adapter;
    /**
     * When true, the next onPageSelected event is skipped, then this is reset to false.
     */
    private boolean skipPageSelected = false;
    /**
     * Position of the page on screen and the index into imageList that every handler uses;
     * readArguments clamps negative values to 0, and onPageSelected keeps it current afterwards.
     */
    private int currentIndex = 0;
    /**
     * Upper bound on selectedImages in multi-select mode; taken from "max_image_count", 9 when
     * absent.
     */
    private int maxImageCount = 9;
    /**
     * Display mode from "preview_from", 0 when absent; 1 hides the checkbox and count, 3 hides the
     * bottom bar and checkbox, shows the "n/total" label and delete button and makes cancel return
     * a result.
     */
    private int previewFrom = 0;
    /**
     * Paths shown as pages, one per pager position.
     */
    private final ArrayList<String> imageList = new ArrayList<>();
    /**
     * Chosen paths, in the order they were added.
     */
    private final ArrayList<String> selectedImages = new ArrayList<>();
    private boolean multiSelect = true;
    private JSONObject extraJson = new JSONObject();
    private ViewGroup topToolsLayout;
    private ViewGroup bottomToolsLayout;
    private TextView selectImageCountText;
    private ImageView deleteImage;
    private String eventName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The findViewById calls below must run before bindListeners, which dereferences these
        // views.
        View view = inflater.inflate(R.layout.new_media_image_preview_fragment, container, false);
        viewPager = view.findViewById(R.id.image_vp);
        backButton = view.findViewById(R.id.back_btn);
        selectCountText = view.findViewById(R.id.show_select_count);
        finishButton = view.findViewById(R.id.finish_btn);
        checkboxImage = view.findViewById(R.id.image_checkbox);
        checkboxAnimImage = view.findViewById(R.id.checkbox_anim_img);
        checkboxAnimBackground = view.findViewById(R.id.checkbox_anim_bg);
        cancelImage = view.findViewById(R.id.cancel_img);
        cancelImage.setImageDrawable(getResources().getDrawable(R.drawable.mediachooser_close_svg_white));
        topToolsLayout = view.findViewById(R.id.top_tools_layout);
        bottomToolsLayout = view.findViewById(R.id.bottom_tools_layout);
        selectImageCountText = view.findViewById(R.id.select_image_count);
        deleteImage = view.findViewById(R.id.delete_image);
        deleteImage.setImageDrawable(getResources().getDrawable(R.drawable.mediachooser_ic_delete_release_ic_ma));
        // Registered on every onCreateView call; nothing in this class removes it.
        CallbackCenter.addCallback(CHANGE_BACKGROUND_EVENT, clickListener);
        bindListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must come before the adapter is built, since the adapter is given imageList and the
        // index checks below read currentIndex.
        readArguments();
        adapter = new ImagePreviewAdapter(imageList);
        adapter.setStablePositions(true);
        // Only mode 3 lets the delete button remove pages, and it is the one mode that turns
        // stable positions off.
        if(previewFrom == 3){
            adapter.setStablePositions(false);
        }
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an image toggles the bars: if isToolsVisible is true both are hidden,
                // otherwise shown again; the bottom bar is left alone in mode 3 so it stays
                // hidden.
                boolean isLandscape = isToolsVisible();
                UIUtils.setViewVisibility(topToolsLayout, isLandscape ? View.GONE : View.VISIBLE);
                if(previewFrom != 3){
                    UIUtils.setViewVisibility(bottomToolsLayout, isLandscape ? View.GONE : View.VISIBLE);
                }
            }
        });
        viewPager.setAdapter(adapter);

        // A nonzero start index already holds the right value, so the selection event fired by the
        // jump below is told to leave currentIndex and the checkbox to the lines that follow.
        if (currentIndex > 0) {
            skipPageSelected = true;
        }
        viewPager.setCurrentItem(currentIndex);
        // Needs imageList to be non-empty with currentIndex inside it; only negative indexes are
        // clamped in readArguments.
        updateCheckbox(false, selectedImages.contains(imageList.get(currentIndex)));
        if (multiSelect) {
            selectCountText.setText(String.valueOf(selectedImages.size()));
        } else {
            UIUtils.setViewVisibility(selectCountText,  View.GONE);
        }
        // Mode 1 overrides the checkbox and count set above, hiding both even when paths are
        // already selected.
        if(previewFrom == 1){
            //不需要check按钮
            UIUtils.setViewVisibility(checkboxImage,  View.GONE);
            updateCheckbox(false, false);
            UIUtils.setViewVisibility(selectCountText,  View.GONE);
        }

        enableFinishButton();
        // An empty selection hides the count badge in every mode.
        if (selectedImages.size() == 0) {
            UIUtils.setViewVisibility(selectCountText,  View.GONE);
        }

        if(previewFrom == 3){
            //hide bottom tool bar
            UIUtils.setViewVisibility(bottomToolsLayout,  View.GONE);
            UIUtils.setViewVisibility(checkboxImage,  View.GONE);
            UIUtils.setViewVisibility(checkboxAnimImage,  View.GONE);
            UIUtils.setViewVisibility(checkboxAnimBackground,  View.GONE);
            UIUtils.setViewVisibility(finishButton,  View.GONE);
            UIUtils.setViewVisibility(selectCountText,  View.GONE);
            // The total is the size of selectedImages, so starting at index 1 with 4 selected
            // paths shows "2/4".
            selectImageCountText.setText((currentIndex + 1) + "/" + selectedImages.size());
        }else{
            UIUtils.setViewVisibility(selectImageCountText,  View.GONE);
            UIUtils.setViewVisibility(deleteImage,  View.GONE);
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // With no arguments every field keeps its default and imageList stays empty.
        if (bundle == null) {
            return;
        }
        previewFrom = bundle.getInt("preview_from");
        currentIndex = bundle.getInt("extra_index", 0);
        currentIndex = currentIndex < 0 ? 0 : currentIndex;
        maxImageCount = bundle.getInt("max_image_count", 9);
        eventName = bundle.getString("event_name");
        multiSelect = bundle.getBoolean("media_multi_select", true);
        // A null or empty list leaves selectedImages as it was.
        ArrayList<String> selectedList = bundle.getStringArrayList("selected_images");
        if (!CollectionUtils.isEmpty(selectedList)) {
            selectedImages.clear();
            selectedImages.addAll(selectedList);
        }
        List<String> viewImageList = bundle.getStringArrayList("images_list");
        boolean isInDelegate = bundle.getBoolean("images_in_delegate", false);
        // The delegate flag takes the pages from the ImageDataManager singleton instead of
        // "images_list", copying them into a new list.
        if (isInDelegate) {
            viewImageList = new ArrayList<>();
            viewImageList.addAll(ImageDataManager.getInstance().getImages());
        }
        imageList.clear();
        // When no page list was given, the selected paths themselves become the pages.
        if (!CollectionUtils.isEmpty(viewImageList)) {
            imageList.addAll(viewImageList);
        } else {
            imageList.addAll(selectedList);
        }
    }

    private void bindListeners() {

        // In mode 3 closing counts as finishing and returns the remaining selection; other modes
        // return a cancel result through sendResult.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(previewFrom == 3){
                    finishWithSelection(cancelImage.getId());
                }else{
                    sendResult();
                }
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the same position from selectedImages and imageList, so both lists must
                // line up entry by entry, as they do when the pages came from the selected list.
                int oldIndex = currentIndex;
                // Deleting the only image clears the selection and closes; passing the delete
                // button's id keeps finishWithSelection from adding the current path back.
                if (currentIndex == 0 && selectedImages.size() == 1) {
                    selectedImages.clear();
                    finishWithSelection(deleteImage.getId());
                    return;
                }else if(currentIndex == selectedImages.size() - 1){
                    //删除最后一帧
                    selectedImages.remove(currentIndex);
                    imageList.remove(currentIndex);
                    adapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(oldIndex - 1);
                }else if (currentIndex >= 0 && currentIndex < selectedImages.size() - 1) {
                    // For a middle page the pager stays at the same index, which now holds the
                    // following image.
                    selectedImages.remove(currentIndex);
                    imageList.remove(currentIndex);
                    adapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(oldIndex );
                }
                selectImageCountText.setText((currentIndex + 1) + "/" + selectedImages.size());
            }
        });

        checkboxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the current page's path in selectedImages.
                String path = imageList.get(currentIndex);
                boolean exists = selectedImages.contains(path);
                if (exists) {
                    selectedImages.remove(path);
                    updateCheckbox(false, false);
                    // The count badge shrinks away only when the removal empties the selection.
                    updateSelectCount(selectedImages.size() == 0 ? false : true);

                } else {
                    // At the limit the tap is refused with a toast and the checkbox is forced back
                    // to unselected.
                    if(multiSelect && selectedImages.size() == maxImageCount){
                        String format = getString(R.string.most_select);
                        String most_select = String.format(format, maxImageCount);
                        Toast.makeText(getActivity(), most_select, Toast.LENGTH_SHORT).show();
                        checkboxImage.setSelected(false);
                        updateCheckbox(false, false);
                    }else{
                        if(!multiSelect){
                            //单选情况先clear再add
                            selectedImages.clear();
                        }
                        // The badge animation starts before the add, but the text is set below,
                        // after the list has changed.
                        updateCheckbox(true, true);
                        updateSelectCount(true);
                        selectedImages.add(path);
                    }
                }
                enableFinishButton();
                // With an empty selection the badge text becomes "1" while updateSelectCount hides
                // it.
                selectCountText.setText(String.valueOf(selectedImages.size() > 0 ? selectedImages.size(): "1"));
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithSelection(finishButton.getId());
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A skipped event still clears adapter holders and resets the flag, so only the
                // first event after the start jump is ignored.
                if (!skipPageSelected) {
                    currentIndex = position;
                    UIUtils.setText(selectImageCountText,  (currentIndex + 1) + "/" + selectedImages.size());

                    // Mode 3 has no checkbox, so only the label is refreshed.
                    if(previewFrom != 3){
                        String path = imageList.get(currentIndex);
                        boolean selected = selectedImages.contains(path);
                        updateCheckbox(false, selected);
                    }
                }
                adapter.clearHolders();
                skipPageSelected = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * Mode 1 sends an empty list; any other mode sends the current selection.
     */
    public void sendResult() {
        ArrayList<String> imageList = new ArrayList<>();
        if(previewFrom != 1){
            imageList.addAll(selectedImages);
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("extra_images", imageList);
        // Mode 3 reports RESULT_OK and every other mode RESULT_CANCELED; when the host is not
        // ImagePreviewActivity nothing is sent and the screen stays open.
        if (getActivity() instanceof ImagePreviewActivity) {
            if(previewFrom == 3){
                ((ImagePreviewActivity)getActivity()).finishWithResult(Activity.RESULT_OK, result);
            }else{
                ((ImagePreviewActivity)getActivity()).finishWithResult(Activity.RESULT_CANCELED, result);

            }
        }
    }

    public void finishWithSelection(int viewId) {
        // Read before any other step, so imageList must hold an entry at currentIndex.
        String currentPath = imageList.get(currentIndex);
        // Pressing finish with nothing chosen selects the page on screen; a click from delete or
        // cancel does not.
        if (selectedImages.size() == 0 && viewId == finishButton.getId()) {
            // Add current selected
            selectedImages.add(currentPath);
        }
        if (selectedImages != null) {
            ArrayList<String> imageList = new ArrayList<>();
            // Mode 1 returns the selected paths followed by every page path, so a path in both
            // lists appears twice.
            if(previewFrom == 1){
                //添加已选列表
                imageList.addAll(selectedImages);
                imageList.addAll(this.imageList);
            }else{
                imageList.addAll(selectedImages);
                // In mode 0 an empty result falls back to the page on screen.
                if (previewFrom == 0 && imageList.size() <= 0) {
                    imageList.add(this.imageList.get(currentIndex));
                }
            }

            Intent result = new Intent();
            result.putStringArrayListExtra("extra_images", imageList);
            if (getActivity() instanceof ImagePreviewActivity) {
                ((ImagePreviewActivity) getActivity()).finishWithResult(Activity.RESULT_OK, result);
                return;
            }
        }
        // Reached only when the host is not ImagePreviewActivity; the activity then closes without
        // a result.
        getActivity().finish();
    }

    /**
     * Mode 3 judges by the top bar alone because its bottom bar stays hidden; other modes need
     * both bars visible, and a missing bar counts as not visible.
     */
    public boolean isToolsVisible(){
        if(previewFrom == 3){
            return topToolsLayout != null && topToolsLayout.getVisibility() == View.VISIBLE;
        }else{
            return topToolsLayout != null && bottomToolsLayout != null && topToolsLayout.getVisibility() == View.VISIBLE && bottomToolsLayout.getVisibility() == View.VISIBLE;
        }
    }

    private void updateCheckbox(boolean enablePress, boolean selected) {
        // Animated path used only when the user checks a box: the background grows 0 to 1 over 160
        // ms while the tick scales and turns from 260 to 360 degrees over 94 ms after a 66 ms
        // delay, so both end at 160 ms. This path does not call setSelected on the checkbox.
        if (enablePress && selected) {
            UIUtils.clearAnimation(checkboxAnimBackground);
            UIUtils.clearAnimation(checkboxAnimImage);
            UIUtils.setViewVisibility(checkboxAnimBackground,  View.VISIBLE);
            UIUtils.setViewVisibility(checkboxAnimImage,  View.VISIBLE);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(160);
            // Fill-after keeps both views at full size once the animations end.
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setInterpolator(new DecelerateInterpolator());
            checkboxAnimBackground.startAnimation(scaleAnimation);

            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation1 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            RotateAnimation rotateAnimation = new RotateAnimation(260, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationSet.addAnimation(scaleAnimation1);
            animationSet.addAnimation(rotateAnimation);
            animationSet.setFillAfter(true);
            animationSet.setDuration(94);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setStartOffset(66);
            checkboxAnimImage.startAnimation(animationSet);
        } else {
            // Instant path: stops any running animation and shows or hides the tick and background
            // to match selected.
            UIUtils.clearAnimation(checkboxAnimImage);
            UIUtils.clearAnimation(checkboxAnimBackground);
            checkboxImage.setSelected(selected);
            UIUtils.setViewVisibility(checkboxAnimImage,  selected ? View.VISIBLE : View.GONE);
            UIUtils.setViewVisibility(checkboxAnimBackground,  selected ? View.VISIBLE : View.GONE);
        }
    }

    private void enableFinishButton() {
        // Enables the finish button whatever the selection holds, so finishing with nothing chosen
        // is left to finishWithSelection.
        finishButton.setEnabled(true);
    }

    private void updateSelectCount(boolean enablePress) {
        // The count badge exists only in multi-select mode.
        if(!multiSelect){
            return;
        }
        UIUtils.clearAnimation(selectCountText);
        // PathInterpolator is used above API 21, and DecelerateInterpolator on older devices.
        final BaseInterpolator interpolator = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? new PathInterpolator(0.14f, 1.00f, 0.34f, 1.00f) : new DecelerateInterpolator();
        if (enablePress) {
            UIUtils.setViewVisibility(selectCountText,  View.VISIBLE);
            // Pops the badge from 0 to 1.3 times size over 100 ms, then the listener below settles
            // it from 1.3 to 1 over another 100 ms, 200 ms in all.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.3f, 0, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setInterpolator(interpolator);
            scaleAnimation.setDuration(100);
            selectCountText.startAnimation(scaleAnimation);
            final ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.3f, 1, 1.3f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation2.setInterpolator(interpolator);
            scaleAnimation2.setDuration(100);
            scaleAnimation2.setFillAfter(true);
            // Attached after startAnimation, which still works because the end callback fires only
            // when the first scale finishes.
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    selectCountText.startAnimation(scaleAnimation2);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // Shrinks the badge from 1 to 0 over 160 ms and sets it GONE when the animation ends,
            // so it takes no space once empty.
            UIUtils.setText(selectCountText,  "1");
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setInterpolator(interpolator);
            scaleAnimation.setDuration(160);
            scaleAnimation.setFillAfter(true);
            UIUtils.clearAnimation(selectCountText);
            selectCountText.startAnimation(scaleAnimation);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    UIUtils.setViewVisibility( selectCountText,  View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Handler registered for CHANGE_BACKGROUND_EVENT; it ignores its arguments and returns null.
     */
    private Callback clickListener = new Callback() {
        @Override
        public Object onCallback(Object... argv) {
            return null;
        }
    };
}
