/*
 * Lists the countries offered for phone sign-in and finds the row to preselect. Rows are built
 * once in the constructor, in region-code order, and never change afterward. findValueData falls
 * back from the number's region to the default region, then to row 0. Each row shows the name
 * followed by the calling code that libphonenumber gives for the region.
 */
package com.milevik.android.login.phone.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.milevik.android.login.phone.model.PhoneNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The countries of the phone sign-in, each shown as "name +calling code". Built from the country
 * names and their region codes (ISO, e.g. "US").
 */
public class PhoneCountryCodeAdapter extends BaseAdapter {

    public static class ValueData {
        public int position;
        public String name;
        public String regionCode;
        /** The calling code, digits only, e.g. "1". */
        public String countryCode;
    }

    private final Context context;
    private final List<ValueData> items = new ArrayList<>();

    public PhoneCountryCodeAdapter(Context context, String[] countryNames, String[] regionCodes) {
        this.context = context;
        if (regionCodes != null) {
            // One row per region code. A missing or shorter names array makes the region code the
            // name, so region "de" with no name shows "DE +49".
            for (int i = 0; i < regionCodes.length; i++) {
                ValueData data = new ValueData();
                // The position equals the list index, so a result from findPosition can be passed
                // straight to getValueData.
                data.position = i;
                data.regionCode = regionCodes[i].toUpperCase(Locale.US);
                data.name = countryNames != null && i < countryNames.length ? countryNames[i] : data.regionCode;
                data.countryCode = String.valueOf(
                        PhoneNumberUtil.getInstance().getCountryCodeForRegion(data.regionCode));
                items.add(data);
            }
        }
    }

    /** The position of the region, or -1 when it is not offered. */
    public int findPosition(String regionCode) {
        if (regionCode == null) {
            return -1;
        }
        for (ValueData data : items) {
            // Matching ignores case, so "us" finds the row stored as "US"; the first match wins.
            if (data.regionCode.equalsIgnoreCase(regionCode)) {
                return data.position;
            }
        }
        return -1;
    }

    /**
     * The country of the number, else the default region, else the first country.
     */
    public ValueData findValueData(PhoneNumber phoneNumber, String defaultRegion) {
        int position = phoneNumber != null ? findPosition(phoneNumber.getCountryCodeIso()) : -1;
        if (position < 0) {
            position = findPosition(defaultRegion);
        }
        // Math.max turns -1 into 0, so when neither region is offered the first row is returned;
        // with no rows at all, get throws IndexOutOfBoundsException.
        return getValueData(Math.max(position, 0));
    }

    public ValueData getValueData(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView; otherwise a new view is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        ValueData data = items.get(position);
        view.setPadding(16, 16, 16, 16);
        view.setText(data.name + " +" + data.countryCode);
        return view;
    }
}
