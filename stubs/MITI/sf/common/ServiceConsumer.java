package MITI.sf.common;

import MITI.util.XmlUtil;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Replacement of the framework's service client: calls the provider registered at a url in this
 * process instead of over the network.
 */
public class ServiceConsumer {

    /** Runs the provider on the request's Body and returns the response envelope. */
    public Document callService(String url, Document request, String oemPartnerToken)
            throws ServiceFaultException, ParserConfigurationException {
        ServiceProvider provider = Uddi.getServiceProvider(url);
        if (provider == null)
            throw new ServiceFaultException("No service provider at " + url);
        Document response = XmlUtil.createSoapEnvelope();
        provider.executeServiceCall(XmlUtil.getSoapBody(request), XmlUtil.getSoapBody(response), oemPartnerToken);
        return response;
    }
}
