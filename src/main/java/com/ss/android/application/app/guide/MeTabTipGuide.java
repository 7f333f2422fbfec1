/*
 * Shows a bubble over the me tab with a count and an icon that depends on the bubble type. show
 * maps the type to an icon style and offset, records the type and text, and enqueues with
 * GuideScheduler only when preparePosition accepts anchorY. doShow adds the shown hook and a show
 * event on top of the base display. A click dismisses the bubble, opens the income page for type
 * 43 or the message activity for any other type, and reports click events. canShow keeps the
 * bubble off while fullscreen is active.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.mine.tpoints.init.TPointModuleProxy;
import com.ss.android.application.article.feed.view.FeedTabItemHolder;
import com.ss.android.application.article.notification.init.NotificationActivities;
import com.ss.android.application.article.video.FullscreenState;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.iconfont.IconFontTextView;
import com.ss.android.uilib.utils.ViewUtils;

import java.text.DecimalFormat;

/**
 * 个人中心Tab小气泡
 */
public class MeTabTipGuide extends AbstractGuide {

    private IconFontTextView textView;
    private IconFontImageView iconView;
    private int bubbleType;
    private BaseGuide.GuidePosition guidePosition = BaseGuide.GuidePosition.BottomTabTip;

    private DecimalFormat df = new DecimalFormat();

    public MeTabTipGuide(Context context, FeedTabItemHolder anchorView, ViewGroup mainContainerView) {
        super(context, anchorView, mainContainerView);
        df.setMaximumFractionDigits(1);
    }

    @Override
    protected ViewGroup createContentView() {
        // The layout is inflated with no parent, so the root's layout attributes are not resolved
        // against any container here.
        LinearLayout main = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.me_tab_tip, null);

        textView = (IconFontTextView) main.findViewById(com.ss.android.R.id.text);
        iconView = (IconFontImageView) main.findViewById(com.ss.android.R.id.icon);


        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before navigating, so the bubble is gone when the new screen opens.
                doDismiss();

                EventHelper.NotifyBubbleClickEvent event = new EventHelper.NotifyBubbleClickEvent();
                // Type 43 is the only type tagged "income_float" and sent to the income page.
                // Every other accepted type opens the message activity.
                if (bubbleType == 43) {
                    event.alert_type = "income_float";
                    TPointModuleProxy.getInstance().routeToIncomePage(MeTabTipGuide.this.context, null);
                } else {
                    Intent intent = new Intent(MeTabTipGuide.this.context, NotificationActivities.messageActivity);
                    MeTabTipGuide.this.context.startActivity(intent);
                }
                EventReporter.onEvent(context, event);

                // 个人中心消息通知入口点击
                ArticleEvents.NotifyEntranceClickEvent enterClickEvent = new ArticleEvents.NotifyEntranceClickEvent();
                enterClickEvent.mEnterBy = "bubble";

                // Reported as 1 when logged in and 0 otherwise.
                int loginStatus = AccountManager2.getInstance().isLogin() ? 1 : 0;
                enterClickEvent.mLoginStatus = loginStatus;
                // The badge count is whatever text the bubble shows, which is the number string
                // last passed to show.
                String badgeCount = textView.getText().toString();
                enterClickEvent.mNotifyEntranceBadgeCount = badgeCount;
                EventReporter.onEvent(context, enterClickEvent);

                // The same click event is reported a second time in the v3 form built from it.
                EventReporter.onEvent(context, enterClickEvent.buildNotifyEntranceV3Event(null));

            }
        });

        return main;
    }

    public void show(int type, String number) {
        // Must run before the switch, because every accepted case sets iconView's translation.
        initContentView();

        int fontRes = 0;
        // Each accepted type picks a font style and a vertical icon offset: 41 gives -3 dp, 32
        // gives 3 dp, 45 gives 2 dp, and 43 and 101 give 0.
        switch (type) {
            case 41: {
                fontRes = com.ss.android.media.R.style.FontIcon_MeTabTip_Digg;
                iconView.setTranslationY(ViewUtils.dp2px(context, -3));
                break;
            }
            case 32: {
                fontRes = com.ss.android.media.R.style.FontIcon_MeTabTip_Comment;
                iconView.setTranslationY(ViewUtils.dp2px(context, 3));
                break;
            }
            case 45: {
                fontRes = com.ss.android.media.R.style.FontIcon_MeTabTip_Mention;
                iconView.setTranslationY(ViewUtils.dp2px(context, 2));
                break;
            }
            // This case resets translationY, so an offset set by an earlier show does not stay.
            case 43: {
                fontRes = com.ss.android.media.R.style.FontIcon_MeTabTip_InviteIncome;
                iconView.setTranslationY(0.0F);
                break;
            }
            case 101: {
                fontRes = com.ss.android.media.R.style.FontIcon_MeTabTip_UgcIncome;
                iconView.setTranslationY(0.0F);
                break;
            }
            // An unknown type returns before bubbleType, the text or the icon change, and nothing
            // is enqueued.
            default: {
                return;
            }
        }

        // Stored only after the type is accepted, because the click handler and doShow both branch
        // on it.
        bubbleType = type;
        textView.setText(number);
        iconView.setImageViewIcSrc(fontRes);

        // When preparePosition rejects anchorY, the bubble is configured but never enqueued.
        if (preparePosition(anchorY)) {
            GuideScheduler.getInstance().enqueue(this);
        }
    }

    @Override
    protected boolean doShow() {
        // The base display runs first. The shown hook and the show event, tagged "income_float"
        // for type 43, follow only when it succeeds.
        boolean result = super.doShow();
        if (result) {

            GuideManager.getInstance().onMeTabTipShown();

            EventHelper.NotifyBubbleShowEvent event = new EventHelper.NotifyBubbleShowEvent();
            if (bubbleType == 43) {
                event.alert_type = "income_float";
            }
            EventReporter.onEvent(context, event);
        }
        // Returns what super.doShow() returned. The shown hook and event only follow a
        // successful super call.
        return result;
    }

    @Override
    protected BaseGuide.GuidePosition getGuidePosition() {
        return guidePosition;
    }

    @Override
    public boolean canShow() {
        // Returns false while FullscreenState.fullscreen is set, and true otherwise.
        return !FullscreenState.fullscreen;
    }
}
