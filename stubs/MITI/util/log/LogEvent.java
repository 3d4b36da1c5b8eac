package MITI.util.log;

import java.util.logging.Level;

/**
 * Replacement of the logging library's event: a message with its level, its code and the
 * throwable whose stack trace goes with it.
 */
public class LogEvent {

    private String message;
    private Level level;
    private String code;
    private Throwable stackTrace;

    public LogEvent(String aMessage, Level aLevel, String aCode, Throwable aStackTrace) {
        this.message = aMessage;
        this.level = aLevel;
        this.code = aCode;
        this.stackTrace = aStackTrace;
    }

    public void setStackTrace(Throwable t) {
        this.stackTrace = t;
    }

    String getMessage() {
        return message;
    }

    Level getLevel() {
        return level;
    }

    String getCode() {
        return code;
    }

    Throwable getStackTrace() {
        return stackTrace;
    }
}
