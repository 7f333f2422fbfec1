/*
 * Runs phone sign-in as two fragments in one container. Submitting the number sends an SMS code,
 * and on success the code screen is put on the back stack. Submitting the code calls quick login,
 * and on success the result is reported through the callback captured in onCreate, then the
 * activity finishes. Network answers are handled on the UI thread, where isFinishing guards
 * fragment work. resultSent keeps the callback to a single call, and onDestroy reports failure if
 * the activity finishes without one.
 */
package com.milevik.android.login.phone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.android.login.phone.PhoneLoginDelegate;
import com.milevik.android.login.phone.PhoneLoginSdk;
import com.milevik.android.login.phone.model.PhoneLoginHelper;
import com.milevik.android.login.phone.model.PhoneNumber;
import com.milevik.android.login.phone.model.QuickLoginResponse;
import com.milevik.android.login.phone.model.SendCodeResponse;
import com.milevik.android.login.phone.util.PhoneUtils;

import java.util.Locale;

/**
 * Phone sign-in: the number (PhoneInputFragment), then the code sent by SMS
 * (VerifyCodeFragment). The outcome goes to the callback that PhoneLoginSdk.startLogin stored.
 */
public class PhoneLoginActivity extends AppCompatActivity
        implements PhoneInputFragment.PhoneInputListener, VerifyCodeFragment.VerifyCodeListener {

    /** The code is sent by SMS. */
    private static final int SEND_TYPE_SMS = 1;
    private static final String KEY_CONTAINER_ID = "container_id";
    /**
     * The tags let onCreate find the restored fragments again after the activity is recreated.
     */
    private static final String TAG_INPUT = "phone_input";
    private static final String TAG_VERIFY = "verify_code";

    private int containerId;
    private PhoneInputFragment inputFragment;
    private VerifyCodeFragment verifyFragment;
    /**
     * Set by sendResult before it calls back; this stops onDestroy from also reporting a failure
     * after a success.
     */
    private boolean resultSent;
    /** Taken at start: PhoneLoginSdk clears its reference to it 6 s after starting this screen. */
    private PhoneLoginSdk.AuthCallback authCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authCallback = PhoneLoginHelper.authCallback;
        FrameLayout container = new FrameLayout(this);
        // The id is kept across recreation so the new FrameLayout has the same id that the
        // restored fragments are attached to.
        containerId = savedInstanceState != null ? savedInstanceState.getInt(KEY_CONTAINER_ID)
                : View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        // Only a fresh start adds the input fragment, because after recreation the fragment
        // manager has already restored it and adding it again would stack a second copy.
        // verifyFragment stays null if the code screen was never shown.
        if (savedInstanceState == null) {
            inputFragment = new PhoneInputFragment();
            getSupportFragmentManager().beginTransaction().add(containerId, inputFragment, TAG_INPUT).commit();
        } else {
            inputFragment = (PhoneInputFragment) getSupportFragmentManager().findFragmentByTag(TAG_INPUT);
            verifyFragment = (VerifyCodeFragment) getSupportFragmentManager().findFragmentByTag(TAG_VERIFY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    @Override
    public String[] getCountryNames() {
        // Names follow getCountryCodes index by index; each is the region's name in the device's
        // default locale.
        String[] regions = getCountryCodes();
        String[] names = new String[regions.length];
        for (int i = 0; i < regions.length; i++) {
            names[i] = new Locale("", regions[i]).getDisplayCountry();
        }
        return names;
    }

    @Override
    public String[] getCountryCodes() {
        // without a region list of its own, the delegate's allowed countries
        String[] regions = PhoneLoginHelper.getSupportedRegions();
        if (regions == null) {
            regions = PhoneLoginHelper.getSupportedCountries();
        }
        // An empty array rather than null lets callers loop over the result without a null check.
        return regions == null ? new String[0] : regions;
    }

    @Override
    public String getDefaultPhoneNumber() {
        return PhoneLoginHelper.getDevicePhoneNumber(this);
    }

    @Override
    public String getDefaultCountry() {
        return PhoneUtils.getSimCountryCode(this);
    }

    @Override
    public void onPhoneNumberSubmitted(final PhoneNumber phoneNumber) {
        inputFragment.setInputEnabled(true);
        PhoneLoginHelper.sendSmsCode(phoneNumber, null, new PhoneLoginDelegate.NetCallback() {
            @Override
            public void onResponse(final PhoneLoginDelegate.NetResponse resp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SendCodeResponse response = new SendCodeResponse(resp.body);
                        // Tracked before the isFinishing check, so the step is logged even when
                        // the screen is closing.
                        PhoneLoginHelper.trackStep(phoneNumber, SEND_TYPE_SMS, "send_code", response.success,
                                String.valueOf(response.errorCode));
                        // The answer can arrive after the user has left, and a fragment
                        // transaction on a finishing activity is skipped.
                        if (isFinishing()) {
                            return;
                        }
                        inputFragment.setInputEnabled(false);
                        if (response.success) {
                            // The retry time from the send answer is handed to the code screen.
                            verifyFragment = VerifyCodeFragment.newInstance(phoneNumber, SEND_TYPE_SMS,
                                    response.retryTime);
                            // replace together with addToBackStack lets Back return to the number
                            // screen instead of closing the activity.
                            getSupportFragmentManager().beginTransaction().replace(containerId, verifyFragment, TAG_VERIFY)
                                    .addToBackStack(null).commit();
                        } else {
                            showError(response.errorMsg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onVerifyCodeSubmitted(final PhoneNumber phoneNumber, final int verifyCodeType, String verifyCode) {
        verifyFragment.setInputEnabled(true);
        PhoneLoginHelper.quickLogin(phoneNumber, verifyCode, new PhoneLoginDelegate.NetCallback() {
            @Override
            public void onResponse(final PhoneLoginDelegate.NetResponse resp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QuickLoginResponse response = new QuickLoginResponse(resp.body);
                        PhoneLoginHelper.trackVerifyResult(phoneNumber, verifyCodeType, response.success,
                                String.valueOf(response.errorCode));
                        if (response.success) {
                            // the passport session is the phone's: the host binds it to the app's account
                            PhoneLoginSdk.AuthResponse result = response.toAuthResponse();
                            result.userInfo.needBind = true;
                            sendResult(result);
                            // Finishing after sendResult means onDestroy sees resultSent and does
                            // not report a failure.
                            finish();
                        } else if (!isFinishing()) {
                            verifyFragment.setInputEnabled(false);
                            verifyFragment.showError();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResendRequested(final PhoneNumber phoneNumber, final int verifyCodeType) {
        PhoneLoginHelper.sendSmsCode(phoneNumber, null, new PhoneLoginDelegate.NetCallback() {
            @Override
            public void onResponse(final PhoneLoginDelegate.NetResponse resp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SendCodeResponse response = new SendCodeResponse(resp.body);
                        if (isFinishing()) {
                            return;
                        }
                        // Only a successful resend tells the code screen to restart, through
                        // resendVerifyCode.
                        if (response.success) {
                            verifyFragment.resendVerifyCode(phoneNumber, verifyCodeType);
                        } else {
                            showError(response.errorMsg);
                        }
                    }
                });
            }
        });
    }

    private void showError(String message) {
        // A null or empty message shows no toast.
        if (message != null && message.length() > 0) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void sendResult(PhoneLoginSdk.AuthResponse response) {
        // resultSent flips before the callback runs, so a call made from inside the callback
        // cannot report twice; with no stored callback, nothing is sent.
        if (!resultSent && authCallback != null) {
            resultSent = true;
            authCallback.onResult(response);
        }
    }

    /** Leaving without a code reports a failed sign-in. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing separates a real exit from a configuration change, which destroys and
        // recreates the activity without ending sign-in.
        if (isFinishing() && !resultSent) {
            PhoneLoginSdk.AuthResponse response = new PhoneLoginSdk.AuthResponse();
            response.isSuccess = false;
            sendResult(response);
        }
    }
}
