/* Stand-in for the TIM SDK (no registry serves it): the terminal's connection state. */
package com.velneria.timapi.constants;

public enum ConnectionStatus {
    DISCONNECTED, CONNECTED, LOGGED_IN
}
