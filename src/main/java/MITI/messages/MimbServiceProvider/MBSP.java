/*
 * Defines the MBSP message set as typed constants. Each constant is a MessageLiteral subclass
 * whose methods take exactly the arguments its text needs. Callers pick a constant and call
 * toString, getMessage or log: toString fills the parameter slots and builds the text, getMessage
 * puts the global code in brackets before it, and log wraps the text, level and code in a LogEvent
 * for an MIRLogger. A static block creates one MBSP instance and calls loadLocalizations after
 * every constant above it is set. listAllTextLiterals registers each constant by its id.
 */
package MITI.messages.MimbServiceProvider;

import MITI.util.log.LogEvent;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;
import MITI.util.text.PossibleCause;
import MITI.util.text.TextLiteralParameter;
import MITI.util.text.TextLiteralsCollection;

import java.util.Map;

/**
 * The five nested classes differ only in their parameter lists: none, one String, one int, two
 * ints or two Strings. The constants use ids "1" through "14" with severities DEBUG, INFO, WARNING
 * or ERROR. Only MAX_THREAD_OVERFLOW has parameter descriptions and a PossibleCause.
 */
public class MBSP extends TextLiteralsCollection
{
  /**
   * Each nested class's getGlobalCode puts this and an underscore in front of the base code, so
   * every code from this set reads MBSP_ followed by the base code.
   */
  public static final String PREFIX = "MBSP";
  /**
   * Returns the same name that appears in the START/END marker comments around each constant.
   */
  protected String getDocumentId() {return "MimbServiceProvider";}

// With One String parameter

public static class MessageInstance_String extends MessageLiteral
{
  /**
   * Passes all arguments straight to MessageLiteral. Constants of this type declare one
   * TextLiteralParameter with id "0" and type "String".
   */
  public MessageInstance_String(String anId, String aGlobalCode, String aDefaultMessage,
    TextLiteralParameter[] aParameters, String aCallerSeverity, PossibleCause[] causes)
  {
    super (anId, aGlobalCode, aDefaultMessage, aParameters, aCallerSeverity, causes);
  }
  /**
   * Adds the PREFIX namespace to the base code, so a base code of MIMB_PATH becomes
   * MBSP_MIMB_PATH. Both log and getMessage use this form.
   */
  public String getGlobalCode()
  {
    return PREFIX + "_" + super.getGlobalCode();
  }
  /**
   * Takes a holder from prapareForParameters, sets index 0 to p1 and hands the holder to
   * createParametrizedText. Index 0 lines up with the parameter declared with id "0".
   */
  public final String toString (String p1)
  {
    Object str = prapareForParameters();
    setParameterValue(str, 0, p1);
    return createParametrizedText(str);
  }
  /**
   * Builds the text first, then a LogEvent carrying this message's level and prefixed code. The
   * stack trace is attached only when t is non-null, so t may be null. aLogger must not be null,
   * because log is called on it directly.
   */
  public final void log(MIRLogger aLogger, Throwable t, String p1)
  {
    String message = toString(p1);
    LogEvent event = new LogEvent (message, getLevel(), getGlobalCode(), null);
    if (t != null)
      event.setStackTrace(t);
    aLogger.log(event);
  }
  /**
   * In these shortcut overloads, a missing logger becomes MIRLogger.getLogger() and a missing
   * Throwable becomes null. All of them end in the three-argument log.
   */
  public final void log(String p1) {log(MIRLogger.getLogger(), null, p1);}
  public final void log(MIRLogger aLogger, String p1) {log(aLogger, null, p1);}
  public final void log(Throwable t, String p1) {log(MIRLogger.getLogger(), t, p1);}
  /**
   * For a base code of MIMB_PATH, returns "[MBSP_MIMB_PATH] " followed by the filled text.
   */
  public final String getMessage(String p1)
  {
    return  "[" + getGlobalCode() + "] " + toString(p1);
  }
}

// From MimbServiceProvider.MBSP.MIMB_REQUEST.START
public static final MessageInstance_String MIMB_REQUEST = 
new MessageInstance_String(
  "1",
  "MIMB_REQUEST",
  "Local MIMB request:\n{0}",
  new TextLiteralParameter[]
  {
    new TextLiteralParameter("0", "String", ""),
  },
  "DEBUG",
  null
);
// From MimbServiceProvider.MBSP.MIMB_REQUEST.END

// From MimbServiceProvider.MBSP.MIMB_RESPONSE.START
public static final MessageInstance_String MIMB_RESPONSE = 
new MessageInstance_String(
  "2",
  "MIMB_RESPONSE",
  "Local MIMB response:\n{0}",
  new TextLiteralParameter[]
  {
    new TextLiteralParameter("0", "String", ""),
  },
  "DEBUG",
  null
);
// From MimbServiceProvider.MBSP.MIMB_RESPONSE.END

// Without parameters

public static class MessageInstance extends MessageLiteral
{
  /**
   * Used by constants that have no parameters; these pass null for aParameters and for causes.
   */
  public MessageInstance(String anId, String aGlobalCode, String aDefaultMessage,
    TextLiteralParameter[] aParameters, String aCallerSeverity, PossibleCause[] causes)
  {
    super (anId, aGlobalCode, aDefaultMessage, aParameters, aCallerSeverity, causes);
  }
  public String getGlobalCode()
  {
    return PREFIX + "_" + super.getGlobalCode();
  }
  /**
   * With no slots to fill, returns getText() directly instead of going through
   * prapareForParameters.
   */
  public final String toString ()
  {
    return getText();
  }
  /**
   * Follows the same steps as the one-parameter log: text first, then a LogEvent with the level
   * and prefixed code. The stack trace is attached only for a non-null t.
   */
  public final void log(MIRLogger aLogger, Throwable t)
  {
    String message = toString();
    LogEvent event = new LogEvent (message, getLevel(), getGlobalCode(), null);
    if (t != null)
      event.setStackTrace(t);
    aLogger.log(event);
  }
  /**
   * These overloads default the logger to MIRLogger.getLogger() and the Throwable to null.
   */
  public final void log() {log(MIRLogger.getLogger(), null);}
  public final void log(MIRLogger aLogger) {log(aLogger, null);}
  public final void log(Throwable t) {log(MIRLogger.getLogger(), t);}
  public final String getMessage()
  {
    return  "[" + getGlobalCode() + "] " + toString();
  }
}

// From MimbServiceProvider.MBSP.MIMB_PATH_ISNT_DEFINED.START
public static final MessageInstance MIMB_PATH_ISNT_DEFINED = 
new MessageInstance(
  "3",
  "MIMB_PATH_ISNT_DEFINED",
  "MIMB path is not defined. Will search for binaries using system path environment variable.",
  null,
  "WARNING",
  null
);
// From MimbServiceProvider.MBSP.MIMB_PATH_ISNT_DEFINED.END

// From MimbServiceProvider.MBSP.MIMB_PATH.START
public static final MessageInstance_String MIMB_PATH = 
new MessageInstance_String(
  "4",
  "MIMB_PATH",
  "MIMB installation is found at: {0}",
  new TextLiteralParameter[]
  {
    new TextLiteralParameter("0", "String", ""),
  },
  "INFO",
  null
);
// From MimbServiceProvider.MBSP.MIMB_PATH.END

// With One int parameter

public static class MessageInstance_int extends MessageLiteral
{
  /**
   * Used by the pool-size messages, whose single parameter is declared with type "int".
   */
  public MessageInstance_int(String anId, String aGlobalCode, String aDefaultMessage,
    TextLiteralParameter[] aParameters, String aCallerSeverity, PossibleCause[] causes)
  {
    super (anId, aGlobalCode, aDefaultMessage, aParameters, aCallerSeverity, causes);
  }
  public String getGlobalCode()
  {
    return PREFIX + "_" + super.getGlobalCode();
  }
  /**
   * Converts p1 with Integer.toString before storing it, so 8 becomes "8" and -1 becomes "-1". The
   * slot always receives a String.
   */
  public final String toString (int p1)
  {
    Object str = prapareForParameters();
    setParameterValue(str, 0, Integer.toString(p1));
    return createParametrizedText(str);
  }
  /**
   * Same as the String version, except the int is rendered through toString(int).
   */
  public final void log(MIRLogger aLogger, Throwable t, int p1)
  {
    String message = toString(p1);
    LogEvent event = new LogEvent (message, getLevel(), getGlobalCode(), null);
    if (t != null)
      event.setStackTrace(t);
    aLogger.log(event);
  }
  /**
   * These overloads default the logger to MIRLogger.getLogger() and the Throwable to null.
   */
  public final void log(int p1) {log(MIRLogger.getLogger(), null, p1);}
  public final void log(MIRLogger aLogger, int p1) {log(aLogger, null, p1);}
  public final void log(Throwable t, int p1) {log(MIRLogger.getLogger(), t, p1);}
  public final String getMessage(int p1)
  {
    return  "[" + getGlobalCode() + "] " + toString(p1);
  }
}

// From MimbServiceProvider.MBSP.THREAD_POOL_SIZE.START
public static final MessageInstance_int THREAD_POOL_SIZE = 
new MessageInstance_int(
  "5",
  "THREAD_POOL_SIZE",
  "MIMB Thread pool size is set to {0}.",
  new TextLiteralParameter[]
  {
    new TextLiteralParameter("0", "int", ""),
  },
  "INFO",
  null
);
// From MimbServiceProvider.MBSP.THREAD_POOL_SIZE.END

// From MimbServiceProvider.MBSP.MONITORING_POOL_SIZE.START
public static final MessageInstance_int MONITORING_POOL_SIZE = 
new MessageInstance_int(
  "6",
  "MONITORING_POOL_SIZE",
  "MIMB executions monitoring pool size is set to {0}.",
  new TextLiteralParameter[]
  {
    new TextLiteralParameter("0", "int", ""),
  },
  "INFO",
  null
);
// From MimbServiceProvider.MBSP.MONITORING_POOL_SIZE.END

// From MimbServiceProvider.MBSP.WRONG_POOL_PARAMS.START
public static final MessageInstance_String WRONG_POOL_PARAMS = 
new MessageInstance_String(
  "7",
  "WRONG_POOL_PARAMS",
  "Error processing thread pool parameters: {0}",
  new TextLiteralParameter[]
  {
    new TextLiteralParameter("0", "String", ""),
  },
  "ERROR",
  null
);
// From MimbServiceProvider.MBSP.WRONG_POOL_PARAMS.END

// From MimbServiceProvider.MBSP.WRONG_LOG_RESPONSE.START
public static final MessageInstance WRONG_LOG_RESPONSE = 
new MessageInstance(
  "8",
  "WRONG_LOG_RESPONSE",
  "Log service response was not recognized.",
  null,
  "ERROR",
  null
);
// From MimbServiceProvider.MBSP.WRONG_LOG_RESPONSE.END

// From MimbServiceProvider.MBSP.CANT_CREATE_LOG_FILE.START
public static final MessageInstance_String CANT_CREATE_LOG_FILE = 
new MessageInstance_String(
  "9",
  "CANT_CREATE_LOG_FILE",
  "Cannot create log file: {0}",
  new TextLiteralParameter[]
  {
    new TextLiteralParameter("0", "String", ""),
  },
  "ERROR",
  null
);
// From MimbServiceProvider.MBSP.CANT_CREATE_LOG_FILE.END

// From MimbServiceProvider.MBSP.CANT_FIND_MIMB_REQUEST_ELEMENT.START
public static final MessageInstance CANT_FIND_MIMB_REQUEST_ELEMENT = 
new MessageInstance(
  "10",
  "CANT_FIND_MIMB_REQUEST_ELEMENT",
  "Cannot find MIMB request element.",
  null,
  "ERROR",
  null
);
// From MimbServiceProvider.MBSP.CANT_FIND_MIMB_REQUEST_ELEMENT.END

// From MimbServiceProvider.MBSP.MIMB_START_TIMED_OUT.START
public static final MessageInstance MIMB_START_TIMED_OUT = 
new MessageInstance(
  "11",
  "MIMB_START_TIMED_OUT",
  "Time out during executing MIMB process.",
  null,
  "ERROR",
  null
);
// From MimbServiceProvider.MBSP.MIMB_START_TIMED_OUT.END

// From MimbServiceProvider.MBSP.MIMB_THREADE_IS_LOST.START
public static final MessageInstance_String MIMB_THREADE_IS_LOST = 
new MessageInstance_String(
  "12",
  "MIMB_THREADE_IS_LOST",
  "MIMB execution thread ({0}) was not found.",
  new TextLiteralParameter[]
  {
    new TextLiteralParameter("0", "String", ""),
  },
  "ERROR",
  null
);
// From MimbServiceProvider.MBSP.MIMB_THREADE_IS_LOST.END

// With 2 int parameters

public static class MessageInstance_int_int extends MessageLiteral
{
  /**
   * Used by MAX_THREAD_OVERFLOW, whose two ints are the current and the maximum count of running
   * threads.
   */
  public MessageInstance_int_int(String anId, String aGlobalCode, String aDefaultMessage,
    TextLiteralParameter[] aParameters, String aCallerSeverity, PossibleCause[] causes)
  {
    super (anId, aGlobalCode, aDefaultMessage, aParameters, aCallerSeverity, causes);
  }
  public String getGlobalCode()
  {
    return PREFIX + "_" + super.getGlobalCode();
  }
  /**
   * Sets index 0 and then index 1, so argument order matters. toString(12, 10) puts 12 in the
   * current-count slot and 10 in the limit slot.
   */
  public final String toString (int p1, int p2)
  {
    Object str = prapareForParameters();
    setParameterValue(str, 0, Integer.toString(p1));
    setParameterValue(str, 1, Integer.toString(p2));
    return createParametrizedText(str);
  }
  /**
   * Renders both ints through toString(int, int) before building the LogEvent. The stack trace is
   * attached only for a non-null t.
   */
  public final void log(MIRLogger aLogger, Throwable t, int p1, int p2)
  {
    String message = toString(p1, p2);
    LogEvent event = new LogEvent (message, getLevel(), getGlobalCode(), null);
    if (t != null)
      event.setStackTrace(t);
    aLogger.log(event);
  }
  /**
   * These overloads default the logger to MIRLogger.getLogger() and the Throwable to null.
   */
  public final void log(int p1, int p2) {log(MIRLogger.getLogger(), null, p1, p2);}
  public final void log(MIRLogger aLogger, int p1, int p2) {log(aLogger, null, p1, p2);}
  public final void log(Throwable t, int p1, int p2) {log(MIRLogger.getLogger(), t, p1, p2);}
  public final String getMessage(int p1, int p2)
  {
    return  "[" + getGlobalCode() + "] " + toString(p1, p2);
  }
}

// From MimbServiceProvider.MBSP.MAX_THREAD_OVERFLOW.START
public static final MessageInstance_int_int MAX_THREAD_OVERFLOW = 
new MessageInstance_int_int(
  "13",
  "MAX_THREAD_OVERFLOW",
  "Count of parallel MIMB threads ({0}) exceeded the limit of {1}.",
  new TextLiteralParameter[]
  {
    new TextLiteralParameter("0", "int", "Current count of running threads."),
    new TextLiteralParameter("1", "int", "Max allwed count of running threads."),
  },
  "ERROR",
  new PossibleCause[] { 
    new PossibleCause("1", "Too many parallel MIMB processes are running.", "Increase MIMB thread pool size."),
  }
);
// From MimbServiceProvider.MBSP.MAX_THREAD_OVERFLOW.END

// With 2 String parameters

public static class MessageInstance_String_String extends MessageLiteral
{
  /**
   * Used by CANT_REMOVE_LOG_FILE, whose slot 0 takes a file name and slot 1 an error message.
   */
  public MessageInstance_String_String(String anId, String aGlobalCode, String aDefaultMessage,
    TextLiteralParameter[] aParameters, String aCallerSeverity, PossibleCause[] causes)
  {
    super (anId, aGlobalCode, aDefaultMessage, aParameters, aCallerSeverity, causes);
  }
  public String getGlobalCode()
  {
    return PREFIX + "_" + super.getGlobalCode();
  }
  /**
   * Stores both values as given. For CANT_REMOVE_LOG_FILE, p1 is the file name that goes inside
   * the quotes and p2 is the error text.
   */
  public final String toString (String p1, String p2)
  {
    Object str = prapareForParameters();
    setParameterValue(str, 0, p1);
    setParameterValue(str, 1, p2);
    return createParametrizedText(str);
  }
  /**
   * Builds the two-parameter text, then logs it with this message's level and prefixed code. The
   * stack trace is attached only for a non-null t.
   */
  public final void log(MIRLogger aLogger, Throwable t, String p1, String p2)
  {
    String message = toString(p1, p2);
    LogEvent event = new LogEvent (message, getLevel(), getGlobalCode(), null);
    if (t != null)
      event.setStackTrace(t);
    aLogger.log(event);
  }
  /**
   * These overloads default the logger to MIRLogger.getLogger() and the Throwable to null.
   */
  public final void log(String p1, String p2) {log(MIRLogger.getLogger(), null, p1, p2);}
  public final void log(MIRLogger aLogger, String p1, String p2) {log(aLogger, null, p1, p2);}
  public final void log(Throwable t, String p1, String p2) {log(MIRLogger.getLogger(), t, p1, p2);}
  public final String getMessage(String p1, String p2)
  {
    return  "[" + getGlobalCode() + "] " + toString(p1, p2);
  }
}

// From MimbServiceProvider.MBSP.CANT_REMOVE_LOG_FILE.START
public static final MessageInstance_String_String CANT_REMOVE_LOG_FILE = 
new MessageInstance_String_String(
  "14",
  "CANT_REMOVE_LOG_FILE",
  "Cannot remove log file '{0}'. Error message: {1}",
  new TextLiteralParameter[]
  {
    new TextLiteralParameter("0", "String", ""),
    new TextLiteralParameter("1", "String", ""),
  },
  "ERROR",
  null
);
// From MimbServiceProvider.MBSP.CANT_REMOVE_LOG_FILE.END

static {new MBSP().loadLocalizations();}
/**
 * Registers all 14 constants, each under its getId() key. Map.put replaces the entry for an equal
 * key, so two constants sharing an id would leave only the later one in the map. A new constant
 * belongs here too. It must also be declared above the static block: static initializers run in
 * textual order, so a constant declared below the block would still be null during the
 * loadLocalizations call.
 */
protected void listAllTextLiterals(Map aMap)
{
  aMap.put(MIMB_REQUEST.getId(), MIMB_REQUEST);
  aMap.put(MIMB_RESPONSE.getId(), MIMB_RESPONSE);
  aMap.put(MIMB_PATH_ISNT_DEFINED.getId(), MIMB_PATH_ISNT_DEFINED);
  aMap.put(MIMB_PATH.getId(), MIMB_PATH);
  aMap.put(THREAD_POOL_SIZE.getId(), THREAD_POOL_SIZE);
  aMap.put(MONITORING_POOL_SIZE.getId(), MONITORING_POOL_SIZE);
  aMap.put(WRONG_POOL_PARAMS.getId(), WRONG_POOL_PARAMS);
  aMap.put(WRONG_LOG_RESPONSE.getId(), WRONG_LOG_RESPONSE);
  aMap.put(CANT_CREATE_LOG_FILE.getId(), CANT_CREATE_LOG_FILE);
  aMap.put(CANT_FIND_MIMB_REQUEST_ELEMENT.getId(), CANT_FIND_MIMB_REQUEST_ELEMENT);
  aMap.put(MIMB_START_TIMED_OUT.getId(), MIMB_START_TIMED_OUT);
  aMap.put(MIMB_THREADE_IS_LOST.getId(), MIMB_THREADE_IS_LOST);
  aMap.put(MAX_THREAD_OVERFLOW.getId(), MAX_THREAD_OVERFLOW);
  aMap.put(CANT_REMOVE_LOG_FILE.getId(), CANT_REMOVE_LOG_FILE);
}
};
