package MITI.sf.common;

import MITI.providers.mimb.MimbServiceProvider;
import MITI.util.XmlUtil;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the SOAP service framework that loads the provider: it registers the provider and the
 * services that it calls, hands them an environment whose parameters are the host's settings, and
 * sends the provider SOAP request files in this process, printing each response.
 */
public class ServiceHost {

    /**
     * Registers the log service, the configuration service when its setting is given, and the
     * provider with Uddi, and initialises each; the returned consumer calls them.
     */
    public static ServiceConsumer start(Properties parameters) throws ServiceFaultException {
        ServiceConsumer consumer = new ServiceConsumer();
        ServiceProviderEnvironment env = new ServiceProviderEnvironment(parameters, consumer);
        Uddi.clear();
        register(new LogServiceProvider(), env);
        if (env.getParameter(ConfigurationServiceProvider.PROPERTY_HOME) != null)
            register(new ConfigurationServiceProvider(), env);
        register(new MimbServiceProvider(), env);
        return consumer;
    }

    private static void register(ServiceProvider provider, ServiceProviderEnvironment env)
            throws ServiceFaultException {
        Uddi.register(provider);
        provider.init(env);
    }

    /** Sends each SOAP request file named on the command line, in order, and prints its response or Fault. */
    public static void main(String[] args) throws Exception {
        ServiceConsumer consumer = start(System.getProperties());
        String url = Uddi.getServiceProviderUrl(MimbServiceProvider.SERVICE_PROVIDER_NAME);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Transformer printer = TransformerFactory.newInstance().newTransformer();
        printer.setOutputProperty(OutputKeys.INDENT, "yes");
        for (int i = 0; i < args.length; i++) {
            Document response;
            try {
                response = consumer.callService(url, builder.parse(new File(args[i])), null);
            } catch (ServiceFaultException e) {
                response = XmlUtil.generateSoapMessageWithBody(XmlUtil.NS_SOAP, "Fault", null);
                Element fault = XmlUtil.getFirstMessageElement(response);
                fault.appendChild(response.createElement("faultcode")).setTextContent("soap:Server");
                fault.appendChild(response.createElement("faultstring")).setTextContent(e.getMessage());
            }
            printer.transform(new DOMSource(response), new StreamResult(System.out));
            System.out.println();
        }
    }
}
