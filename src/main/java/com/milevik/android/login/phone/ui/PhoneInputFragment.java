/*
 * Collects a phone number for login. It fills a country spinner from the host activity's lists and
 * prefills the field from the host's default number or country. As the user types, it keeps the
 * spinner and the text in step. It then hands a parsed number back to the activity through
 * PhoneInputListener. Two flags carry state between the parts: syncCountrySpinner sets
 * countryCodeSelected, and updateSendButton reads it to set phoneValid, which gates submitting
 * from the keyboard. The helpers guard against null views, so they do nothing until onViewCreated
 * has bound them.
 */
package com.milevik.android.login.phone.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.milevik.android.login.phone.R;
import com.milevik.android.login.phone.model.PhoneNumber;
import com.milevik.android.login.phone.ui.widget.CountryCodeSpinner;
import com.milevik.android.login.phone.ui.widget.SendButtonLayout;
import com.milevik.android.login.phone.util.PhoneUtils;

public class PhoneInputFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Callbacks the host activity must provide: the parallel country name and code arrays for the
     * spinner, the prefill values, and the sink for a submitted number.
     */
    interface PhoneInputListener {

        String[] getCountryNames();

        String[] getCountryCodes();

        String getDefaultPhoneNumber();

        String getDefaultCountry();

        void onPhoneNumberSubmitted(PhoneNumber phoneNumber);
    }

    SendButtonLayout sendButton;
    CountryCodeSpinner countryCodeSpinner;
    EditText phoneNumberInput;

    PhoneCountryCodeAdapter.ValueData selectedCountry;
    boolean countryCodeSelected;
    boolean phoneValid;
    private PhoneCountryCodeAdapter countryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_login_fragment_input_phone_number,
                container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        sendButton = (SendButtonLayout) view.findViewById(R.id.next_button);
        countryCodeSpinner = (CountryCodeSpinner) view.findViewById(R.id.country_code_spinner);
        phoneNumberInput = (EditText) view.findViewById(R.id.phone_number_input_text);

        // The subclass lets the base watcher reformat the text first. Replacing the text fires the
        // watchers again, so this body can also run for the nested edit before it runs for the
        // outer one.
        phoneNumberInput.addTextChangedListener(new PhoneNumberTextWatcher() {
            @Override
            public synchronized void afterTextChanged(
                    Editable s) {
                super.afterTextChanged(s);
                String editText = s.toString();
                // A leading "+" means the user is typing an international number, so the spinner
                // follows the typed code and validity is recomputed.
                if (!TextUtils.isEmpty(editText) && editText.startsWith("+")) {
                    syncCountrySpinner(editText);
                    updateSendButton();
                } else {
                    // With no "+" prefix, the spinner is clicked so a country can be picked.
                    // phoneValid is cleared so the keyboard action cannot submit, but the send
                    // button status is not recomputed here.
                    countryCodeSpinner.performClick();
                    phoneValid = false;
                }

            }
        });
        sendButton.setOnClickListener(this);

        String[] countryName = null;
        String[] countryCode = null;

        // If the host does not implement the listener, the arrays stay null. The calls below cast
        // getActivity() without checking, so in practice the host must implement it.
        if (getActivity() instanceof PhoneInputListener) {
            countryName = ((PhoneInputListener) getActivity()).getCountryNames();
            countryCode = ((PhoneInputListener) getActivity()).getCountryCodes();
        }
        countryAdapter = new PhoneCountryCodeAdapter(getContext(), countryName, countryCode);
        countryCodeSpinner.setAdapter(countryAdapter);

        // The adapter picks the starting country from the parsed default number, with the default
        // country as the other input.
        PhoneNumber phoneNumber = PhoneUtils.parseLocalNumber(((PhoneInputListener) getActivity()).getDefaultPhoneNumber());
        selectedCountry = countryAdapter.findValueData(phoneNumber, ((PhoneInputListener) getActivity()).getDefaultCountry());
        countryCodeSpinner.setSelection(selectedCountry.position);
        countryCodeSpinner.setOnSpinnerEventsListener(new CountryCodeSpinner.SpinnerEventsListener() {
            @Override
            public void onSpinnerOpened() {
                PhoneUtils.hideKeyboard(getActivity());
            }

            @Override
            public void onSpinnerClosed() {
                // Closing the picker replaces the whole field with "+" and the chosen code, then
                // puts the cursor at the end. That text change runs the watcher, which syncs the
                // spinner and validates again.
                final String code = ((PhoneCountryCodeAdapter.ValueData) countryCodeSpinner.getSelectedItem()).countryCode;
                phoneNumberInput.setText(withPlusPrefix(code));
                phoneNumberInput.setSelection(phoneNumberInput.getText().length());
                countryCodeSelected = true;
                PhoneUtils.showKeyboard(phoneNumberInput);
            }
        });
        phoneNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits only for the Next action, and only when the last validation passed.
                // Returning false lets the IME handle any other action.
                if (actionId == EditorInfo.IME_ACTION_NEXT && phoneValid) {
                    submitPhoneNumber("keyboard");
                    return true;
                }
                return false;
            }
        });

        // fillPhoneNumber runs after the watcher is attached, so the prefilled text is formatted
        // and validated like typed input.
        PhoneUtils.showKeyboard(phoneNumberInput);
        fillPhoneNumber(phoneNumber);
    }

    /**
     * Maps the typed number to a region and then to a spinner position. A negative position means
     * no matching country, which clears countryCodeSelected. The spinner is only moved when the
     * position differs, which avoids a redundant selection.
     */
    private void syncCountrySpinner(String phone) {
        if (countryCodeSpinner != null) {
            PhoneCountryCodeAdapter.ValueData data = (PhoneCountryCodeAdapter.ValueData) countryCodeSpinner.getSelectedItem();
            final String localPhone = PhoneUtils.getRegionCode(phone);
            int position = countryAdapter.findPosition(localPhone);

            countryCodeSelected = position >= 0;
            if (data.position != position && countryCodeSelected) {
                countryCodeSpinner.setSelection(position, true);
            }
        }
    }

    private void fillPhoneNumber(PhoneNumber phoneNumber) {
        if (phoneNumberInput == null || countryCodeSpinner == null) {
            return;
        }

        // Three cases: a parsed default number fills the full number, a selected country fills
        // only its "+code", and neither leaves the field empty. The cursor always ends up at the
        // end of the text.
        if (phoneNumber != null) {
            phoneNumberInput.setText(withPlusPrefix(phoneNumber.getFullNumber()));
            syncCountrySpinner(phoneNumber.getCountryCode());
        } else if (selectedCountry != null) {
            phoneNumberInput.setText(withPlusPrefix(countryAdapter.getValueData(selectedCountry.position).countryCode));
        } else {
            phoneNumberInput.setText("");
        }
        phoneNumberInput.setSelection(phoneNumberInput.getText().length());
    }

    private String withPlusPrefix(String code) {
        // For example, "44" becomes "+44", while "+44" is returned unchanged.
        if (!code.startsWith("+")) {
            code = "+" + code;
        }
        return code;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputes the button after returning to the screen, since the field may have changed
        // meanwhile.
        updateSendButton();
    }

    private void updateSendButton() {
        if (phoneNumberInput == null || sendButton == null) {
            return;
        }

        // The number counts as valid only if a known country code was matched and libphonenumber
        // accepts the parsed text. Status 1 is set when valid and 0 otherwise, and the result is
        // cached in phoneValid for the keyboard action.
        boolean valid = countryCodeSelected;
        if (valid) {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phoneNumber = PhoneUtils.parsePhoneNumber(phoneNumberInput.getText().toString());
            valid = phoneNumber != null && phoneNumberUtil.isValidNumber(phoneNumber);
        }

        int status;
        if (valid) {
            status = 1;
        } else {
            status = 0;
        }
        sendButton.setStatus(status);
        phoneValid = valid;
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }

        if (getActivity() instanceof PhoneInputListener) {
            // The button path does not check phoneValid. The number is re-parsed, and the
            // submission is dropped if toPhoneNumber yields null.
            if (v == sendButton) {
                submitPhoneNumber("button");
            }
        }
    }

    private void submitPhoneNumber(String source) {
        Phonenumber.PhoneNumber phoneNumber = PhoneUtils.parsePhoneNumber(
                phoneNumberInput.getText().toString());
        PhoneNumber validPhoneNumber = PhoneUtils.toPhoneNumber(phoneNumber);
        if (validPhoneNumber != null) {
            ((PhoneInputListener) getActivity()).onPhoneNumberSubmitted(validPhoneNumber);
        }
    }

    // true locks the inputs and shows the loading state, false unlocks them again
    public void setInputEnabled(boolean enabled) {
        if (enabled) {
            countryCodeSpinner.setEnabled(false);
            phoneNumberInput.setEnabled(false);
            sendButton.setStatus(2);
        } else {
            countryCodeSpinner.setEnabled(true);
            phoneNumberInput.setEnabled(true);
            updateSendButton();
            PhoneUtils.showKeyboard(phoneNumberInput);
        }
    }
}
