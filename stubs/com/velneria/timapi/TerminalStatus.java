/* Stand-in for the TIM SDK (no registry serves it): what the terminal is doing and shows. */
package com.velneria.timapi;

import com.velneria.timapi.constants.CardReaderStatus;
import com.velneria.timapi.constants.ConnectionStatus;
import com.velneria.timapi.constants.ManagementStatus;
import com.velneria.timapi.constants.TransactionStatus;

import java.util.List;

public class TerminalStatus {
    private final ConnectionStatus connectionStatus;
    private final TransactionStatus transactionStatus;
    private final ManagementStatus managementStatus;
    private final CardReaderStatus cardReaderStatus;
    private final List<String> displayContent;

    public TerminalStatus(ConnectionStatus connectionStatus, TransactionStatus transactionStatus,
                          ManagementStatus managementStatus, CardReaderStatus cardReaderStatus,
                          List<String> displayContent) {
        this.connectionStatus = connectionStatus;
        this.transactionStatus = transactionStatus;
        this.managementStatus = managementStatus;
        this.cardReaderStatus = cardReaderStatus;
        this.displayContent = displayContent;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    public ManagementStatus getManagementStatus() {
        return managementStatus;
    }

    public CardReaderStatus getCardReaderStatus() {
        return cardReaderStatus;
    }

    /** The lines on the terminal's display. */
    public List<String> getDisplayContent() {
        return displayContent;
    }

    @Override
    public String toString() {
        return connectionStatus + " " + transactionStatus + " " + managementStatus + " " + cardReaderStatus
                + " " + displayContent;
    }
}
