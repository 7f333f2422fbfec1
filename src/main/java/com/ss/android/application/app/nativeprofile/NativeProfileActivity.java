/*
 * Slide-back activity that hosts a single profile fragment, either ProfileTabFragment or
 * NativeProfileFragment depending on StatisticConfig.isProfileTabEnabled. It watches every touch
 * before normal dispatch. Flings and mostly-vertical moves are forwarded to the fragment through
 * ProfileFragmentApi, and each press is tested against the fragment's content. Back presses go
 * first to the fragment, then to the fragment back stack, and only then finish the activity. When
 * this activity is the last one in its task, it starts the app's launch intent through
 * ActivityRouter.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabFragment;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.utils.app.ActivityRouter;

public class NativeProfileActivity extends AbsSlideBackActivity implements View.OnClickListener, DetailCommentHost {
    private static String TAG = "NativeProfileActivity";
    /**
     * Set at the end of onCreate. Every use is null-checked, because touch events may arrive
     * before it is assigned.
     */
    private ProfileFragmentApi profileFragment;
    private long userId = 0;
    private View contentLayout;

    private GestureDetector gestureDetector;

    private final GestureDetector.OnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {

                // The vertical velocity is negated before forwarding; for example, an upward fling
                // with velocityY -1200 reaches the fragment as 1200. Returns false only when there
                // is no fragment.
                @Override
                public boolean onFling(MotionEvent e1,
                        MotionEvent e2,
                        float velocityX,
                        float velocityY) {
                    if (profileFragment != null) {
                        profileFragment.onFling((int) -velocityY, e2);
                        return true;
                    }
                    return false;
                }
    };

    /**
     * Pointer position from the last DOWN or MOVE, used to turn each MOVE into a delta.
     */
    private float lastX = 0;
    private float lastY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing extra leaves userId at 0.
                this.userId = bundle.getLong("user_id", 0);
            }
            // The event params in these extras were taken over by AbsActivity.onCreate
            // (eventParamHelper), which super.onCreate ran above.
        }
        contentLayout = findViewById(R.id.native_profile_layout);
        gestureDetector = new GestureDetector(this, gestureListener);
        Fragment fragment;
        if (StatisticConfig.isProfileTabEnabled()) {
            fragment =  new ProfileTabFragment();
        }else {
            fragment = new NativeProfileFragment();
        }
        // The fragment receives the activity's full extras, including user_id, as its arguments.
        Bundle b = intent != null ? intent.getExtras() : null;
        fragment.setArguments(b);
        // State loss is tolerated so the commit does not throw if onCreate runs after state has
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.native_profile_layout,
                fragment).commitAllowingStateLoss();
        // Both fragment classes must implement ProfileFragmentApi, otherwise this cast throws
        // ClassCastException.
        this.profileFragment =  (ProfileFragmentApi) fragment;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first. Whatever the fragment does,
        // super.dispatchTouchEvent still runs at the end, so child views also receive the event.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dX = Math.abs(ev.getX() - lastX);
                float dY = Math.abs(ev.getY() - lastY);

                //move vertical way do scroll
                boolean fireScroll = (dX == 0 || dY/dX > 1);
                if (profileFragment != null && fireScroll ) {
                    // lastY minus the current Y, so a finger moving up 10 px sends +10.
                    profileFragment.onScrollBy(lastY - ev.getY(), ev);
                }
                // Updated on every MOVE, even when no scroll fired, so the next delta is measured
                // from this event.
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // Decided once per gesture, on the press; later moves do not change it.
                if (isPointInFragment(ev.getX(), ev.getY())) {
                    setTouchInContent(true);
                }
                else {
                    setTouchInContent(false);
                }
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    public boolean isPointInFragment(float x, float y) {
        if (profileFragment != null) {
            return profileFragment.isPointInContent(x, y);
        }
        return false;
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.native_profile_activity;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Exceptions from the parent teardown are logged and swallowed, so destruction never
        // crashes the app.
        try {
            super.onDestroy();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the activity is finishing as the last activity in its task, the app's launch intent
        // is started so the user is not left outside the app.
        if (isFinishing() && isTaskRoot()) { // if this is the last activity of the task
            startActivity(ActivityRouter.getLaunchIntent(this, "com.ss.android.article.topbuzzvideo.en"));
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
    @Override
    public void onBackPressed() {
        // Back handling order: the fragment may consume the press, then any fragment back stack
        // entry is popped, and only then does the activity finish.
        if (profileFragment != null && profileFragment.onBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount()> 0) {
            getSupportFragmentManager().popBackStack();
            return ;
        }
        Intent intent = null;
        // The launch intent is built before super.onBackPressed finishes the activity and started
        // afterwards.
        if (isTaskRoot()) { //if this is the last activity of the task
            intent = ActivityRouter.getLaunchIntent(this, "com.ss.android.article.topbuzzvideo.en");
        }
        super.onBackPressed();
        if (intent != null) {
            startActivity(intent);
        }
    }

    public ProfileFragmentApi getProfileFragment() {
        return profileFragment;
    }

    @Override
    public StatisticParam getStatParam(boolean b) {
        return null;
    }

    public void onHeaderOffset(float v) {

    }

    @Override
    public void onCommentSelected(CommentItem commentItem) {

    }

    @Override
    public StatisticParam getSourceParam() {
        return null;
    }

    @Override
    public void onCommentsUpdated() {

    }
}
