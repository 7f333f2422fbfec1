/*
 * Posts a comment, a repin, or a digg or bury for the bound item through a CommentTask, and
 * reports the outcome as toasts. handleAction maps an action code to the flags of postComment.
 * postComment checks login, selected platforms and the network, then starts the task with this
 * object's handler as the reply target. Replies arrive in handleMsg, where what 1009 shows a
 * success toast naming the selected platforms and what 1010 goes to handleError. handleError maps
 * arg1 to an error string and may log out or refresh the account. spipeItem and itemId must be set
 * before handleAction can do anything.
 */
package com.ss.android.application.article.share;

import android.content.Context;
import android.os.Message;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentTask;
import com.ss.android.coremodel.AccountType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.media.R;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.page.PageHost;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentShareHandler implements MessageHandler2.MessageCallback {
    /**
     * CommentTask posts its result messages through this handler, which passes them back to
     * handleMsg on this object.
     */
    final MessageHandler2 handler = new MessageHandler2(this);
    SpipeItem spipeItem;
    final Context context;
    final PageHost page;
    final AppData appCore;
    final boolean showSuccessMessage;
    final AccountManager2 shareManager;
    /**
     * Filled once in the constructor. getSelectedNames reads the selected flags from this array,
     * while postComment reads the platform list from shareManager again on each call.
     */
    AccountType[] shareItems;
    long itemId;

    public CommentShareHandler(Context context, PageHost page,
            AppData appCore, boolean showSuccessMessage) {
        this.context = context;
        this.page = page;
        this.appCore = appCore;
        this.showSuccessMessage = showSuccessMessage;

        shareManager = AccountManager2.getInstance();
        setShareItems(shareManager.getAllPlatforms());
    }

    /**
     * Builds a new array holding the same AccountType objects. Replacing slots in the source array
     * later does not change shareItems, but changes to an entry's selected flag still show
     * through.
     */
    private void setShareItems(AccountType[] shareItems) {
        ArrayList<AccountType> list = new ArrayList<>(Arrays.asList(shareItems));
        this.shareItems = new AccountType[list.size()];
        this.shareItems = list.toArray(this.shareItems);
    }

    /**
     * Returns false when no item is bound or the code is unknown. 1005 posts action "comment",
     * 1004 sets cancelable and posts "repin", and 1006 sets isAction and posts "digg" or "bury".
     */
    public boolean handleAction(int action) {
        if (spipeItem == null) {
            return false;
        }

        if (action == 1005) {
            postComment(spipeItem, itemId, false, false);
            return true;
        } else if (action == 1004) {
            postComment(spipeItem, itemId, true, false);
            return true;
        } else if (action == 1006) {
            postComment(spipeItem, itemId, false, true);
            return true;
        }

        return false;
    }

    void postComment(SpipeItem spipeItem, long itemId, boolean cancelable, boolean isAction) {
        if (spipeItem == null) {
            return;
        }

        // When the user is logged out or no platform is selected, the method returns silently and
        // shows no toast.
        if (shareManager != null && shareManager.isLoggedIn()) {
            List<String> platforms = new ArrayList<>();
            for (AccountType info : shareManager.getAllPlatforms()) {
                if (info.selected) {
                    platforms.add(info.key);
                }
            }

            if (platforms.isEmpty()) {
                return;
            }

            // cancelable wins over isAction, so (true, true) still gives "repin". With isAction
            // alone, mUserBury true gives "bury" and false gives "digg".
            String action = cancelable ? "repin" : (isAction ? (spipeItem.mUserBury ? "bury" : "digg"
            ) : "comment");
            boolean isFromProfile = cancelable || isAction;
            // When offline, only a plain comment shows the network error toast; repin and
            // digg/bury requests fail silently.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                if (!isFromProfile) {
                    showToast(R.style.FontIcon_CommentPostFail, com.ss.android.R.string.ss_error_network_error);
                }
                return;
            }

            // 101 marks requests whose result message is not shown as a failure toast
            int flags = isFromProfile ? 101 : 0;
            // The task runs asynchronously and reports back through handler, so the outcome is
            // seen only in handleMsg.
            new CommentTask(context, handler, null, spipeItem, itemId, action, true, flags,
                    0).start();
        }
    }

    void showToast(int code, int message) {
        if (context != null) {
            ToastUtils.showDrawableText(IconFontBuilder.getDrawable(context, code), message, 0);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Drops every reply once the page is inactive, so no toast appears for a page that has
        // gone away.
        if (!page.isActive()) {
            return;
        }

        CommentItem grace = null;
        // Reads the same 101 marker that postComment passes as the task flags.
        boolean isFromProfile = msg.arg2 == 101;
        switch (msg.what) {
            // Success needs a valid view as well; showSendResult checks the view again by itself.
            case 1009:
                if (page.isViewValid()) {
                    showSendResult(isFromProfile);
                    if (msg.obj instanceof CommentItem) {
                        grace = (CommentItem) msg.obj;
                    }
                    if (grace != null) {
                        if (shareManager != null) {
                            int platformId = msg.arg1;
                        }
                    }
                }
                break;
            case 1010:
                handleError(msg, isFromProfile);
                break;
        }
    }

    void handleError(Message msg, boolean isFromProfile) {
        // Any arg1 not listed below keeps the generic network error text.
        int resId = com.ss.android.R.string.ss_error_network_error;
        switch (msg.arg1) {
            // Code 105 logs the account out and notifies listeners before the timeout text is
            // shown.
            case 105:
                if (shareManager != null) {
                    shareManager.logoutAndNotify();
                }

                resId = com.ss.android.R.string.ss_error_network_timeout;
                break;
            case 12:
                resId = com.ss.android.R.string.ss_error_no_connections;
                break;
            case 14:
                resId = com.ss.android.R.string.ss_error_network_timeout;
                break;
            // Code 108 refreshes the account. When obj is a String, it also refreshes with that
            // value as the session.
            case 108:
                if (shareManager != null) {
                    shareManager.refresh(context);
                    if (msg.obj != null && msg.obj instanceof String) {
                        shareManager.refreshWithSession(context, (String) (msg.obj));
                    }
                }
                resId = com.ss.android.R.string.ss_error_network_timeout;
                break;
            default:
                break;
        }

        // Failure toasts need a valid view and are never shown for marked (repin or digg/bury)
        // requests.
        if (page.isViewValid() && !isFromProfile) {
            showToast(R.style.FontIcon_CommentPostFail, resId);
        }
    }

    /**
     * Resolves each selected platform's nameRes to a display string, in the order of shareItems;
     * returns an empty list when nothing is selected.
     */
    ArrayList<String> getSelectedNames() {
        ArrayList<String> selectedNames = new ArrayList<>();
        for (AccountType type : shareItems) {
            if (type.selected) {
                selectedNames.add(context.getString(type.nameRes));
            }
        }

        return selectedNames;
    }

    private void showSendResult(boolean isFromProfile) {
        if (page == null || !page.isViewValid()) {
            return;
        }

        ArrayList<String> selectedNames = getSelectedNames();
        // Marked requests show a success toast only when the constructor was given
        // showSuccessMessage true.
        if (isFromProfile && !showSuccessMessage) {
            return;
        }

        // With no platforms selected, a generic success toast appears. For names A, B, C the text
        // is A, delimiter, B, delimiter, C, inserted into the success pattern.
        if (selectedNames.isEmpty()) {
            UIUtils.showToast(context, com.ss.android.R.string.ss_send_success);
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(selectedNames.get(0));
            for (int i = 1; i < selectedNames.size(); ++i) {
                sb.append(context.getString(com.ss.android.R.string.ss_send_success_delimiter));
                sb.append(selectedNames.get(i));
            }
            final String message = String
                    .format(context.getString(com.ss.android.R.string.ss_send_success_pattern), sb);
            UIUtils.showToastText(context, message);
        }
    }
}
