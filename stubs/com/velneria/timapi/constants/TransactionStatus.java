/* Stand-in for the TIM SDK (no registry serves it): the terminal's transaction state. */
package com.velneria.timapi.constants;

public enum TransactionStatus {
    IDLE, IN_PROGRESS, WAITING_FOR_COMMIT
}
