package MITI.sf.common.util;

import MITI.util.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Replacement of the framework's bridge response handler: rebuilds the parsed response as DOM under
 * the parent element, each element in the namespace that getSoapNs gives for its name.
 */
public class MimbResponseXmlParserHandler extends DefaultHandler {

    private Element current;

    public MimbResponseXmlParserHandler(Element parent) {
        this.current = parent;
    }

    protected XmlUtil.NsName getSoapNs(String name) throws SAXException {
        return XmlUtil.NS_MIMB;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        String[] pairs = new String[attributes.getLength() * 2];
        for (int i = 0; i < attributes.getLength(); i++) {
            pairs[2 * i] = attributes.getQName(i);
            pairs[2 * i + 1] = attributes.getValue(i);
        }
        current = XmlUtil.addChildElement(current, getSoapNs(qName), qName, pairs);
    }

    public void endElement(String uri, String localName, String qName) {
        current = (Element) current.getParentNode();
    }

    public void characters(char[] ch, int start, int length) {
        Node text = current.getOwnerDocument().createTextNode(new String(ch, start, length));
        current.appendChild(text);
    }
}
