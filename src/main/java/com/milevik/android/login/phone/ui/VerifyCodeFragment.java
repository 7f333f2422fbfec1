/*
 * Shows the code-entry step for a submitted phone number. newInstance packs the number, code type,
 * countdown start and duration into the arguments, and onCreate unpacks them. onViewCreated binds
 * the views and applies the number and type through setVerifyCodeInfo. While resumed,
 * refreshCountDown reposts itself every second on countdownTip until time runs out, then shows the
 * retry button instead; onPause cancels the pending post. Clicks go to a VerifyCodeListener host.
 * showError and clearError toggle an error look that any edit clears.
 */
package com.milevik.android.login.phone.ui;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.milevik.android.login.phone.R;
import com.milevik.android.login.phone.model.PhoneLoginHelper;
import com.milevik.android.login.phone.model.PhoneNumber;
import com.milevik.android.login.phone.ui.widget.SendButtonLayout;
import com.milevik.android.login.phone.util.PhoneUtils;

public class VerifyCodeFragment extends Fragment
        implements TextWatcher, View.OnClickListener {

    interface VerifyCodeListener {
        void onVerifyCodeSubmitted(PhoneNumber phoneNumber, int verifyCodeType, String verifyCode);

        void onResendRequested(PhoneNumber phoneNumber, int verifyCodeType);
    }

    public static VerifyCodeFragment newInstance(PhoneNumber phoneNumber,
                                                 int verifyCodeType,
                                                 int verifyCodeDuration) {
        // Starts the countdown at the current time.
        return newInstance(phoneNumber, verifyCodeType, System.currentTimeMillis(),
                verifyCodeDuration);
    }

    public static VerifyCodeFragment newInstance(PhoneNumber phoneNumber,
                                                 int verifyCodeType,
                                                 long countDownStartTime,
                                                 int verifyCodeDuration) {
        VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in onCreate.
        bundle.putParcelable("phone num", phoneNumber);
        bundle.putLong("count_down_time", countDownStartTime);
        bundle.putInt("count_down_duration", verifyCodeDuration);
        bundle.putInt("verify_code_type", verifyCodeType);
        verifyCodeFragment.setArguments(bundle);

        return verifyCodeFragment;
    }

    private PhoneNumber phoneNumber;
    private int verifyCodeType;
    private long countDownStartTime;
    private int countDownDuration;

    private TextView tipText;
    private AppCompatEditText codeInput;
    private TextView countdownTip;
    private TextView retryButton;
    private SendButtonLayout nextButton;
    private View errorText;

    private ObjectAnimator shakeAnimator;

    private boolean resumed;
    private String countDownFormat;
    private int accentColor;
    private int errorColor;
    private ColorStateList defaultTextColors;

    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            refreshCountDown();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("phone num")) {
            phoneNumber = (PhoneNumber) bundle.getParcelable("phone num");
            verifyCodeType = bundle.getInt("verify_code_type",
                    0);

            // A type of 0, meaning none was passed, falls back to the first type PhoneLoginHelper
            // returns for this number.
            if (verifyCodeType == 0) {
                verifyCodeType = PhoneLoginHelper.getSendTypes(
                        phoneNumber)[0];
            }

            // Bundle values are only taken while the field is still 0. If missing, the start
            // defaults to now and the duration to 60000 ms.
            if (countDownStartTime == 0) {
                countDownStartTime = bundle.getLong("count_down_time", System.currentTimeMillis());
            }

            if (countDownDuration == 0) {
                countDownDuration = bundle.getInt("count_down_duration", 60000);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a number, no view is created at all.
        if (phoneNumber == null) {
            return null;
        }

        return inflater.inflate(R.layout.phone_login_fragment_input_verify_code, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (phoneNumber == null) {
            return;
        }

        tipText = (TextView) view.findViewById(R.id.tip_text);
        codeInput = (AppCompatEditText) view.findViewById(R.id.verify_code_input_text);
        countdownTip = (TextView) view.findViewById(R.id.countdown_tip);
        retryButton = (TextView) view.findViewById(R.id.retry_button);
        nextButton = (SendButtonLayout) view.findViewById(R.id.next_button);
        errorText = view.findViewById(R.id.error_text);

        nextButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        codeInput.addTextChangedListener(this);
        defaultTextColors = codeInput.getTextColors();
        // Context.getColor needs API 23. Older devices use the Resources overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            errorColor = getContext().getColor(R.color.phone_login_red);
        } else {
            errorColor = getContext().getResources().getColor(R.color.phone_login_red);
        }
        // The theme's activated color, or black if unresolved, is what clearError restores as the
        // underline tint.
        accentColor = PhoneUtils.getThemeColor(getContext(),
                R.attr.colorControlActivated, Color.BLACK);

        setVerifyCodeInfo(phoneNumber, verifyCodeType, countDownStartTime);
        PhoneUtils.showKeyboard(codeInput);
    }

    public void resendVerifyCode(PhoneNumber phoneNumber, int verifyCodeType) {
        // Restarts the countdown from now for the new number or type.
        setVerifyCodeInfo(phoneNumber, verifyCodeType, System.currentTimeMillis());
    }

    public void setVerifyCodeInfo(PhoneNumber phoneNumber, int verifyCodeType,
                                  long countDownStartTime) {
        // Before onViewCreated has bound the views, the call returns without storing anything.
        if (phoneNumber == null || tipText == null || retryButton == null) {
            return;
        }

        this.phoneNumber = phoneNumber;
        this.verifyCodeType = verifyCodeType;
        this.countDownStartTime = countDownStartTime;

        // 1: code sent by SMS, 2: code sent by call
        if (1 == this.verifyCodeType) {
            tipText.setText(
                    getString(R.string.phone_login_input_sms_verify_code_tip, PhoneUtils.formatAsYouType(this.phoneNumber.getFullNumber())));
            countDownFormat = getString(R.string.phone_login_sms_verify_count_down_tip_format);
            retryButton.setText(R.string.phone_login_resend_sms);
        } else if (2 == this.verifyCodeType) {
            tipText.setText(
                    getString(R.string.phone_login_input_call_verify_code_tip, PhoneUtils.formatAsYouType(this.phoneNumber.getFullNumber())));
            countDownFormat = getString(R.string.phone_login_call_verify_count_down_tip_format);
            retryButton.setText(R.string.phone_login_recall);
        }
        // While paused, the countdown is not refreshed, so no repeating post is started. onResume
        // does the refresh instead.
        if (resumed) {
            refreshCountDown();
            updateNextButton();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Restarts the once-a-second countdown that onPause cancelled.
        refreshCountDown();
        updateNextButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;

        if (countdownTip != null) {
            countdownTip.removeCallbacks(countDownTask);
        }
    }

    private void refreshCountDown() {
        // Remaining time is the duration minus the elapsed time. For example, 60000 - 12500 =
        // 47500 ms shows 47, since the division truncates. At zero or below, the tip hides, retry
        // shows, and no further post is made, which ends the loop.
        long interval = countDownDuration - (System.currentTimeMillis() - countDownStartTime);
        if (interval <= 0) {
            PhoneUtils.setVisibility(countdownTip, View.GONE);
            PhoneUtils.setVisibility(retryButton, View.VISIBLE);
        } else {
            PhoneUtils.setVisibility(countdownTip, View.VISIBLE);
            PhoneUtils.setVisibility(retryButton, View.GONE);

            if (null != countdownTip) {
                final int seconds = (int) (interval / 1000);
                countdownTip.setText(String.format(countDownFormat, seconds));
                // Removing callbacks before posting keeps at most one pending tick, even when
                // setVerifyCodeInfo and onResume both refresh.
                countdownTip.removeCallbacks(countDownTask);
                countdownTip.postDelayed(countDownTask, 1000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }

        // Forwards whatever text is entered. Clicks are ignored if the host does not implement the
        // listener.
        if (getActivity() instanceof VerifyCodeListener) {
            if (v == nextButton) {
                ((VerifyCodeListener) getActivity()).onVerifyCodeSubmitted(phoneNumber,
                        verifyCodeType,
                        codeInput.getText().toString());
            } else if (v == retryButton) {
                ((VerifyCodeListener) getActivity()).onResendRequested(phoneNumber, verifyCodeType);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Empty Method.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty Method.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit recomputes the button and removes a shown error.
        updateNextButton();

        clearError();
    }

    private void updateNextButton() {
        if (codeInput == null) {
            return;
        }
        String verifyCode = codeInput.getText().toString();
        // Four or more characters enable the button with status 1; for example, "123" gives 0 and
        // "1234" gives 1.
        if (verifyCode.length() >= 4) {
            nextButton.setStatus(1);
        } else {
            nextButton.setStatus(0);
        }
    }

    /**
     * Show error message and color
     */
    public void showError() {
        // Returning while the error is already visible avoids restarting the shake on repeated
        // errors.
        if (errorText.getVisibility() == View.VISIBLE) {
            return;
        }

        codeInput.setTextColor(errorColor);
        errorText.setVisibility(View.VISIBLE);
        shakeError();
        // Forces status 0 even when the code is long enough, until the next edit recomputes it.
        nextButton.setStatus(0);

        codeInput.setSupportBackgroundTintList(ColorStateList.valueOf(errorColor));
    }

    private void shakeError() {
        // A 4 dp offset is converted to pixels for the current display.
        float distance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        shakeAnimator = ObjectAnimator.ofFloat(errorText, "translationX", 0, distance, -distance,
                distance, -distance, 0);
        // The six keyframes form five segments, so the interpolator splits time into five slices
        // and applies accelerate-decelerate within each one. For example, input 0.5 gives 0.4 plus
        // delegate(0.5)/5 = 0.4 + 0.1 = 0.5.
        shakeAnimator.setInterpolator(new TimeInterpolator() {
            TimeInterpolator mDelegate = new AccelerateDecelerateInterpolator();

            @Override
            public float getInterpolation(float input) {
                float result = 0;
                while (input >= 1 / 5f) {
                    result += 1 / 5f;
                    input -= 1 / 5f;
                }
                return result + mDelegate.getInterpolation(input * 5) / 5;
            }
        });
        shakeAnimator.setDuration(300);
        shakeAnimator.start();
    }

    /**
     * Clear error message and color
     */
    public void clearError() {
        // Does nothing unless an error is shown. INVISIBLE, rather than GONE, keeps the layout
        // from shifting.
        if (errorText.getVisibility() != View.VISIBLE) {
            return;
        }

        codeInput.setTextColor(defaultTextColors);
        errorText.setVisibility(View.INVISIBLE);

        codeInput.setSupportBackgroundTintList(ColorStateList.valueOf(accentColor));
    }

    // true locks the inputs and shows the loading state, false unlocks them again
    public void setInputEnabled(boolean enabled) {
        if (enabled) {
            codeInput.setEnabled(false);
            retryButton.setEnabled(false);
            nextButton.setStatus(2);
        } else {
            codeInput.setEnabled(true);
            retryButton.setEnabled(true);
            // Unlocking recomputes the button from the current text instead of restoring the
            // status it had before.
            updateNextButton();
            PhoneUtils.showKeyboard(codeInput);
        }
    }
}
