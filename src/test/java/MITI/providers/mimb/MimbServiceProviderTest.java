package MITI.providers.mimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import MITI.sf.common.ServiceConsumer;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceHost;
import MITI.sf.common.Uddi;
import MITI.util.XmlUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class MimbServiceProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ServiceConsumer consumer;

    private void startHost(String[] settings) throws Exception {
        Properties parameters = new Properties();
        for (int i = 0; i < settings.length; i += 2)
            parameters.setProperty(settings[i], settings[i + 1]);
        consumer = ServiceHost.start(parameters);
    }

    private Element call(String request, String[] attributes) throws Exception {
        return XmlUtil.getFirstMessageElement(consumer.callService(
                Uddi.getServiceProviderUrl(MimbServiceProvider.SERVICE_PROVIDER_NAME),
                XmlUtil.generateSoapMessageWithBody(XmlUtil.NS_MIMB, request, attributes), null));
    }

    private String model(int lines) throws IOException {
        File file = folder.newFile();
        FileWriter writer = new FileWriter(file);
        for (int i = 1; i <= lines; i++)
            writer.write("line " + i + "\n");
        writer.close();
        return file.getPath();
    }

    @Test
    public void bridgeRequestsAreAnsweredInTheCallingThread() throws Exception {
        startHost(new String[] { "miti.mimb.threads", "1", "miti.mimb.monitor", "2" });

        Element response = call("RunMimbRequest", new String[] { "modelFile", model(3) });
        assertEquals("RunMimbResponse", response.getLocalName());
        assertEquals(XmlUtil.NS_MIMB.getUri(), response.getNamespaceURI());
        assertEquals("3", response.getAttribute("linesRead"));

        try {
            call("ConvertEverythingRequest", null);
            fail("an unknown bridge service must fail");
        } catch (ServiceFaultException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ConvertEverythingRequest"));
        }
    }
}
