/* Stand-in for the TIM SDK (no registry serves it): how the cardholder was verified. */
package com.velneria.timapi.constants;

public enum Cvm {
    NO_CVM, PIN
}
