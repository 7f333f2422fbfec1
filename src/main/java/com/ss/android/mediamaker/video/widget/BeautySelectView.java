/*
 * A bottom panel of six radio buttons that choose a beauty level from 0 to 5, stored in UgcManager
 * settings. Building the view loads the stored level and checks the matching button. From then on,
 * each check change maps the button id to a BeautyLevel, saves it and notifies the listener.
 * BeautyType holds only BEAUTY, so every change updates beautyLevel. The panel slides in and out
 * with show and hide animations.
 */
package com.ss.android.mediamaker.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ss.android.article.ugc.UgcManager;
import com.ss.android.media.R;
import com.ss.android.media.base.common.ViewClickListener;
import com.ss.android.uilib.utils.UIUtils;

public class BeautySelectView extends LinearLayout {
    public enum BeautyLevel {
        LEVEL_0(0),
        LEVEL_1(1),
        LEVEL_2(2),
        LEVEL_3(3),
        LEVEL_4(4),
        LEVEL_5(5);

        int value;

        private BeautyLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * A linear search over the six constants; any value outside 0 to 5 returns null.
         */
        public static BeautyLevel intToBeautyLevel(int value) {
            BeautyLevel[] levels = BeautyLevel.values();
            if (levels != null) {
                for (BeautyLevel level : levels) {
                    if (value == level.getValue()) {
                        return level;
                    }
                }
            }
            return null;
        }
    }

    public enum BeautyType {
        BEAUTY
    }

    private BeautyType currentType = BeautyType.BEAUTY;

    /**
     * Field initialisers run before the constructor body, so the default of level 2 is replaced by
     * loadBeautyLevel during initViews.
     */
    private BeautyLevel reshapeLevel = BeautyLevel.intToBeautyLevel(0), beautyLevel = BeautyLevel.intToBeautyLevel(2);

    private RadioGroup levelGroup;
    /**
     * The two arrays share one index: the button at index i stands for level i, and updateLevel
     * and selectBeautyTab rely on this.
     */
    private RadioButton[] levelButtons = new RadioButton[6];
    private int[] levelButtonIds = {R.id.beauty_level0, R.id.beauty_level1,
            R.id.beauty_level2, R.id.beauty_level3, R.id.beauty_level4,
            R.id.beauty_level5};

    private TextView tabBeauty, tabEyes;


    private BeautySelectListener selectListener;

