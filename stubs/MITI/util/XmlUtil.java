package MITI.util;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Replacement of the utility library's XML helpers: SOAP 1.1 envelopes, child element look-ups
 * and XML text, on the JDK's DOM.
 */
public class XmlUtil {

    /** A namespace, with the prefix that its elements are written under. */
    public static class NsName {

        private String uri;
        private String prefix;

        public NsName(String aUri, String aPrefix) {
            this.uri = aUri;
            this.prefix = aPrefix;
        }

        public String getUri() {
            return uri;
        }

        public String getPrefix() {
            return prefix;
        }
    }

    public static final NsName NS_SOAP = new NsName("http://schemas.xmlsoap.org/soap/envelope/", "soap");
    public static final NsName NS_MIMB = new NsName("urn:sf:mimb", "mimb");
    public static final NsName NS_LOG = new NsName("urn:sf:log", "log");
    public static final NsName NS_CONFIG = new NsName("urn:sf:config", "config");
    public static final NsName NS_SETUP = new NsName("urn:sf:setup", "setup");
    public static final NsName NS_COMMON = new NsName("urn:sf:common", "common");

    /** A new SOAP envelope with an empty Body. */
    public static Document createSoapEnvelope() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().newDocument();
        document.appendChild(document.createElementNS(NS_SOAP.getUri(), NS_SOAP.getPrefix() + ":Envelope"));
        addChildElement(document.getDocumentElement(), NS_SOAP, "Body", null);
        return document;
    }

    /** A new SOAP envelope whose Body holds one element with the given name/value attribute pairs. */
    public static Document generateSoapMessageWithBody(NsName ns, String name, String[] attributes)
            throws ParserConfigurationException {
        Document document = createSoapEnvelope();
        addChildElement(getSoapBody(document), ns, name, attributes);
        return document;
    }

    public static Element getSoapBody(Document document) {
        return getFirstElement(document.getDocumentElement(), NS_SOAP, "Body");
    }

    public static Element getFirstMessageElement(Document document) {
        return getFirstElement(getSoapBody(document));
    }

    public static Element getFirstElement(Element parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element)
                return (Element) child;
        }
        return null;
    }

    public static Element getFirstElement(Element parent, NsName ns, String localName) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && ns.getUri().equals(child.getNamespaceURI())
                    && localName.equals(child.getLocalName()))
                return (Element) child;
        }
        return null;
    }

    public static String getElementValue(Element element) {
        return element.getTextContent();
    }

    /** The attribute of the body's first element, null when it is absent or empty. */
    public static String getSoapBodyMessageAttributeValue(Element body, String name) {
        Element message = getFirstElement(body);
        String value = (message == null) ? null : message.getAttribute(name);
        return (value == null || value.length() == 0) ? null : value;
    }

    /** The number, 0 for null or an empty text. */
    public static int getInt(String value) {
        return (value == null || value.length() == 0) ? 0 : Integer.parseInt(value);
    }

    /** Appends a new element with the given name/value attribute pairs; a pair whose value is null is left out. */
    public static Element addChildElement(Element parent, NsName ns, String name, String[] attributes) {
        Element child = parent.getOwnerDocument().createElementNS(ns.getUri(), ns.getPrefix() + ":" + name);
        for (int i = 0; attributes != null && i < attributes.length; i += 2) {
            if (attributes[i + 1] != null)
                child.setAttribute(attributes[i], attributes[i + 1]);
        }
        parent.appendChild(child);
        return child;
    }

    /** Appends deep copies of from's child nodes to to; with a local name, only the children of that name. */
    public static void copyElementToElement(Element from, Element to, String localName) {
        for (Node child = from.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (localName == null || localName.equals(child.getLocalName()))
                to.appendChild(to.getOwnerDocument().importNode(child, true));
        }
    }

    /**
     * Appends the element and its subtree as XML text after the indent. Without qualified names,
     * elements and attributes are written under their local names and namespace declarations are
     * left out.
     */
    public static void printXml(Element element, StringBuffer buffer, String indent, boolean qualifiedNames) {
        String name = qualifiedNames ? element.getNodeName() : localName(element);
        buffer.append(indent).append('<').append(name);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String attributeName = attribute.getNodeName();
            if (qualifiedNames || !(attributeName.equals("xmlns") || attributeName.startsWith("xmlns:"))) {
                buffer.append(' ').append(qualifiedNames ? attributeName : localName(attribute))
                        .append("=\"").append(escape(attribute.getNodeValue())).append('"');
            }
        }
        buffer.append('>');
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element)
                printXml((Element) child, buffer, "", qualifiedNames);
            else if (child instanceof Text)
                buffer.append(escape(child.getNodeValue()));
        }
        buffer.append("</").append(name).append('>');
    }

    private static String localName(Node node) {
        return (node.getLocalName() == null) ? node.getNodeName() : node.getLocalName();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
