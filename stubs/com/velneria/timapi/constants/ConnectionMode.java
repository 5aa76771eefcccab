/* Stand-in for the TIM SDK (no registry serves it): how the terminal is found. */
package com.velneria.timapi.constants;

public enum ConnectionMode {
    BROADCAST, ON_FIX_IP
}