    private ViewClickListener tabClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Only a click on tabBeauty leads to selectBeautyTab. The panel itself and tabEyes
            // also use this listener, so their clicks are consumed here and do nothing.
            if (v != tabEyes && v == tabBeauty) {
                selectBeautyTab();
            }
        }
    };

    public BeautySelectView(Context context) {
        this(context, null);
    }

    public BeautySelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautySelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.beauty_level_choose_view, this);
        // Loading must come first because the check at the end of initViews indexes by
        // beautyLevel. That check runs after initLevelButtons has attached its listener, so it
        // fires updateLevel and saves the same level back to settings. selectListener is still
        // null at that point.
        loadBeautyLevel();
        initLevelButtons();
        tabBeauty = (TextView) findViewById(R.id.tab_beauty);
        tabEyes = (TextView) findViewById(R.id.tab_enlarge_eyes);
        tabEyes.setOnClickListener(tabClickListener);
        if (currentType == BeautyType.BEAUTY) {
            tabEyes.setSelected(false);
            tabBeauty.setSelected(true);
            levelGroup.check(levelButtonIds[beautyLevel.value]);
        }
        setOnClickListener(tabClickListener);
    }

    private void initLevelButtons() {
        levelGroup = (RadioGroup) findViewById(R.id.beauty_level_rg);
        for (int i = 0; i <= 5; i++) {
            levelButtons[i] = (RadioButton) findViewById(levelButtonIds[i]);
            LayoutParams params = (LinearLayout.LayoutParams) levelButtons[i]
                    .getLayoutParams();
            // Each button's height is one sixth of the screen width minus 20dp. For example, a
            // 1080 px screen at density 3 gives (1080 - 60) / 6 = 170 px.
            params.height = (int) ((UIUtils
                    .getScreenWidth(getContext()) - UIUtils.dip2Px(getContext(), 20f)) / 6.f);
            levelButtons[i].setLayoutParams(params);
        }

        levelGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The level is updated, saved and only then reported, so the listener sees
                        // a level that is already stored.
                        updateLevel(currentType, checkedId);
                        saveBeautyLevel();
                        if (selectListener != null) {
                            selectListener.onBeautyLevelChanged(
                                    currentType,
                                    currentType == BeautyType.BEAUTY ? beautyLevel
                                            : reshapeLevel);
                        }
                    }
                });
    }

    private void loadBeautyLevel() {
        beautyLevel = BeautyLevel.intToBeautyLevel(UgcManager.getInstance().getSettings().getBeautyLevel());
    }

    public int getCurrentBeautyLevel() {
        return beautyLevel.value;
    }

    public int getCurrentReshapeLevel() {
        return reshapeLevel.value;
    }

    private void saveBeautyLevel() {
        UgcManager.getInstance().getSettings().setBeautyLevel(beautyLevel.getValue());
    }

    private void selectBeautyTab() {
        // Does nothing when the beauty tab is already current, so a repeated click does not
        // re-notify the listener.
        if (currentType != BeautyType.BEAUTY) {
            tabEyes.setSelected(false);
            tabBeauty.setSelected(true);
            currentType = BeautyType.BEAUTY;
            ((RadioButton) findViewById(levelButtonIds[beautyLevel.value]))
                    .setChecked(true);
            if (selectListener != null) {
                selectListener.onBeautyTabSelected();
            }
        }
    }

    /**
     * A checkedId not in levelButtonIds, such as -1 after a cleared check, leaves both levels
     * unchanged.
     */
    private void updateLevel(BeautyType type, int checkedId) {
        if (checkedId == levelButtonIds[0]) {
            if (type == BeautyType.BEAUTY) {
                beautyLevel = BeautyLevel.LEVEL_0;
            } else {
                reshapeLevel = BeautyLevel.LEVEL_0;
            }
        } else if (checkedId == levelButtonIds[1]) {
            if (type == BeautyType.BEAUTY) {
                beautyLevel = BeautyLevel.LEVEL_1;
            } else {
                reshapeLevel = BeautyLevel.LEVEL_1;
            }
        } else if (checkedId == levelButtonIds[2]) {
            if (type == BeautyType.BEAUTY) {
                beautyLevel = BeautyLevel.LEVEL_2;
            } else {
                reshapeLevel = BeautyLevel.LEVEL_2;
            }
        } else if (checkedId == levelButtonIds[3]) {
            if (type == BeautyType.BEAUTY) {
                beautyLevel = BeautyLevel.LEVEL_3;
            } else {
                reshapeLevel = BeautyLevel.LEVEL_3;
            }
        } else if (checkedId == levelButtonIds[4]) {
            if (type == BeautyType.BEAUTY) {
                beautyLevel = BeautyLevel.LEVEL_4;
            } else {
                reshapeLevel = BeautyLevel.LEVEL_4;
            }
        } else if (checkedId == levelButtonIds[5]) {
            if (type == BeautyType.BEAUTY) {
                beautyLevel = BeautyLevel.LEVEL_5;
            } else {
                reshapeLevel = BeautyLevel.LEVEL_5;
            }
        }
    }

    public interface BeautySelectListener {
        void onBeautyTabSelected();

        void onBeautyLevelChanged(BeautyType type, BeautyLevel level);
    }

    public void setBeautySelectedListener(BeautySelectListener listener) {
        selectListener = listener;
    }

    public void hideWithAnimation() {
        Animation outAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.dialog_bottom_slide_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only when the slide ends, so it stays visible and takes
                // touches while sliding out.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(outAnimation);
    }

    public void showWithAnimation() {
        // Made visible first so the slide-in animation has something to draw.
        setVisibility(View.VISIBLE);
        Animation inAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.dialog_bottom_slide_in);
        startAnimation(inAnimation);
    }
}
