/*
 * Bounded, thread-safe store of the most recent log lines: the appender adds lines from any
 * logging thread, and the log viewer copies them out. Both methods synchronize on the class.
 */
package com.norvivex.devtools.log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class LogBuffer {

    public record LogLine(long timestampMs, String level, String logger, String message) {}

    public static final int MAX_LINES = 500;

    /**
     * One slot above the limit, because add briefly holds MAX_LINES + 1 entries before trimming.
     */
    private static final ArrayDeque<LogLine> buffer = new ArrayDeque<>(MAX_LINES + 1);

    private LogBuffer() {}

    public static synchronized void add(LogLine line) {
        buffer.addLast(line);
        // Example: adding the 501st line evicts the oldest one, which keeps 500.
        if (buffer.size() > MAX_LINES) buffer.removeFirst();
    }

    public static synchronized List<LogLine> snapshot() {
        // Returns a copy, so callers can iterate without holding the lock while adds continue.
        return new ArrayList<>(buffer);
    }
}
