/* Stand-in for the TIM SDK (no registry serves it): why a request to the terminal failed. */
package com.velneria.timapi.constants;

public enum ResultCode {
    CONNECTION_FAILED, NOT_CONNECTED, NOT_LOGGED_IN, TRANSACTION_PENDING, NO_TRANSACTION_PENDING, UNKNOWN_TRANSACTION, CANCELLED
}
