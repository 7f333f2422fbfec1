/*
 * Mutable holder behind TPointDisplayInfo. Setters fill the fields, and the label getters join the
 * currency symbol to a value. Each label getter replaces a null or empty currency with "$" and
 * stores it, so after any label call getCurrency also returns "$".
 */
package com.ss.android.application.app.mine.tpoints.model;

import android.text.TextUtils;

import java.math.BigDecimal;

public final class TPointDisplayInfoImpl implements TPointDisplayInfo {
    /**
     * Starts at zero so getAmount and getAmountLabel have a value before setAmount is called.
     */
    private BigDecimal amount = new BigDecimal(0);
    private int lowValue;
    private int highValue;
    private String currency;
    private int firstValue;
    private int secondValue;

    @Override
    public String getFirstLabel() {
        if (TextUtils.isEmpty(currency)) {
            currency = "$";
        }
        // Plain string concatenation, so currency "$" and firstValue 5 give "$5", with no
        // separator or padding.
        return currency + firstValue;
    }

    @Override
    public String getSecondLabel() {
        if (TextUtils.isEmpty(currency)) {
            currency = "$";
        }
        return currency + secondValue;
    }

    @Override
    public String getAmountLabel() {
        if (TextUtils.isEmpty(currency)) {
            currency = "$";
        }
        // Uses BigDecimal.toString, so an amount of 12.50 keeps its scale and prints as "$12.50".
        return currency + amount;
    }

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public int getLowValue() {
        return lowValue;
    }

    @Override
    public int getHighValue() {
        return highValue;
    }

    @Override
    public String getCurrency() {
        // Returns the raw field, which stays null until setCurrency or one of the label getters
        // runs.
        return currency;
    }

    @Override
    public int getFirstValue() {
        return firstValue;
    }

    @Override
    public int getSecondValue() {
        return secondValue;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setLowValue(int lowValue) {
        this.lowValue = lowValue;
    }

    public void setHighValue(int highValue) {
        this.highValue = highValue;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }
}
