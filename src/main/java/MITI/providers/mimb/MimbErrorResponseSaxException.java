/*
 * Empty-message SAX exception that the response handler throws to abort parsing at a
 * MimbErrorResponse element.
 */
package MITI.providers.mimb;

import org.xml.sax.SAXException;

public class MimbErrorResponseSaxException extends SAXException {

    /**
     * Create the exception.
     */

    public MimbErrorResponseSaxException() {
        super("");
    }
}
