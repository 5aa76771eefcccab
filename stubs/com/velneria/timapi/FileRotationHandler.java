/* Stand-in for the TIM SDK (no registry serves it): writes log records into one file a day in a folder. */
package com.velneria.timapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.logging.ErrorManager;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class FileRotationHandler extends Handler {
    private final File dir;
    private final String prefix;
    private String day;
    private Writer out;

    /** Records go to dir/prefix + yyyy-MM-dd + ".log"; a new file is started each day. */
    public FileRotationHandler(String dir, String prefix, Formatter formatter) {
        this.dir = new File(dir);
        this.prefix = prefix;
        setFormatter(formatter);
    }

    @Override
    public synchronized void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        String today = String.format(Locale.ROOT, "%tF", record.getMillis());
        try {
            if (!today.equals(day)) {
                close();
                dir.mkdirs();
                out = new OutputStreamWriter(new FileOutputStream(new File(dir, prefix + today + ".log"), true),
                        StandardCharsets.UTF_8);
                day = today;
            }
            out.write(getFormatter().format(record));
            out.flush();
        } catch (IOException e) {
            reportError(null, e, ErrorManager.WRITE_FAILURE);
        }
    }

    @Override
    public synchronized void flush() {
        try {
            if (out != null) {
                out.flush();
            }
        } catch (IOException e) {
            reportError(null, e, ErrorManager.FLUSH_FAILURE);
        }
    }

    @Override
    public synchronized void close() {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            reportError(null, e, ErrorManager.CLOSE_FAILURE);
        }
        out = null;
        day = null;
    }
}
