/* Stand-in for the TIM SDK (no registry serves it): one printed receipt and who it is for. */
package com.velneria.timapi;

import com.velneria.timapi.constants.Recipient;

public class Receipt {
    private final Recipient recipient;
    private final String value;

    public Receipt(Recipient recipient, String value) {
        this.recipient = recipient;
        this.value = value;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public String getValue() {
        return value;
    }
}
