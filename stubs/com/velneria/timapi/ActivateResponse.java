/* Stand-in for the TIM SDK (no registry serves it): the answer to opening a shift. */
package com.velneria.timapi;

public class ActivateResponse {
    private final long actSeqCounter;

    public ActivateResponse(long actSeqCounter) {
        this.actSeqCounter = actSeqCounter;
    }

    /** Rises with each activation. */
    public long getActSeqCounter() {
        return actSeqCounter;
    }
}
