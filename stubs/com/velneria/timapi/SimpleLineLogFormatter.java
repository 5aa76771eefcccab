/* Stand-in for the TIM SDK (no registry serves it): writes each log record as one line. */
package com.velneria.timapi;

import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class SimpleLineLogFormatter extends Formatter {
    /** For example "2026-12-16 11:36:41.123 INFO terminal: connect". */
    @Override
    public String format(LogRecord record) {
        String line = String.format(Locale.ROOT, "%1$tF %1$tT.%1$tL %2$s %3$s: %4$s", record.getMillis(),
                record.getLevel().getName(), record.getLoggerName(), formatMessage(record));
        if (record.getThrown() != null) {
            line += " | " + record.getThrown();
        }
        return line.replace('\n', ' ') + "\n";
    }
}
