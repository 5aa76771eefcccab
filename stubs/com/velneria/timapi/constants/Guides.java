/* Stand-in for the TIM SDK (no registry serves it): operation guides enabled in the terminal settings. */
package com.velneria.timapi.constants;

public enum Guides {
    RETAIL, GASTRO
}
