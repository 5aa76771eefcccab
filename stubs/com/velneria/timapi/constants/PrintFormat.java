/* Stand-in for the TIM SDK (no registry serves it): receipt print formats. */
package com.velneria.timapi.constants;

public enum PrintFormat {
    NORMAL
}
