package MITI.util.log;

import java.util.logging.Logger;

/**
 * Replacement of the logging library's logger: one shared logger that hands each event on to
 * java.util.logging as "[CODE] message" with its throwable.
 */
public class MIRLogger {

    private static final MIRLogger LOGGER = new MIRLogger(Logger.getLogger("MITI"));

    private Logger logger;

    private MIRLogger(Logger aLogger) {
        this.logger = aLogger;
    }

    public static MIRLogger getLogger() {
        return LOGGER;
    }

    public void log(LogEvent event) {
        logger.log(event.getLevel(), "[" + event.getCode() + "] " + event.getMessage(), event.getStackTrace());
    }
}
