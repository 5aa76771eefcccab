/* Stand-in for the TIM SDK (no registry serves it): a failed request and its result code. */
package com.velneria.timapi;

import com.velneria.timapi.constants.ResultCode;

public class TimException extends Exception {
    private final ResultCode resultCode;

    public TimException(ResultCode resultCode, String message) {
        super(message);
        this.resultCode = resultCode;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    /** Receipts printed for the failure; the stand-in terminal prints none. */
    public PrintData getPrintData() {
        return null;
    }
}
