/* Stand-in for the TIM SDK (no registry serves it): the outcome of an approved transaction. */
package com.velneria.timapi;

public class TransactionResponse {
    private final Amount amount;
    private final Amount amountTip;
    private final PrintData printData;
    private final TransactionInformation transactionInformation;
    private final CardData cardData;

    public TransactionResponse(Amount amount, Amount amountTip, PrintData printData,
                               TransactionInformation transactionInformation, CardData cardData) {
        this.amount = amount;
        this.amountTip = amountTip;
        this.printData = printData;
        this.transactionInformation = transactionInformation;
        this.cardData = cardData;
    }

    public Amount getAmount() {
        return amount;
    }

    public Amount getAmountTip() {
        return amountTip;
    }

    public PrintData getPrintData() {
        return printData;
    }

    public TransactionInformation getTransactionInformation() {
        return transactionInformation;
    }

    public CardData getCardData() {
        return cardData;
    }
}
