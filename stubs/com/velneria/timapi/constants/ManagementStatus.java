/* Stand-in for the TIM SDK (no registry serves it): the terminal's shift state. */
package com.velneria.timapi.constants;

public enum ManagementStatus {
    SHIFT_CLOSED, SHIFT_OPEN
}
