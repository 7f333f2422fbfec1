/*
 * Shows the signed-in user's profile (name, avatar, verified email, phone) and one row per social
 * login platform, each with a switch that reflects whether that platform is linked. onCreateView
 * builds the platform list and one row per entry, with the row's tag holding its index into
 * accountTypes, and the unbinding flags use the same index. Tapping a linked row asks for
 * confirmation and unlinks it, either through SocialAccountHelper or through UnbindAccountTask.
 * Both routes report back as messages that handleMsg passes to onBindResult. Login-state callbacks
 * from AccountManager2 and EventBus profile events refresh the screen, and logging out finishes
 * the host activity with result code 111.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.settings.AccountSettings;
import com.ss.android.application.social.account.SocialAccountHelper;
import com.ss.android.application.social.account.business.auth.AccountActions;
import com.ss.android.application.social.account.business.profile.listener.BindCallback;
import com.ss.android.application.social.account.client.googlesignin.GoogleSignInHelper;
import com.ss.android.application.social.account.network.thread.UnbindAccountTask;
import com.ss.android.application.social.bridge.SocialEventTracker;
import com.ss.android.article.pagenewark.R;
import com.ss.android.coremodel.AccountType;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Account fragment.
 */
public class AccountFragment extends BaseFragment implements AccountState.AccountStateListener, MessageHandler2.MessageCallback {
    protected View rootView;
    /**
     * Notified from onProfileChangeEvent. onDestroy sets it back to null.
     */
    AccountChangeListener listener;
    /**
     * Platforms in display order. Each row's Integer tag is an index into this array, and into
     * unbinding, which has the same length.
     */
    private AccountType[] accountTypes;

    protected AccountManager2 accountManager;

    private View userHeadView;
    private View userNameView;
    private ShiningView shiningView;
    private TextView nameText;
    private TextView emailText;

    private View phoneContainer;
    private TextView phoneText;

    private TextView emailPromptText;
    private ViewGroup emailContainer;

    private TextView logoutText;
    private ViewGroup accountsContainer;
    private Activity activity;

    private SSImageView headImageView;
    private CheckBox subscribeCheckBox;

    /**
     * Parallel to accountTypes. An entry is true from the moment an unlink starts until
     * onBindResult gets the outcome for that platform, and while it is true, further taps on that
     * row are ignored.
     */
    private boolean[] unbinding;

    private boolean reloading;

    /**
     * Set just before the code calls setChecked on subscribeCheckBox, so that checkChangeListener
     * skips that one callback instead of sending a newsletter update. The listener clears it when
     * the callback arrives.
     */
    private boolean ignoreCheckChange;
    private AppSettings appSettings;

    private final String logTag = "AccountFragment";


    /**
     * Read and cleared in onResume, so the bind-account dialog is shown at most once per time it
     * is set.
     */
    private boolean pendingRefresh = false;


    public AccountFragment() {
    }

