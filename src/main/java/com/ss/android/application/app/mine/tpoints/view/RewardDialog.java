/*
 * Shows a full-screen reward box with a rotating treasure ring and two flavors chosen by
 * rewardType. Type 0 is reported as "new_user_reward" and shows the referral message. Any other
 * value is reported as "invite_reward" and hides it. onCreate finds the views and starts the
 * rotation, then fills the texts from the InviteInfo. The attach and detach hooks pause and resume
 * the shared rotationAnimator. The action button either opens the share schema, for type 1 with
 * info, or shows a login dialog whose invite-reward callback closes this dialog and opens the
 * invite schema.
 */
package com.ss.android.application.app.mine.tpoints.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.mine.tpoints.TPointApi;
import com.ss.android.application.app.mine.tpoints.model.TPointModel;
import com.ss.android.application.app.mine.tpoints.tracking.TPointEventNames;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.social.LoginDialogHelper;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.dialog.SafeDialog;

import java.util.Map;

/**
 * Reward dialog
 */
public class RewardDialog extends SafeDialog {
    private SSTextView referralCodeView;
    private SSImageView ringTreasureView;
    private SSTextView signInOrShareView;
    private IconFontImageView closeIcon;
    private TextView earnedPointView;
    /**
     * May be null. Then the layout's default texts stay and the action button always goes to the
     * login path.
     */
    private TPointApi.InviteInfo rewardInfo;
    /**
     * 0 shows the referral message and is tracked as new_user_reward. Every other value hides it.
     * Only 1 with non-null info opens the share schema.
     */
    private int rewardType;
    private String sourceName;
    /**
     * Kept separately for event reporting, the schema router and the login dialog.
     */
    private Activity activity;
    private ObjectAnimator rotationAnimator;


    public RewardDialog(Activity activity, int rewardType, TPointApi.InviteInfo inviteInfo, String sourceName) {
        super(activity, R.style.earning_dialog_style);
        this.rewardType = rewardType;
        this.rewardInfo = inviteInfo;
        this.sourceName = sourceName;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // MATCH_PARENT on both axes makes the dialog window fill the screen instead of wrapping
        // the layout.
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setContentView(R.layout.earning_cover_layout);
        // initViews must run first. It assigns the views bindListeners uses and sets the referral
        // view's visibility, which bindListeners checks before styling the message.
        initViews();
        bindListeners();
    }

    private void initViews() {
        referralCodeView = findViewById(R.id.referral_code);
        ringTreasureView = findViewById(R.id.ring_treasure);
        signInOrShareView = findViewById(R.id.sign_in_or_share);
        closeIcon = findViewById(R.id.tpoint_close_icon);
        earnedPointView = findViewById(R.id.earned_point);
        // For example, rewardType 1 gives hideInviteUI true and the referral code view becomes
        // GONE.
        boolean hideInviteUI = rewardType != 0;
        referralCodeView.setVisibility(hideInviteUI ? View.GONE : View.VISIBLE);
        startRotationAnimation();
    }

