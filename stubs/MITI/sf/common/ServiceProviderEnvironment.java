package MITI.sf.common;

import java.util.Properties;

/**
 * Replacement of the framework's provider environment: the host's parameters and the consumer
 * through which a provider calls the other services.
 */
public class ServiceProviderEnvironment {

    private Properties parameters;
    private ServiceConsumer serviceConsumer;

    public ServiceProviderEnvironment(Properties parameters, ServiceConsumer serviceConsumer) {
        this.parameters = parameters;
        this.serviceConsumer = serviceConsumer;
    }

    public String getParameter(String name) {
        return parameters.getProperty(name);
    }

    public ServiceConsumer getServiceConsumer() {
        return serviceConsumer;
    }
}
