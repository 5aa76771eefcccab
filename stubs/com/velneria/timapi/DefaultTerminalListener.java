/* Stand-in for the TIM SDK (no registry serves it): terminal callbacks that do nothing until overridden. */
package com.velneria.timapi;

public class DefaultTerminalListener {
    public void connectCompleted(TimEvent event) {
    }

    public void disconnected(Terminal terminal, TimException exception) {
    }

    public void loginCompleted(TimEvent event) {
    }

    public void logoutCompleted(TimEvent event) {
    }

    public void activateCompleted(TimEvent event, ActivateResponse data) {
    }

    public void deactivateCompleted(TimEvent event, DeactivateResponse data) {
    }

    public void transactionCompleted(TimEvent event, TransactionResponse data) {
    }

    public void commitCompleted(TimEvent event, PrintData data) {
    }

    public void rollbackCompleted(TimEvent event, PrintData data) {
    }

    public void balanceCompleted(TimEvent event, BalanceResponse data) {
    }

    public void terminalStatusChanged(Terminal terminal) {
    }

    public void errorNotification(Terminal terminal, TimException exception) {
    }
}
