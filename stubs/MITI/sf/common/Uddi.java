package MITI.sf.common;

import java.util.Hashtable;

/**
 * Replacement of the framework's service registry: the providers of this process by url, each
 * registered under its name.
 */
public class Uddi {

    private static final String URL_PREFIX = "local:";

    private static Hashtable providers = new Hashtable();

    public static void register(ServiceProvider provider) {
        providers.put(URL_PREFIX + provider.getName(), provider);
    }

    public static void clear() {
        providers.clear();
    }

    /** The url of the provider registered under that name, null when there is none. */
    public static String getServiceProviderUrl(String name) {
        return providers.containsKey(URL_PREFIX + name) ? URL_PREFIX + name : null;
    }

    static ServiceProvider getServiceProvider(String url) {
        return (ServiceProvider) providers.get(url);
    }
}
