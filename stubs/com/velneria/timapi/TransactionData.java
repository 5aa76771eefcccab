/* Stand-in for the TIM SDK (no registry serves it): per-transaction options of a request. */
package com.velneria.timapi;

public class TransactionData {
    private boolean tipAllowed;
    private boolean dccAllowed;
    private Long transSeq;

    public void setTipAllowed(boolean tipAllowed) {
        this.tipAllowed = tipAllowed;
    }

    public void setDccAllowed(boolean dccAllowed) {
        this.dccAllowed = dccAllowed;
    }

    /** The transSeq of the transaction a reversal undoes. */
    public Long getTransSeq() {
        return transSeq;
    }

    public void setTransSeq(Long transSeq) {
        this.transSeq = transSeq;
    }
}
