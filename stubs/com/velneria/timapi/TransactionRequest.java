/* Stand-in for the TIM SDK (no registry serves it): what a financial transaction asks for. */
package com.velneria.timapi;

public class TransactionRequest {
    private Amount amount;
    private Amount amountTip;
    private TransactionData transactionData;

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public Amount getAmountTip() {
        return amountTip;
    }

    public void setAmountTip(Amount amountTip) {
        this.amountTip = amountTip;
    }

    public TransactionData getTransactionData() {
        return transactionData;
    }

    public void setTransactionData(TransactionData transactionData) {
        this.transactionData = transactionData;
    }
}
