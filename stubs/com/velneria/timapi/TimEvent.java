/* Stand-in for the TIM SDK (no registry serves it): how a request ended, given to the listeners. */
package com.velneria.timapi;

public class TimEvent {
    private final TimException exception;

    public TimEvent(TimException exception) {
        this.exception = exception;
    }

    /** Null when the request succeeded. */
    public TimException getException() {
        return exception;
    }
}
