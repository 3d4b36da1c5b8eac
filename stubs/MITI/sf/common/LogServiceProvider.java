package MITI.sf.common;

import MITI.util.XmlUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Stand-in for the framework's log service ("log"): creates log files in the temporary folder,
 * serves their lines and deletes them, each known by a handle.
 */
public class LogServiceProvider extends ServiceProvider {

    private Hashtable files = new Hashtable();
    private long lastHandle = 0;

    public void initProvider(ServiceProviderEnvironment env) {
    }

    public synchronized void executeServiceCall(Element body, Element result, String oemPartnerToken)
            throws ServiceFaultException {
        Element request = XmlUtil.getFirstElement(body);
        String service = request.getLocalName();
        try {
            if ("CreateLogFileRequest".equals(service)) {
                File file = File.createTempFile(request.getAttribute("prefix"), ".log");
                String handle = Long.toString(++lastHandle);
                files.put(handle, file);
                XmlUtil.addChildElement(result, XmlUtil.NS_LOG, "CreateLogFileResponse",
                        new String[] { "fileHandle", handle, "filePath", file.getPath() });
                return;
            }
            String handle = request.getAttribute("fileHandle");
            File file = (File) files.get(handle);
            if (file == null)
                throw new ServiceFaultException("Unknown log file handle: " + handle);
            if ("GetLogLinesRequest".equals(service)) {
                getLogLines(file, XmlUtil.getInt(request.getAttribute("startLine")),
                        request.hasAttribute("maxLines") ? XmlUtil.getInt(request.getAttribute("maxLines")) : Integer.MAX_VALUE,
                        XmlUtil.addChildElement(result, XmlUtil.NS_LOG, "GetLogLinesResponse", null));
            } else if ("DeleteLogFileRequest".equals(service)) {
                files.remove(handle);
                file.delete();
            } else {
                throw new ServiceFaultException("Unknown log service request: " + service);
            }
        } catch (IOException e) {
            throw new ServiceFaultException(e.getMessage(), e);
        }
    }

    /** One Message element for each line from startLine on, at most maxLines of them. */
    private void getLogLines(File file, int startLine, int maxLines, Element lines) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
        try {
            String line = reader.readLine();
            for (int i = 0; line != null && i - startLine < maxLines; i++, line = reader.readLine()) {
                if (i >= startLine)
                    XmlUtil.addChildElement(lines, XmlUtil.NS_COMMON, "Message", null).setTextContent(line);
            }
        } finally {
            reader.close();
        }
    }

    public String getName() {
        return "log";
    }

    protected ServiceProvider getServiceProvider() {
        return this;
    }
}
