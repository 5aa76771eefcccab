/* Stand-in for the TIM SDK (no registry serves it): the terminal's card reader state. */
package com.velneria.timapi.constants;

public enum CardReaderStatus {
    IDLE, WAITING_FOR_CARD
}
