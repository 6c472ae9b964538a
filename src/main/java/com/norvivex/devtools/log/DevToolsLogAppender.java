/*
 * Log4j appender that turns each event it receives into a LogBuffer line holding the timestamp,
 * level name, shortened logger name and formatted message. append does not use the layout given to
 * the superclass. DevToolsMod attaches it to the root logger at startup.
 */
package com.norvivex.devtools.log;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.layout.PatternLayout;

@Plugin(name = "DevToolsAppender", category = "Core", elementType = "appender")
public final class DevToolsLogAppender extends AbstractAppender {

    public DevToolsLogAppender() {
        // The arguments are the appender name, no filter, the default layout, and true for
        // ignoring exceptions.
        super("DevToolsBuffer", null, PatternLayout.createDefaultLayout(), true, Property.EMPTY_ARRAY);
    }

    @Override
    public void append(LogEvent event) {
        LogBuffer.add(new LogBuffer.LogLine(
                event.getTimeMillis(),
                event.getLevel().name(),
                abbreviate(event.getLoggerName()),
                event.getMessage().getFormattedMessage()
        ));
    }

    // Keeps only the simple name of a fully qualified logger name.
    private static String abbreviate(String loggerName) {
        // Example: "a.b.Foo" becomes "Foo", and a name without a dot is returned unchanged.
        int dot = loggerName.lastIndexOf('.');
        return dot < 0 ? loggerName : loggerName.substring(dot + 1);
    }
}
