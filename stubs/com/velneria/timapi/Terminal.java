/*
 * Stand-in for the TIM SDK (no registry serves it): the terminal API. Each request is answered by
 * TerminalDevice, the stand-in payment terminal, on the main looper and reported to the listeners,
 * never on the caller's stack. Requests and status changes are logged to the terminal's logger and,
 * when the settings name a log folder, into files there.
 */
package com.velneria.timapi;

import android.os.Handler;
import android.os.Looper;

import com.velneria.timapi.constants.TransactionType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class Terminal {
    private static final AtomicInteger instances = new AtomicInteger();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DefaultTerminalListener> listeners = new CopyOnWriteArrayList<>();
    private final String loggerName = Terminal.class.getName() + "." + instances.incrementAndGet();
    private final Logger logger = Logger.getLogger(loggerName);
    private final FileRotationHandler logFile;
    private final TerminalDevice device;
    private String shownStatus;

    public Terminal(TerminalSettings settings) {
        device = new TerminalDevice(settings);
        shownStatus = device.status().toString();
        logFile = settings.getLogDir() == null ? null
                : new FileRotationHandler(settings.getLogDir(), "TimApi-", new SimpleLineLogFormatter());
        if (logFile != null) {
            logger.addHandler(logFile);
        }
    }

    public void setPosId(String posId) {
        device.setPosId(posId);
    }

    public void setPrintOptions(List<PrintOption> printOptions) {
        device.setPrintOptions(printOptions);
    }

    public void addListener(DefaultTerminalListener listener) {
        listeners.add(listener);
    }

    public String getLoggerName() {
        return loggerName;
    }

    public TerminalStatus getTerminalStatus() {
        return device.status();
    }

    public void connectAsync() throws TimException {
        request("connect", () -> {
            device.connect();
            return null;
        }, (l, event, result) -> l.connectCompleted(event));
    }

    public void disconnectAsync() throws TimException {
        request("disconnect", () -> {
            device.disconnect();
            return null;
        }, (l, event, result) -> l.disconnected(this, event.getException()));
    }

    public void loginAsync() throws TimException {
        request("login", () -> {
            device.login();
            return null;
        }, (l, event, result) -> l.loginCompleted(event));
    }

    public void logoutAsync() throws TimException {
        request("logout", () -> {
            device.logout();
            return null;
        }, (l, event, result) -> l.logoutCompleted(event));
    }

    public void activateAsync() throws TimException {
        request("activate", device::activate, DefaultTerminalListener::activateCompleted);
    }

    public void deactivateAsync() throws TimException {
        request("deactivate", device::deactivate, DefaultTerminalListener::deactivateCompleted);
    }

    public void transactionAsync(TransactionType type, TransactionRequest request) throws TimException {
        device.begin();
        main.post(this::statusChanged);
        request("transaction " + type, () -> device.transaction(type, request),
                DefaultTerminalListener::transactionCompleted);
    }

    public void commitAsync() throws TimException {
        request("commit", device::commit, DefaultTerminalListener::commitCompleted);
    }

    public void rollbackAsync() throws TimException {
        request("rollback", device::rollback, DefaultTerminalListener::rollbackCompleted);
    }

    /** Stops the transaction under way; it then ends with CANCELLED. */
    public void cancel() throws TimException {
        logger.info("cancel");
        device.cancel();
    }

    public void balanceAsync() throws TimException {
        request("balance", device::balance, DefaultTerminalListener::balanceCompleted);
    }

    /** Forgets the listeners and the answers not yet given, and closes the log file. */
    public void dispose() {
        main.removeCallbacksAndMessages(null);
        listeners.clear();
        if (logFile != null) {
            logger.removeHandler(logFile);
            logFile.close();
        }
    }

    private interface Step<T> {
        T run() throws TimException;
    }

    private interface Done<T> {
        void call(DefaultTerminalListener listener, TimEvent event, T result);
    }

    private <T> void request(String name, Step<T> step, Done<T> done) {
        logger.info(name);
        main.post(() -> {
            T result = null;
            TimException error = null;
            try {
                result = step.run();
            } catch (TimException e) {
                error = e;
                logger.warning(name + " failed: " + e.getResultCode() + " " + e.getMessage());
            }
            TimEvent event = new TimEvent(error);
            for (DefaultTerminalListener listener : listeners) {
                done.call(listener, event, result);
                if (error != null) {
                    listener.errorNotification(this, error);
                }
            }
            statusChanged();
        });
    }

    private void statusChanged() {
        String status = device.status().toString();
        if (status.equals(shownStatus)) {
            return;
        }
        shownStatus = status;
        logger.info("status " + status);
        for (DefaultTerminalListener listener : listeners) {
            listener.terminalStatusChanged(this);
        }
    }
}
