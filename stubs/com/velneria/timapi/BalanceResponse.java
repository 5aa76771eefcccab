/* Stand-in for the TIM SDK (no registry serves it): the answer to a day closing. */
package com.velneria.timapi;

public class BalanceResponse {
    private final PrintData printData;

    public BalanceResponse(PrintData printData) {
        this.printData = printData;
    }

    public PrintData getPrintData() {
        return printData;
    }
}
