/*
 * Drives the MIMB service provider end to end in this process. Each test starts a host from
 * name/value settings and sends SOAP requests through the returned consumer to the provider's url,
 * then reads the first element of the response Body. A bridge request is answered within its call.
 * A StartMimbRequest instead starts a numbered run, which later status and stop requests address
 * by its id. Model files are plain files of numbered lines, or named pipes where a test must keep
 * a run going.
 */
package MITI.providers.mimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import MITI.messages.MimbServiceProvider.MBSP;
import MITI.sf.common.ServiceConsumer;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceHost;
import MITI.sf.common.Uddi;
import MITI.util.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MimbServiceProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ServiceConsumer consumer;

    /**
     * The two pool settings each test host here gets; the start-up test drops the threads one to
     * show that a run then cannot start.
     */
    static final String[] POOL = { "miti.mimb.threads", "1", "miti.mimb.monitor", "2" };

    /** Starts the host with these settings, as name/value pairs. */
    static ServiceConsumer host(String[] settings) throws Exception {
        // Settings must come in pairs: an odd-length array throws at settings[i + 1]. Each start
        // builds new providers, so a test may call it again to restart with other settings.
        Properties parameters = new Properties();
        for (int i = 0; i < settings.length; i += 2)
            parameters.setProperty(settings[i], settings[i + 1]);
        return ServiceHost.start(parameters);
    }

    /**
     * A failed call comes back as a thrown ServiceFaultException rather than a Fault element, so
     * callers catch it; on success this returns the response's first message element, such as
     * RunMimbResponse.
     */
    private Element send(Document request) throws Exception {
        return XmlUtil.getFirstMessageElement(consumer.callService(
                Uddi.getServiceProviderUrl(MimbServiceProvider.SERVICE_PROVIDER_NAME), request, null));
    }

    /**
     * Attribute pairs whose value is null are left out, and null attributes sends a bare element.
     */
    private Element call(String request, String[] attributes) throws Exception {
        return send(XmlUtil.generateSoapMessageWithBody(XmlUtil.NS_MIMB, request, attributes));
    }

    /** A StartMimbRequest whose inner StartMimbRequest names the model file. */
    private Element startRun(String modelFile) throws Exception {
        // The outer request carries no attributes; the model file goes on a nested element of the
        // same name inside it.
        Document request = XmlUtil.generateSoapMessageWithBody(XmlUtil.NS_MIMB, "StartMimbRequest", null);
        XmlUtil.addChildElement(XmlUtil.getFirstMessageElement(request), XmlUtil.NS_MIMB, "StartMimbRequest",
                new String[] { "modelFile", modelFile });
        return send(request);
    }

    private Element status(String mimbProcessId) throws Exception {
        // maxLogLines 2 caps each answer at two log lines, so a four-line model needs two status
        // calls to read all of its log.
        return call("GetMimbExecutionStatusRequest", new String[] { "mimbProcessId", mimbProcessId,
                "waitForSecondsIfRunning", "5", "maxLogLines", "2" });
    }

    private static String logLines(Element status) {
        NodeList messages = status.getElementsByTagNameNS(XmlUtil.NS_COMMON.getUri(), "Message");
        StringBuffer lines = new StringBuffer();
        for (int i = 0; i < messages.getLength(); i++)
            lines.append(messages.item(i).getTextContent()).append('\n');
        return lines.toString();
    }

    static String model(TemporaryFolder folder, int lines) throws IOException {
        File file = folder.newFile();
        FileWriter writer = new FileWriter(file);
        for (int i = 1; i <= lines; i++)
            writer.write("line " + i + "\n");
        writer.close();
        return file.getPath();
    }

    /** A named pipe: a run reading it goes on until the pipe's writer writes or closes it. */
    static String pipe(TemporaryFolder folder) throws Exception {
        // The nanoTime suffix keeps pipes apart when one test makes two in the same folder.
        File pipe = new File(folder.getRoot(), "pipe" + System.nanoTime());
        // Needs the mkfifo command; a nonzero exit fails the test here rather than later, when the
        // pipe is opened.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        return pipe.getPath();
    }

    @Test
    public void bridgeRequestsAreAnsweredInTheCallingThread() throws Exception {
        consumer = host(POOL);

        // RunMimbRequest is answered within this call, so the line count is already in the
        // response.
        Element response = call("RunMimbRequest", new String[] { "modelFile", model(folder, 3) });
        assertEquals("RunMimbResponse", response.getLocalName());
        assertEquals(XmlUtil.NS_MIMB.getUri(), response.getNamespaceURI());
        assertEquals("3", response.getAttribute("linesRead"));

        try {
            // An unknown bridge request must come back as a fault whose message names the request.
            call("ConvertEverythingRequest", null);
            fail("an unknown bridge service must fail");
        } catch (ServiceFaultException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ConvertEverythingRequest"));
        }
    }

    @Test
    public void startUpPrefersTheConfiguredHomeAndNeedsBothPoolSizes() throws Exception {
        // Both a configuration home and miti.mimb.dir are given, and the home the bridge reports
        // must be the configured one.
        consumer = host(new String[] { "miti.configuration.home", "/configured", "miti.mimb.dir", "/parameter",
                "miti.mimb.threads", "1", "miti.mimb.monitor", "2" });
        assertEquals("/configured", call("GetBridgeListRequest", null).getAttribute("home"));

        // Without miti.configuration.home the host registers no configuration service, and
        // miti.mimb.dir becomes the home. miti.mimb.threads is absent, so bridge calls still work
        // but a run must fail.
        consumer = host(new String[] { "miti.mimb.dir", "/parameter", "miti.mimb.monitor", "2" });
        assertEquals("/parameter", call("GetBridgeListRequest", null).getAttribute("home"));
        try {
            startRun(model(folder, 1));
            fail("without a thread pool a run must not start");
        } catch (ServiceFaultException e) {
            // The missing pool surfaces as the common internal service error, not as an MBSP
            // message.
            assertTrue(e.getMessage(), e.getMessage().startsWith("[SFCM_INTERNAL_SERVICE_ERROR]"));
        }
    }

    @Test
    public void aStartedRunReportsItsSuccessAndEachLogLineOnce() throws Exception {
        consumer = host(POOL);
        // Runs are numbered from 1 on each new host.
        assertEquals("1", startRun(model(folder, 4)).getAttribute("mimbProcessId"));

        // Status is read right after the start, so the four-line run must already have ended
        // successfully by the time the answer comes.
        Element first = status("1");
        assertEquals("false", first.getAttribute("isRunning"));
        assertEquals("true", first.getAttribute("isSuccessful"));
        assertEquals("line 1\nline 2\n", logLines(first));
        assertEquals("line 3\nline 4\n", logLines(status("1")));
    }

    @Test
    public void aStoppedRunEndsUnsuccessful() throws Exception {
        consumer = host(POOL);
        String pipe = pipe(folder);
        startRun(pipe);
        PrintStream model = new PrintStream(new FileOutputStream(pipe), true);
        model.println("line 1");

        // Stop answers at once with STOPPING rather than waiting for the run to end.
        assertEquals("STOPPING", call("StopMimbExecutionRequest", new String[] { "mimbProcessId", "1" })
                .getAttribute("status"));
        // The pipe is still open here, so the run cannot have ended by reaching the end of its
        // model; it ends through the stop and counts as unsuccessful.
        Element status = status("1");
        assertEquals("false", status.getAttribute("isRunning"));
        assertEquals("false", status.getAttribute("isSuccessful"));
        model.close();

        try {
            // Id 9 was never started on this host, so the stop fails with the MBSP lost-thread
            // message naming 9.
            call("StopMimbExecutionRequest", new String[] { "mimbProcessId", "9" });
            fail("an unknown run must not be stopped");
        } catch (ServiceFaultException e) {
            assertEquals(MBSP.MIMB_THREADE_IS_LOST.getMessage("9"), e.getMessage());
        }
    }
}
