package MITI.sf.common;

import MITI.util.XmlUtil;

import org.w3c.dom.Element;

/**
 * Stand-in for the framework's configuration service ("configuration"): its options hold only the
 * Directory/Home that the host's setting miti.configuration.home gives.
 */
public class ConfigurationServiceProvider extends ServiceProvider {

    public static final String PROPERTY_HOME = "miti.configuration.home";

    public void initProvider(ServiceProviderEnvironment env) {
    }

    public void executeServiceCall(Element body, Element result, String oemPartnerToken) {
        Element options = XmlUtil.addChildElement(result, XmlUtil.NS_CONFIG, "GetConfigurationOptionsResponse", null);
        Element directory = XmlUtil.addChildElement(options, XmlUtil.NS_SETUP, "Directory", null);
        XmlUtil.addChildElement(directory, XmlUtil.NS_SETUP, "Home", null)
                .setTextContent(getEnvironment().getParameter(PROPERTY_HOME));
    }

    public String getName() {
        return "configuration";
    }

    protected ServiceProvider getServiceProvider() {
        return this;
    }
}
