/* Stand-in for the TIM SDK (no registry serves it): how receipts for one recipient are printed. */
package com.velneria.timapi;

import com.velneria.timapi.constants.PrintFlag;
import com.velneria.timapi.constants.PrintFormat;
import com.velneria.timapi.constants.Recipient;

import java.util.Set;

public class PrintOption {
    private final Recipient recipient;
    private final PrintFormat printFormat;
    private final int printWidth;
    private final Set<PrintFlag> printFlags;

    public PrintOption(Recipient recipient, PrintFormat printFormat, int printWidth, Set<PrintFlag> printFlags) {
        this.recipient = recipient;
        this.printFormat = printFormat;
        this.printWidth = printWidth;
        this.printFlags = printFlags;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public int getPrintWidth() {
        return printWidth;
    }

    public Set<PrintFlag> getPrintFlags() {
        return printFlags;
    }
}
