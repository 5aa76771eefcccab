/* Stand-in for the TIM SDK (no registry serves it): how to reach the terminal and how it works. */
package com.velneria.timapi;

import com.velneria.timapi.constants.ConnectionMode;
import com.velneria.timapi.constants.Guides;

import java.util.Set;

public class TerminalSettings {
    private ConnectionMode connectionMode = ConnectionMode.BROADCAST;
    private String terminalId;
    private String connectionIPString;
    private int connectionIPPort;
    private boolean autoCommit = true;
    private String integratorId;
    private boolean tipAllowed;
    private boolean dcc;
    private Set<Guides> guides;
    private int commitTimeout;
    private String logDir;

    public ConnectionMode getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(ConnectionMode connectionMode) {
        this.connectionMode = connectionMode;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getConnectionIPString() {
        return connectionIPString;
    }

    public void setConnectionIPString(String connectionIPString) {
        this.connectionIPString = connectionIPString;
    }

    public int getConnectionIPPort() {
        return connectionIPPort;
    }

    public void setConnectionIPPort(int connectionIPPort) {
        this.connectionIPPort = connectionIPPort;
    }

    /** When false, an approved purchase or credit waits for commit or rollback. */
    public boolean isAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    public void setIntegratorId(String integratorId) {
        this.integratorId = integratorId;
    }

    public void setTipAllowed(boolean tipAllowed) {
        this.tipAllowed = tipAllowed;
    }

    public void setDcc(boolean dcc) {
        this.dcc = dcc;
    }

    public void setGuides(Set<Guides> guides) {
        this.guides = guides;
    }

    /** In seconds. */
    public void setCommitTimeout(int commitTimeout) {
        this.commitTimeout = commitTimeout;
    }

    public String getLogDir() {
        return logDir;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }
}
