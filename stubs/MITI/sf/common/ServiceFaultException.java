package MITI.sf.common;

/**
 * Replacement of the framework's service fault: a service call failed, and the caller gets a SOAP
 * Fault with this message.
 */
public class ServiceFaultException extends Exception {

    public ServiceFaultException(String message) {
        super(message);
    }

    public ServiceFaultException(String message, Throwable cause) {
        super(message, cause);
    }
}
