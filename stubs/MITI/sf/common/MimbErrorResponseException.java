package MITI.sf.common;

/**
 * Replacement of the framework's exception for a bridge that answered with an error response; its
 * message is the bridge's output.
 */
public class MimbErrorResponseException extends Exception {

    public MimbErrorResponseException(String bridgeOutput) {
        super(bridgeOutput);
    }
}