    public void setListener(AccountChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the list in a fixed order: KAKAOTALK, EXTRA_PLATFORM, DEFAULT_PLATFORM (always
     * present), GOOGLE, TWITTER, skipping any platform that is not enabled. Kakao and Twitter
     * depend on the configured platform names, compared without regard to case. For example, with
     * the settings list ["Twitter"], the extra platform disabled and Google available, the result
     * is [DEFAULT_PLATFORM, GOOGLE, TWITTER], and the rows get tags 0, 1 and 2.
     */
    protected AccountType[] buildAccountTypes(Context context) {
        boolean kakaoSupported = false;
        boolean twitterSupported = false;
        AccountSettings atccountSettings =  AccountSettings.getInstance();
        List<String> supportedPlatforms = atccountSettings.loginPlatforms.getValue();

        for (String platform : supportedPlatforms) {
            platform = platform.toLowerCase();
            if (!kakaoSupported && platform.equals("kakaotalk")) kakaoSupported = true;
            if (!twitterSupported && platform.equals("twitter")) twitterSupported = true;
            // Stops scanning early once both names have been seen, since nothing else in the list
            // changes the result.
            if (kakaoSupported && twitterSupported) break;
        }

        ArrayList<AccountType> accountTypes = new ArrayList<>();
        if (kakaoSupported) accountTypes.add(AccountType.KAKAOTALK);

        if (SocialAccountHelper.getInstance().isExtraPlatformEnabled()) {
            accountTypes.add(AccountType.EXTRA_PLATFORM);
        }
        accountTypes.add(AccountType.DEFAULT_PLATFORM);

        if (GoogleSignInHelper.isAvailable(context)) {
            accountTypes.add(AccountType.GOOGLE);
        }

        if (twitterSupported) accountTypes.add(AccountType.TWITTER);
        return accountTypes.toArray(new AccountType[accountTypes.size()]);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Everything that reads accountTypes depends on this method running first: unbinding,
        // addAccountItems, and the tag lookups done later.
        rootView = inflater.inflate(R.layout.ss_account_fragment, container, false);

        accountManager = AccountManager2.getInstance();
        accountTypes = buildAccountTypes(getContext());

        userHeadView = rootView.findViewById(R.id.account_user_head);
        userNameView = userHeadView.findViewById(R.id.account_user_name);
        shiningView = userHeadView.findViewById(R.id.shining_view);

        nameText = userHeadView.findViewById(R.id.account_name_text);

        // User email info
        emailPromptText = rootView.findViewById(R.id.account_email_prompt);
        emailText = rootView.findViewById(R.id.account_email_text);
        emailContainer = rootView.findViewById(R.id.account_user_email);

        // User phone info
        phoneContainer = rootView.findViewById(R.id.account_user_phone_number);
        phoneText = rootView.findViewById(R.id.account_phone_text);

        logoutText = rootView.findViewById(R.id.logout);

        accountsContainer = rootView.findViewById(R.id.ss_accounts_container);

        // If registration throws, the exception is logged and the view is still built. The screen
        // then works without profile-change events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        userNameView.setClickable(false);
        headImageView = userHeadView.findViewById(R.id.account_head_image);

        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        subscribeCheckBox = rootView.findViewById(R.id.subscribe_checkbox);
        // The listener is attached before refreshUserInfo, so the programmatic setChecked inside
        // it relies on ignoreCheckChange.
        subscribeCheckBox.setOnCheckedChangeListener(checkChangeListener);

        refreshUserInfo();

        // Tracks which account items are being unbound.
        unbinding = new boolean[accountTypes.length];

        for (int i = 0; i < unbinding.length; ++i) {
            unbinding[i] = false;
        }
        addAccountItems(inflater);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for onLoginStateChanged and onLoaded. No matching removal appears in this
        // class.
        accountManager.addListener(this);

        activity = getActivity();
        appSettings = AppSettings.getInstance();
        // Hides the name row when the resource flag is false.
        if (!activity.getResources().getBoolean(R.bool.account2_show_layout_name)) {
            userNameView.setVisibility(View.GONE);
        }

        Log.d("AccountFragment", accountManager.getAvatarUrl());
        GlideImageLoader.loadImage(
            activity,
            accountManager.getAvatarUrl(),
            headImageView,
            com.ss.android.media.R.drawable.headportrait_loading);

        // setOnClickListener makes a view clickable, so setClickable(false) has to come after it
        // for the header to stay non-clickable.
        userHeadView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        userHeadView.setClickable(false);
    }

    /**
     * Delivered on the main thread, so it can update views directly. It reloads avatar, name and
     * shining state from AccountManager2, not from the event. The listener is called without a
     * null check, so setListener must have been called before any event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileChangeEvent(AccountEvent event) {
        GlideImageLoader.loadImage(
            activity,
            accountManager.getAvatarUrl(),
            headImageView,
            com.ss.android.media.R.drawable.headportrait_loading);

        nameText.setText(accountManager.getUserName());
        listener.onAccountChanged();
        ShiningBinder.bind(shiningView, accountManager.getAccountId());
    }

    /**
     * Show a confirmation dialog,
     * The user can choose log out or not.
     */
    protected void showLogoutDialog() {
        FragmentActivity activity = getActivity();

        // Returns without doing anything if the fragment is detached or its view is no longer
        // valid. Without this guard, the dialog builder could be given a null activity.
        if (activity == null || !isViewValid()) {
            return;
        }
        AlertDialog.Builder dlgBuilder =
            ViewUtils.createDialogBuilder(activity);

        dlgBuilder.setMessage(com.ss.android.R.string.ss_logout_long_tip);
        dlgBuilder.setTitle(com.ss.android.R.string.ss_logout_confirm);

        dlgBuilder.setPositiveButton(com.ss.android.R.string.ss_logout_confirm1,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout();
                }
            });

