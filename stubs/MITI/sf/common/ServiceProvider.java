package MITI.sf.common;

import org.w3c.dom.Element;

/**
 * Replacement of the framework's service provider base: the host hands the environment in with
 * init, then sends each request's SOAP Body to executeServiceCall.
 */
public abstract class ServiceProvider {

    private ServiceProviderEnvironment environment;

    public ServiceProviderEnvironment getEnvironment() {
        return environment;
    }

    public void init(ServiceProviderEnvironment env) throws ServiceFaultException {
        this.environment = env;
        initProvider(env);
    }

    public abstract void initProvider(ServiceProviderEnvironment env) throws ServiceFaultException;

    /** Answers the request in body by appending the response to result, the response's SOAP Body. */
    public abstract void executeServiceCall(Element body, Element result, String oemPartnerToken)
            throws ServiceFaultException;

    public abstract String getName();

    protected abstract ServiceProvider getServiceProvider();
}
