/* Stand-in for the TIM SDK (no registry serves it): financial transaction types. */
package com.velneria.timapi.constants;

public enum TransactionType {
    PURCHASE, CREDIT, REVERSAL
}
