/*
 * Read-only view of an amount for display: a currency, an amount, low and high bounds, and two
 * values, each with a matching label.
 */
package com.ss.android.application.app.mine.tpoints.model;

import java.math.BigDecimal;

public interface TPointDisplayInfo {
    String getFirstLabel();

    String getSecondLabel();

    String getAmountLabel();

    BigDecimal getAmount();

    int getLowValue();

    int getHighValue();

    String getCurrency();

    int getFirstValue();

    int getSecondValue();
}
