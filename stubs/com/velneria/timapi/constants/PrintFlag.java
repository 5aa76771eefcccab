/* Stand-in for the TIM SDK (no registry serves it): flags of a receipt's print option. */
package com.velneria.timapi.constants;

public enum PrintFlag {
    SUPPRESS_HEADER
}
