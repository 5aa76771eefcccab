/* Stand-in for the TIM SDK (no registry serves it): an amount in minor units of its currency. */
package com.velneria.timapi;

import com.velneria.timapi.constants.Currency;

import java.math.BigDecimal;

public class Amount {
    private final long amount;
    private final Currency currency;

    /** 1250 with CHF is 12.50 CHF. */
    public Amount(long amount, Currency currency) {
        this.amount = amount;
        this.currency = currency;
    }

    public long getAmount() {
        return amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    /** For example "CHF 12.50". */
    @Override
    public String toString() {
        int digits = java.util.Currency.getInstance(currency.name()).getDefaultFractionDigits();
        return currency + " " + BigDecimal.valueOf(amount, digits).toPlainString();
    }
}