    private void bindListeners() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The cancel event is reported only for the close icon, not for other ways the
                // dialog is dismissed.
                reportDismissEvent();
            }
        });
        if(rewardInfo != null){
            referralCodeView.setText(rewardInfo.boxMsg);
            signInOrShareView.setText(rewardInfo.boxButtonMsg);
            earnedPointView.setText(rewardInfo.boxEarningMsg);
            // The span starts at the last space and runs to the end. For boxMsg "Use code AB12",
            // lastIndexOf(" ") is 8 and length 13, so characters 8–13 (" AB12") become bold white.
            // The spans are applied only when the referral view is visible and the message has a
            // space. Otherwise the plain text set above stays.
            Spannable sp = new SpannableString(rewardInfo.boxMsg);
            // Highlight the last word of the message
            if(!TextUtils.isEmpty(rewardInfo.boxMsg) && referralCodeView.getVisibility() == View.VISIBLE
                    && rewardInfo.boxMsg.lastIndexOf(" ") >= 0){
                sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), rewardInfo.boxMsg.lastIndexOf(" "), rewardInfo.boxMsg.length(), 0);
                sp.setSpan(new ForegroundColorSpan(Color.WHITE), rewardInfo.boxMsg.lastIndexOf(" "), rewardInfo.boxMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                referralCodeView.setText(sp);
            }
        }
        signInOrShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        TPointEventNames.RewardBoxShowEvent event = new TPointEventNames.RewardBoxShowEvent();
        // show reports through getOwnerActivity, while the cancel and claim events report through
        // the activity passed to the constructor.
        event.position = rewardType == 0 ? "new_user_reward" : "invite_reward";
        EventReporter.report(getOwnerActivity(), event);
    }

    public void reportDismissEvent(){
        TPointEventNames.RewardBoxCancelEvent event = new TPointEventNames.RewardBoxCancelEvent();
        event.position = rewardType == 0 ? "new_user_reward" : "invite_reward";
        EventReporter.report(activity, event);
    }
    public void reportClaimEvent() {
        TPointEventNames.RewardBoxClickEvent event = new TPointEventNames.RewardBoxClickEvent();
        event.position = rewardType == 0 ? "new_user_reward" : "invite_reward";
        EventReporter.report(activity, event);
    }
    /**
     * One full turn every 3000 ms at constant speed, repeating indefinitely. It is cancelled when
     * the dialog's window is detached and started again when the window is attached.
     */
    private void startRotationAnimation() {
        // Create UI rotation animator
        ObjectAnimator rotate = ObjectAnimator.ofFloat(ringTreasureView, "rotation", 0f, 360f);
        rotate.setDuration(3000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        // Kept in a field so onAttachedToWindow and onDetachedFromWindow can restart and cancel
        // the same animator.
        rotationAnimator = rotate;
        rotate.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is already started from onCreate by the first attach, so isStarted prevents
        // a second start. After a detach has cancelled it, the next attach starts it again from 0
        // degrees.
        if (rotationAnimator != null && !rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (rotationAnimator != null) {
            // Cancelled before super so the infinitely repeating animation does not keep running
            // on the ring view after the window is gone.
            rotationAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void onActionClick() {
        // The claim event is reported before either branch, so it counts both share and login
        // clicks.
        reportClaimEvent();
        if(rewardType == 1 && rewardInfo != null){
            // The share schema is passed to SchemaRouter with no event params.
            SchemaRouter.getInstance().open((Context) activity, rewardInfo.shareSchema, (EventParams) null);
        }else {
            // The login dialog is built with this class name as the event-params source, the
            // caller's sourceName, and the invite sign-in prompt as its message.
            LoginDialogHelper loginHelper = new LoginDialogHelper(activity, new EventParams(RewardDialog.class.getName()), sourceName, activity.getResources().getString(com.ss.android.R.string.sign_in_dialog_for_invite), "", true);
            loginHelper.show();
            loginHelper.setDialogListener(new StatisticEventReporter() {
                @Override
                public EventParams getEventParamHelper() {
                    return null;
                }

                @Override
                public void reportEvent(StatisticEvent event, Article article, Map<String, Object> extra) {
                    // Extra values from the login dialog are merged into its event before
                    // reporting it against the owning activity.
                    event.combineMap(extra);
                    EventReporter.report(activity, event);
                }
            });
            loginHelper.setListener(new LoginDialogHelper.LoginActionListener() {
                @Override
                public void onInvitePage() {

                }

                @Override
                public void onInviteReward() {
                    // The invite schema is read from TPointModel before dismissing, then handed to
                    // the app's schema handler with the dialog's ownerContext cast to Activity.
                    String inviteSchema = TPointModel.getInstance().inviteSchema.getValue();
                    dismiss();
                    AppData.getInstance().getSchemaHandler().handle(inviteSchema, (Activity) RewardDialog.this.ownerContext);
                }

                @Override
                public void onTaskList() {

                }
            });
        }
    }

}