        dlgBuilder.setNegativeButton(com.ss.android.R.string.cancel, null);
        dlgBuilder.create().show();
    }

    /**
     * Logout current user.
     */
    protected void logout() {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        // With no connection, it shows a toast and returns before the logout event is reported, so
        // the account stays logged in.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showResText(com.ss.android.R.string.ss_error_no_connections, Toast.LENGTH_SHORT);
            return;
        }

        EventReporter.report(getContext(), new ArticleEvents.LogoutEvent());
        accountManager.logout();
    }

    /**
     * Update current account items.
     */
    protected void updateAccountItems() {
        // Syncs each row's nickname and switch from its AccountType. Rows whose tag is not an
        // Integer are skipped, but an out-of-range index ends the whole pass at that row.
        int childCount = accountsContainer.getChildCount();
        if (childCount <= 0) {
            return;
        }

        for (int i = 0; i < childCount; ++i) {
            View item = accountsContainer.getChildAt(i);
            Object tag = item.getTag();

            if (tag != null && tag instanceof Integer) {
                int index = (int) tag;
                if (index < 0 || index >= accountTypes.length) return; // Just in case.
                updateItemView(item, accountTypes[index]);
            }
        }
    }

    /**
     * Update user info.
     */
    protected void refreshUserInfo() {
        nameText.setText(accountManager.getUserName());
        ShiningBinder.bind(shiningView, accountManager.getAccountId());

        // The email row appears only for an email that is both present and verified. The subscribe
        // checkbox is hidden in both branches, but when there is an email its checked state is
        // still synced to isSsoEnabled.
        if (!StringUtils.isEmpty(accountManager.getEmail())
            && accountManager.isEmailVerified()) {
            emailContainer.setVisibility(View.VISIBLE);
            emailText.setText(accountManager.getEmail());

            // Set subscribe checkbox
            subscribeCheckBox.setVisibility(View.GONE);
            // Marks the next checkbox callback as coming from code rather than the user.
            ignoreCheckChange = true;
            subscribeCheckBox.setChecked(accountManager.isSsoEnabled());
        } else {
            emailContainer.setVisibility(View.GONE);
            subscribeCheckBox.setVisibility(View.GONE);
        }

        // The phone row is visible whenever a phone number is present. Unlike email, no
        // verification is checked.
        if (StringUtils.isEmpty(accountManager.getPhoneNumber())) {
            phoneContainer.setVisibility(View.GONE);
        } else {
            phoneContainer.setVisibility(View.VISIBLE);
            phoneText.setText(accountManager.getPhoneNumber());
        }
    }

    /**
     * Add all the account items.
     */
    private void addAccountItems(LayoutInflater inflater) {
        // Each row is inflated with attachToRoot false and then added explicitly. Its tag is its
        // position, which is what every later lookup relies on.
        if (accountTypes.length <= 0 ) {
            return;
        }
        int index = 0;
        for (AccountType type : accountTypes) {

            final View accountItem = inflater.inflate(
                R.layout.ss_account_item,
                accountsContainer,
                false);
            accountsContainer.addView(accountItem);

            accountItem.setOnClickListener(itemClickListener);
            ((TextView) accountItem.findViewById(R.id.ss_name)).setText(type.nameResId);
            // The tag is the only link from a row view back to accountTypes and unbinding.
            accountItem.setTag(Integer.valueOf(index));

            updateItemView(accountItem, type);
            ++index;
        }
    }

    /**
     * Update account item view based on the current account info.
     */
    protected void updateItemView(View item, AccountType type) {
        // A linked platform shows its screen name in parentheses, or an empty string when there is
        // none. An unlinked platform shows nothing. The switch is made non-clickable so taps go to
        // the row's itemClickListener, and the switch only ever shows state.
        TextView nickNameText = item.findViewById(R.id.ss_nickname);
        SwitchCompat connectSwitch = item.findViewById(R.id.connect_switch);
        connectSwitch.setClickable(false);

        if (type.isLogin) {
            String nickname = type.platformScreenName == null ? "" : type.platformScreenName;
            if (!StringUtils.isEmpty(nickname)) {
                nickNameText.setText("(" + nickname + ")");
            } else {
                nickNameText.setText("");
            }
            connectSwitch.setChecked(true);
        } else {
            nickNameText.setText("");
            connectSwitch.setChecked(false);
        }
    }

    /**
     * Action when account item is clicked.
     */
    void onItemClick(View item) {
        // Routes a tap by the row's current link state: a linked row asks to unlink, and an
        // unlinked row starts the login flow in bind mode.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Object tag = item.getTag();
        if (tag != null && tag instanceof Integer) {
            int index = (int) tag;

            if (index < 0 || index >= accountTypes.length) {
                return; // Just in case.
            }

            AccountType type = accountTypes[index];
            if (type.isLogin) {
                // If unbinding has already started, we don't show confirm.
                if (unbinding[index]) {
                    return;
                }
                showUnbindConfirm(item, getString(type.nameResId));
            } else {
                startBind(type);
            }
        }
    }

    private void showUnbindConfirm(final View item, String platformName) {
        FragmentActivity activity = getActivity();

        if (activity == null || !isViewValid()) {
            return;
        }

        // The platform's display name is put into the confirmation message with String.format.
        String message = getString(com.ss.android.R.string.ss_confirm_unbind);

        AlertDialog.Builder dialogBuilder = ViewUtils.createDialogBuilder(activity);
        dialogBuilder.setTitle(com.ss.android.R.string.ss_hint);
        dialogBuilder.setMessage(String.format(message, platformName));
        dialogBuilder.setNegativeButton(com.ss.android.R.string.cancel, null);
        dialogBuilder.setPositiveButton(com.ss.android.R.string.confirm, new UnbindConfirmListener(item));
        dialogBuilder.setCancelable(true);
        dialogBuilder.show();
    }

    /**
     * Keeps the tapped row so that the positive button can unlink exactly that row. It checks
     * isViewValid first because the dialog can outlive the fragment's view.
     */
    class UnbindConfirmListener implements DialogInterface.OnClickListener {
        final View view;

        UnbindConfirmListener(View view) {
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!isViewValid()) {
                return;
            }

            dialog.dismiss();
            unbindAccount(view);
        }
    }

    /**
     * Unbind the account shown by the given item.
     */
    void unbindAccount(View item) {
        // Returns early on a null row, a detached fragment, a tag that is not an Integer or out of
        // range, or a platform that is not linked.
        if (item == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        Object tag = item.getTag();
        if (tag != null && tag instanceof Integer) {
            int index = (int) tag;

            if (index < 0 || index >= accountTypes.length) {
                return; // Just in case.
            }

            AccountType type = accountTypes[index];
            if (!type.isLogin) {
                return;
            }

            // Sets the in-flight flag and updates the row right away: the name label is reset to
            // the platform's name and the switch turned off, before any result arrives.
            // onBindResult later confirms this or puts the row back.
            unbinding[index] = true;
            TextView nickNameText = item.findViewById(R.id.ss_name);

            nickNameText.setText(type.nameResId);
            SwitchCompat connectSwitch = item.findViewById(R.id.connect_switch);
            connectSwitch.setChecked(false);

            // Picks the SDK unlink path or the background-task path. The SDK callbacks post
            // messages 1019 and 1020 to accountHandler.
            if (StatisticConfig.useSdkUnbind()) {
                bindAccount(getContext(), type.loginType);
            } else {
                startUnbindTask(type.loginType);
            }
        }
    }

    private void startUnbindTask(String typeName) {
        // The task is given accountHandler so it can report back to handleMsg on the handler's
        // thread.
        UnbindAccountTask unbindTask = new UnbindAccountTask(getContext(), accountHandler, typeName);
        unbindTask.start();
    }

    /**
     * Despite its name, this unlinks the account through SocialAccountHelper. Success posts
     * message 1019 and failure posts 1020, each with the platform's login type as obj. On failure,
     * the action code goes in arg1, and onBindResult reads that code as errorCode.
     */
    protected void bindAccount(Context context, String accountType) {
        SocialAccountHelper.getInstance().unbindAccount(context, accountType, new BindCallback() {
            @Override
            public void onSuccess() {
                Message msg = accountHandler.obtainMessage(1019, accountType);
                accountHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int action, String errorOrUrl) {
                Message msg = accountHandler.obtainMessage(1020, accountType);
                msg.arg1 = action;
                accountHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Start binding the given account type.
     */
    protected void startBind(AccountType type) {
        ArticleEvents.LoginClickEvent legacyEvent = new ArticleEvents.LoginClickEvent();
        legacyEvent.mLoginType = type.loginType;
        legacyEvent.mLoginFrom = "account_management";
        EventReporter.report(activity, legacyEvent);

        EventHelper.LoginClickEvent newEvent = new EventHelper.LoginClickEvent(eventParamHelper);
        newEvent.mLoginType = type.loginType;
        newEvent.mLoginFrom = "account_management";
        EventReporter.report(activity, newEvent);

        Bundle extras = new Bundle();
        extras.putString("login_type", "bind");
        // Copies the fragment's event parameters into the auth extras so the events that follow
        // carry the same context.
        extras.putAll(eventParamHelper.writeToBundle((Bundle) null));

        SocialAccountHelper.getInstance().startAuth(activity, type.loginType, extras);
    }

    /**
     * Passes messages to this fragment's handleMsg. It is built with the fragment as a field
     * initializer, so it exists before any unlink can start.
     */
    private final MessageHandler2 accountHandler = new MessageHandler2(this);

    @Override
    public void handleMsg(Message msg) {
        // Results that arrive after the view is gone are dropped.
        if (!isViewValid()) {
            return;
        }
        boolean bindSucc = false;
        String accountType = null;
        switch (msg.what) {
            // 1019 falls through to 1020 with bindSucc set to true, so both cases share the same
            // handling. For 1019 the message arg1 stays at its default of 0, because only the
            // failure path sets it.
            case 1019:
                bindSucc = true;
            case 1020:
                if (msg.obj instanceof String) {
                    accountType = (String)msg.obj;
                }
                onBindResult(bindSucc, accountType, msg.arg1);
                break;
        }
    }

    /**
     * action right after account unbinded.
     *
     * @param success
     * @param account
     * @param errorCode
     */
    void onBindResult(boolean success, String account, int errorCode) {
        // Finds the row whose loginType equals account, clears its unbinding flag, and either
        // confirms the unlink or restores the linked state with an error toast. A null or empty
        // account returns before anything is cleared.
        if (!isViewValid()) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (StringUtils.isEmpty(account)) {
            return;
        }

        // Used for any failure code not listed below. Code 105 also keeps this message while it
        // logs the user out. For example, errorCode 14 gives the connect-timeout text, the row's
        // switch is turned back on, and the nickname is shown again.
        int errorMsg = com.ss.android.R.string.ss_error_network_error;

        if (!success) {
            switch (errorCode) {
                case 12:
                    errorMsg = com.ss.android.R.string.ss_error_no_connections;
                    break;
                case 14:
                    errorMsg = com.ss.android.R.string.ss_error_connect_timeout;
                    break;
                case 22:
                    errorMsg = com.ss.android.R.string.ss_can_not_unbind_account;
                    break;
                case 105:
                    accountManager.logoutAndNotify();
                    break;
                default:
                    break;
            }
        }

        int childCount = accountsContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View item = accountsContainer.getChildAt(i);
            Object tag = item.getTag();

            if (tag != null && tag instanceof Integer) {
                int index = (int) tag;
                // Unlike updateAccountItems, a bad tag here only skips that row, and the search
                // continues.
                if (index < 0 || index >= accountTypes.length) {
                    continue;
                }

                AccountType type = accountTypes[index];
                if (type.loginType.equals(account)) {
                    unbinding[index] = false;

                    SwitchCompat connectSwitch = item.findViewById(R.id.connect_switch);
                    TextView nickNameText = item.findViewById(R.id.ss_nickname);

                    if (success) {
                        nickNameText.setText("");
                        // Changes isLogin on the AccountType object itself, so later taps go to
                        // startBind and updateItemView shows the row as unlinked.
                        type.isLogin = false;
                        connectSwitch.setChecked(false);
                    } else {
                        nickNameText.setText(TextUtils.isEmpty(type.platformScreenName)
                            ? "" : "(" + type.platformScreenName + ")");
                        connectSwitch.setChecked(true);
                        showToast(getString(errorMsg));
                    }
                    // Only the first matching row is updated.
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finishes the host with force, so the host closes if the user is no longer logged in when
        // the screen returns to the foreground, whether or not it counts as active.
        if (!accountManager.isLoggedIn()) {
            finishWithResult(true);
        }

        if (pendingRefresh) {
            AccountManager2.showBindAccountDialog(activity);
        }

        pendingRefresh = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        listener = null;
    }

    /**
     * Sets reloading back to false and unregisters from EventBus here as well as in onDestroy. The
     * isRegistered checks make whichever call comes second a no-op.
     */
    @Override
    public void onDestroyView() {
        reloading = false;
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Finish account activity with a result code.
     * If the user is log out, finish current activity.
     */
    protected void finishWithResult(boolean force) {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (force) {
            if (!activity.isFinishing()) {
                activity.setResult(111);
                activity.finish();
            }
        } else {
            if (activity instanceof AbsActivity) {
                AbsActivity baseActivity = (AbsActivity) activity;
                if (baseActivity.isActive() && !baseActivity.isFinishing()) {
                    baseActivity.setResult(111);
                    baseActivity.finish();
                }
            }
        }
    }

    @Override
    public void onLoaded() {
    }

    /**
     * Listen when user's login state changed.
     */
    @Override
    public void onLoginStateChanged(boolean b, int msg) {
        if (!isViewValid()) {
            return;
        }

        // Refreshes rows from each AccountType's isLogin.
        updateAccountItems();
        refreshUserInfo();

        // A logout from any source ends here, which is how the logout confirmed in
        // showLogoutDialog can close the screen.
        if (!accountManager.isLoggedIn()) {
            // If the user is logged out, finish the account activity.
            finishWithResult(false);
        } else {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            // Show the hint message if one is given.
            if (isActive() && !b && msg > 0) {
                ToastUtils.showText(getString(msg), Toast.LENGTH_SHORT);
            }
        }
    }

    void showToast(String msg) {
        Activity activity = getActivity();
        if (activity != null) {
            ToastUtils.showText(msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10 with RESULT_OK, it asks AccountManager2 to reload the account. Every
        // other request code or result is ignored.
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    AccountManager2.getInstance().refresh(getActivity());
                }
        }
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemClick(v);
        }
    };

    /**
     * A change made by the user sends a newsletter update with the new checked state. A change
     * made by code, signalled by ignoreCheckChange, is swallowed and the flag is cleared.
     */
    private final CompoundButton.OnCheckedChangeListener checkChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.subscribe_checkbox:
                    if (!ignoreCheckChange) {
                        AccountActions actions = new AccountActions();
                        actions.updateNewsletter(getContext(), isChecked, bindResultCallback);
                    } else {
                        ignoreCheckChange = false;
                    }
                    break;
            }
        }
    };

    /**
     * On a failed newsletter update, it puts the checkbox back to the opposite of the requested
     * state. It does this only if the fragment is still added and the box still shows that state.
     * The ignore flag is raised first so that the revert does not send another update. For
     * example, if the user checks the box, the call fails reporting true, and the box is still
     * checked, then it is unchecked silently. Any message from the server is shown as a toast.
     */
    private final AccountActions.ResultCallback2 bindResultCallback =
            new AccountActions.ResultCallback2() {
        @Override
        public void onFinished(boolean isLogin, boolean success, String msg) {
            if (!success) {
                if (isAdded() && isLogin == subscribeCheckBox.isChecked()) {
                    ignoreCheckChange = true;
                    subscribeCheckBox.setChecked(!isLogin);
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showText(msg, Toast.LENGTH_SHORT);
                }
            }
        }
    };


    public void openAccountModify() {
        // FLAG_ACTIVITY_NEW_TASK is added before the start event is reported.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(getActivity(), MileVikAccountModifyActivity.class);
        startActivity(intent);
        SocialEventTracker.reportStartEvent(getActivity());
    }
    /**
     * Implemented by the host to hear about profile changes from onProfileChangeEvent. Supply it
     * through setListener.
     */
    public interface AccountChangeListener {
        void onAccountChanged();
    }
}
