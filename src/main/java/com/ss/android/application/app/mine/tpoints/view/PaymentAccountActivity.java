/*
 * Shows whether a PayPal account is linked and lets the user link or unlink it. Each resume calls
 * refreshLinkStatus, which asks TPointApi for the status. It then sets the shared linked flag and
 * restyles the status label. A click on the PayPal button uses that flag to choose between the
 * unlink confirmation dialog and the in-app browser link page. The status label's original
 * compound drawables are saved once at setup so they can be restored after being cleared.
 */
package com.ss.android.application.app.mine.tpoints.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ss.android.R;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.application.app.mine.tpoints.TPointApi;
import com.ss.android.application.app.mine.tpoints.tracking.TPointEventNames;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.iconfont.IconFontTextView;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;

import rx.Subscriber;

public class PaymentAccountActivity extends AbsSlideBackActivity {
    /**
     * Starts false and is set to true only by a successful status response with signedIn. It goes
     * back to false only after a successful unlink. Until the first response arrives, a click
     * opens the link page.
     */
    private boolean linked = false;
    private IconFontTextView paypalStatus;
    /**
     * Captured from the layout before any status update clears the drawables, so the authorize
     * state can show them again.
     */
    private Drawable[] compoundDrawables;

    @Override
    protected void initViews() {
        super.initViews();
        setupPaypalButton();
    }

    @Override
    protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.account_management_layout;
    }

    private void setupPaypalButton() {
        setTitle(R.string.payment_account_management);
        // ThrottledClickListener suppresses rapid repeat clicks. The settings click event is
        // reported on every accepted click, and the unlink-button event is added only when linked.
        findViewById(com.ss.android.article.pagenewark.R.id.paypal_btn).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                TPointEventNames.SettingAccountLinkClickEvent event = new TPointEventNames.SettingAccountLinkClickEvent();
                EventReporter.report(getApplicationContext(), event);
                if (linked) {
                    TPointEventNames.UnlinkButtonClickEvent unlinkEvent = new TPointEventNames.UnlinkButtonClickEvent();
                    EventReporter.report(getApplicationContext(), unlinkEvent);
                    showUnlinkDialog();
                } else {
                    openPaypalPage();
                }
            }
        });
        paypalStatus = ((IconFontTextView) findViewById(com.ss.android.article.pagenewark.R.id.paypal_status));
        // getCompoundDrawables returns a four-entry array (left, top, right, bottom), which
        // updateCompoundDrawables expects.
        compoundDrawables = paypalStatus.getCompoundDrawables();
        TPointEventNames.SettingAccountShowEvent showEvent = new TPointEventNames.SettingAccountShowEvent();
        EventReporter.report(getApplicationContext(), showEvent);
    }

    /**
     * With show true and the saved array of length 4, restores all four saved drawables. In every
     * other case, including show false, it removes all compound drawables from the label.
     */
    private void updateCompoundDrawables(boolean show) {
        if(show && compoundDrawables != null && compoundDrawables.length == 4){
            paypalStatus.setCompoundDrawables(compoundDrawables[0],compoundDrawables[1],compoundDrawables[2],compoundDrawables[3]);
        }else {
            paypalStatus.setCompoundDrawables(null,null,null,null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void openPaypalPage() {
        String paypalPage = BaseApiClient.buildUrl(ApiUrls.paypalLinkUrl);
        Intent intent = new Intent(this, BrowserActivity.class);
        // The browser page receives the built link URL as its data Uri. When the user returns,
        // onResume refreshes the link status.
        intent.putExtra("hide_more_button", true);
        Uri uri = Uri.parse(paypalPage);
        intent.setData(uri);
        startActivity(intent);
    }

    public void showUnlinkDialog() {
        AlertDialog.Builder builder = ViewUtils.createAlertBuilder(this);
        builder.setTitle(R.string.unlink_confirm);
        builder.setPositiveButton(R.string.unlink_dialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirm button calls TPointApi.getEnableStatus and treats the emitted value
                // as a Boolean unlink result. An error only shows the failure toast and reports no
                // result event.
                TPointApi.getEnableStatus(PaymentAccountActivity.this).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showResText(R.string.failed, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNext(Object unlinkSuccess) {
                        handleUnlinkResult((Boolean) unlinkSuccess);
                    }

                    void handleUnlinkResult(Boolean unlinkSuccess) {
                        TPointEventNames.UnlinkResultEvent unlinkEvent = new TPointEventNames.UnlinkResultEvent();
                        // LocaleUtils.initLocale is applied to the application before the string
                        // and color resources below are read.
                        LocaleUtils.initLocale(getApplication());
                        if(unlinkSuccess) {
                            linked = false;
                            // Inside this branch unlinkSuccess is true, so the label is set to the
                            // authorize string with color c7 and the saved drawables, matching the
                            // unlinked state in refreshLinkStatus.
                            paypalStatus.setText(unlinkSuccess ? R.string.authorize : R.string.unlink);
                            paypalStatus.setTextColor(getResources().getColor(com.ss.android.media.R.color.c7));
                            updateCompoundDrawables(true);
                            ToastUtils.showResText(R.string.success, Toast.LENGTH_SHORT);
                            unlinkEvent.result = "success";
                        } else {
                            unlinkEvent.result = "fail";
                            ToastUtils.showResText(R.string.failed, Toast.LENGTH_SHORT);
                        }
                        // Exactly one UnlinkResultEvent is reported per response, with result
                        // "success" or "fail". The cancel button reports "cancel" separately.
                        EventReporter.report(getApplicationContext(), unlinkEvent);
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TPointEventNames.UnlinkResultEvent unlinkEvent = new TPointEventNames.UnlinkResultEvent();
                unlinkEvent.result = "cancel";
                EventReporter.report(getApplicationContext(), unlinkEvent);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void refreshLinkStatus() {
        // The value emitted by getCheckInStatus is cast to TPointApi.SignInStatus. An error shows
        // a failure toast and leaves the label and linked unchanged.
        TPointApi.getCheckInStatus(this).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showResText(R.string.failed, Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(Object signInStatus) {
                updateLinkStatus((TPointApi.SignInStatus) signInStatus);
            }

            void updateLinkStatus(TPointApi.SignInStatus signInStatus) {
                // A response with success false is ignored entirely, so the label keeps whatever
                // state it had before.
                if(!signInStatus.success) {
                    return;
                }
                if(signInStatus.signedIn) {
                    linked = true;
                }
                // Linked state shows the unlink text in color c3 with no drawables. Unlinked shows
                // authorize in c7 with the saved drawables.
                if(signInStatus.signedIn) {
                    paypalStatus.setTextColor(getResources().getColor(com.ss.android.media.R.color.c3));
                    paypalStatus.setText(R.string.unlink);
                    updateCompoundDrawables(false);
                } else {
                    paypalStatus.setTextColor(getResources().getColor(com.ss.android.media.R.color.c7));
                    paypalStatus.setText(R.string.authorize);
                    updateCompoundDrawables(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the browser link page, so the label
        // reflects the latest server state.
        refreshLinkStatus();
    }
}
