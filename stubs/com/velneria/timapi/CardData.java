/* Stand-in for the TIM SDK (no registry serves it): the card a transaction was paid with. */
package com.velneria.timapi;

public class CardData {
    private final String brandName;
    private final String cardNumberPrintable;

    public CardData(String brandName, String cardNumberPrintable) {
        this.brandName = brandName;
        this.cardNumberPrintable = cardNumberPrintable;
    }

    public String getBrandName() {
        return brandName;
    }

    /** The masked card number, as receipts show it. */
    public String getCardNumberPrintable() {
        return cardNumberPrintable;
    }
}
