/* Stand-in for the TIM SDK (no registry serves it): who a receipt is for. */
package com.velneria.timapi.constants;

public enum Recipient {
    MERCHANT, CARDHOLDER, BOTH
}
