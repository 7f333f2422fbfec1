/*
 * Handles points-related page URLs: cash out, copying an invite code, the invite page, the sign-in
 * popup, a task, the task list and the chest popup. shouldOverrideUrl first stores the calling
 * WebView, then dispatches by host. The stored WebView is used later by the login and task
 * callbacks to send results back to the page. Sign-in and task requests go through
 * showLoginThenRun, whose listener either reports the user id or resumes the task after login. The
 * class also serves as the login dialog's StatisticEventReporter, which reports events with its
 * own EventParams.
 */
package com.ss.android.framework.hybird;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.ss.android.R;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.mine.tpoints.BindInviteCodeThread;
import com.ss.android.application.app.mine.tpoints.TPointApi;
import com.ss.android.application.app.mine.tpoints.init.TPointModuleProxy;
import com.ss.android.application.app.mine.tpoints.tasks.TPointNavigator;
import com.ss.android.application.app.mine.tpoints.tracking.TPointEventNames;
import com.ss.android.application.app.mine.tpoints.view.CashOutActivity;
import com.ss.android.application.app.mine.tpoints.view.TPointTaskListActivity;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.social.LoginDialogHelper;
import com.ss.android.framework.hybird.helper.JsBridgeHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.clipboard.ClipboardUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TPointJsBridge extends AbstractJsHandler implements StatisticEventReporter {

    private EventParams eventParamHelper;
    /**
     * Only the WebView passed to the most recent shouldOverrideUrl is kept, and callbacks that
     * fire later send to that one.
     */
    private WebView webView;

    {
        supportedHosts.put("cash", true);
        supportedHosts.put("copy", true);
        supportedHosts.put("invite_page", true);
        supportedHosts.put("signin_popup", true);
        supportedHosts.put("tpoint_task", true);
        supportedHosts.put("tpoint_task_list", true);
        supportedHosts.put("chest_popup", true);
    }

    public TPointJsBridge(Context context) {
        super(context);
        eventParamHelper = new EventParams(TPointJsBridge.class.getName());
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, Uri uri) {
        final String host = uri.getHost();
        // Stored before dispatch so that callbacks created in the branches below can reach the
        // page.
        this.webView = webView;

        if ("cash".equals(host)) {
            openCashOut();
        } else if ("copy".equals(host)) {
            copyText(uri);
        } else if ("invite_page".equals(host)) {
            TPointModuleProxy.getInstance().JumpToInvitePage(getActivity(), "tpoint_income", false);
        } else if ("signin_popup".equals(host)) {
            handleSignInPopup(uri);
        } else if ("tpoint_task".equals(host)) {
            handleTaskPopup(uri);
        } else if ("tpoint_task_list".equals(host)) {
            openTaskList(uri);
        } else if ("chest_popup".equals(host)) {
            openChestPopup(uri);
        }
        return true;
    }

    private void openTaskList(Uri uri) {
        if(uri != null){
           // Falls back to "income" when enter_from is missing or empty.
           String enterfrom = uri.getQueryParameter("enter_from");
            TPointModuleProxy.getInstance().
                    handleJumpTaskList(getActivity(),
                            TextUtils.isEmpty(enterfrom)?"income":enterfrom);
        }
    }

    public void openChestPopup(Uri uri) {
        if(uri != null){
            String position = "";
            // Example: code=ABC with log_extra={"position":"feed"} starts
            // BindInviteCodeThread("ABC","feed"). Unparseable log_extra leaves position as "", and
            // nothing is started without a code.
            String log_extra = uri.getQueryParameter("log_extra");
            String code = uri.getQueryParameter("code");
            try {
                JSONObject logExtra = new JSONObject(log_extra);
                position = logExtra.optString("position");
            }catch (Exception e){
                // ignore
            }
            if(!TextUtils.isEmpty(code)){
                new BindInviteCodeThread(code,position).start();
            }
        }
    }

    /**
     * Lets the task navigator hand back either a URI to open as an in-app schema or a named result
     * for the page.
     */
    public interface TaskJsCallback {
        void onUri(Uri uri);
        void onResult(String event, JSONObject data);
    }

    private void handleTaskPopup(Uri uri) {
        int task_id;
        try {
            // A missing or non-numeric task_id makes parseInt throw NumberFormatException, which
            // ends the request here.
            task_id = Integer.parseInt(uri.getQueryParameter("task_id"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        String callback = uri.getQueryParameter("callback");
        String logExtra = JsBridgeHelper.getQueryParam(uri, "log_extra", "");

        JSONObject log_extra = null;
        try {
            log_extra = new JSONObject(logExtra);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed log_extra falls back to an empty object, so showLoginThenRun can still
            // call toString on it.
            log_extra = new JSONObject();
        }

        if (AccountManager2.getInstance().isLoggedIn()) {
            handleTaskSign(uri, task_id);
        } else {
            // Type 0 means onInvitePage sends nothing. The task id is passed so that onTaskList
            // can resume the task after login.
            showLoginThenRun(0, log_extra, callback, task_id, getActivity().getResources().getString(R.string.sign_in_dialog_for_task),
                    "tpoint_task_list", uri);
        }
    }

    private void handleTaskSign(Uri uri, int task_id) {
        TPointNavigator navigator = TPointNavigator.create();
        // Only tasks that TPointApi marks as special are dispatched; any other task id does
        // nothing.
        if(TPointApi.isSpecialTask(task_id)){
            navigator.setCallback(new TaskJsCallback() {
                @Override
                public void onUri(Uri uri) {
                    Context context = getActivity();
                    if (context != null) {
                        context.startActivity(SchemaHandler.createIntent(context, uri, null));
                    }
                }

                @Override
                public void onResult(String event, JSONObject data) {
                    JsBridgeHelper.sendEvent(webView, event, data);
                    // The result is sent back to the page, and a RefreshEvent is posted so that
                    // task list screens subscribed on EventBus reload.
                    EventBus.getDefault().post(new TPointTaskListActivity.RefreshEvent());
                }
            });
            navigator.handleUri(getActivity(), uri, task_id, eventParamHelper);
        }
    }

    private void handleSignInPopup(Uri uri) {

        // The type defaults to 1, which makes onInvitePage return success and the user id to the
        // callback. The task id -1 keeps onTaskList inactive. If log_extra is not valid JSON, the
        // dialog is never shown.
        int type = JsBridgeHelper.getQueryParam(uri, "type", Integer.valueOf(1)).intValue();
        String logExtra = JsBridgeHelper.getQueryParam(uri, "log_extra","");
        final String callback = JsBridgeHelper.getQueryParam(uri, "callback","");

        JSONObject log_extra = null;
        try {
            log_extra = new JSONObject(logExtra);
            String position = log_extra.optString("position");
            showLoginThenRun(type, log_extra, callback,-1, getActivity().getResources().getString(R.string.sign_in_dialog_for_invite),position,null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void copyText(Uri uri) {
        final String text = JsBridgeHelper.getQueryParam(uri, "text", "");
        if (text == null) {
            return;
        }
        // Copies the text, shows a toast and reports an invite-code copy event.
        ClipboardUtils.copy(getActivity(), text, text);
        ToastUtils.showText(getActivity().getResources().getString(R.string.copy_code), Toast.LENGTH_LONG);
        TPointEventNames.InviteListCopyCodeEvent event = new TPointEventNames.InviteListCopyCodeEvent();
        EventReporter.report(getActivity(), event);
    }

    private void showLoginThenRun(final int type,JSONObject log_extra, final String callback, final int taskId, String description,final String position, final Uri uri) {

        LoginDialogHelper dialogHelper = new LoginDialogHelper(getActivity(), eventParamHelper, position, description, log_extra.toString(),true);
        // This object supplies the dialog's statistics through reportEvent and
        // getEventParamHelper.
        dialogHelper.setDialogListener(this);
        dialogHelper.show();

        dialogHelper.setListener(new LoginDialogHelper.LoginActionListener() {
            @Override
            public void onInviteReward() {

            }

            @Override
            public void onInvitePage() {
                try {
                    // Only type 1 callers get a reply: {"message":"success","userId":"<id>"} is
                    // sent as an event named by the page's callback.
                    if (type == 1) {
                        JSONObject obj = new JSONObject();
                        obj.put("message", "success");
                        obj.put("userId", String.valueOf(AccountManager2.getInstance().getUserId()));
                        JsBridgeHelper.sendEvent(webView, callback, obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskList() {
                // -1 marks a call that has no task to resume.
                if(taskId != -1){
                    handleTaskSign(uri, taskId);
                }
            }
        });
    }

    private void openCashOut() {
        Context context = getActivity();
        context.startActivity(new Intent(context, CashOutActivity.class));
    }

    @Override
    public void reportEvent(StatisticEvent event, Article article, Map<String, Object> extra) {
        // The extra map is merged into the event before it is reported with the current Activity.
        event.combineMap(extra);
        EventReporter.report(getActivity(), event);
    }

    @Override
    public EventParams getEventParamHelper() {
        return eventParamHelper;
    }
}
