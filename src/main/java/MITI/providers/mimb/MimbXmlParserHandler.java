/*
 * Parses bridge output under a parent element, aborting with MimbErrorResponseSaxException on the
 * MimbErrorResponse name and otherwise using the inherited lookup.
 */
package MITI.providers.mimb;

import MITI.sf.common.util.MimbResponseXmlParserHandler;
import MITI.util.XmlUtil;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class MimbXmlParserHandler extends MimbResponseXmlParserHandler {

	public MimbXmlParserHandler(Element parent) {
		super(parent);
	}

    protected XmlUtil.NsName getSoapNs(String name) throws SAXException {

	if ("MimbErrorResponse".equals(name)) {

	    throw new MimbErrorResponseSaxException();
	}  

	return super.getSoapNs(name);
    }
}
