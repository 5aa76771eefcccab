/* Stand-in for the TIM SDK (no registry serves it): the receipts a request printed. */
package com.velneria.timapi;

import java.util.List;

public class PrintData {
    private final List<Receipt> receipts;

    public PrintData(List<Receipt> receipts) {
        this.receipts = receipts;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }
}
