package MITI.bridges.mimb;

import MITI.util.XmlUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Stand-in for the model bridge engine, which can't be had here. It converts no model: it answers
 * each of its services with the request's attributes, the language and the home, and the run
 * services read the model file a line at a time into the log and count the lines.
 */
public class MIRModelBridgeInterface {

    public static final String ATTR_MODEL_FILE = "modelFile";

    private static final List SERVICES = Arrays.asList(new String[] {
            "GetBridgeListRequest", "GetBridgeInformationRequest", "GetMetamodelMappingRequest",
            "SaveBridgeParametersRequest", "RunMimbRequest", "RunMimbExtendedRequest" });

    private static String homeDirectory;

    public static void setHomeDirectory(String home) {
        homeDirectory = home;
    }

    /** Answers the request in xml; an unknown service, bad XML or an unreadable model file answer MimbErrorResponse. */
    public static String execute(String xml, String language, PrintStream log, String oemPartnerToken)
            throws IOException {
        DocumentBuilder builder;
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage(), e);
        }
        Document response = builder.newDocument();
        Element answer;
        try {
            answer = answer(builder.parse(new InputSource(new StringReader(xml))).getDocumentElement(),
                    language, log, response);
        } catch (InterruptedIOException e) {
            throw e;
        } catch (Exception e) {
            answer = response.createElement("MimbErrorResponse");
            answer.setTextContent(e.getMessage());
        }
        StringBuffer result = new StringBuffer();
        XmlUtil.printXml(answer, result, "", false);
        return result.toString();
    }

    private static Element answer(Element request, String language, PrintStream log, Document response)
            throws IOException {
        String service = request.getNodeName();
        if (!SERVICES.contains(service))
            throw new IllegalArgumentException("Unknown bridge service: " + service);
        Element answer = response.createElement(service.replaceFirst("Request$", "Response"));
        NamedNodeMap attributes = request.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            answer.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
        }
        answer.setAttribute("language", language);
        if (homeDirectory != null)
            answer.setAttribute("home", homeDirectory);
        if (service.startsWith("RunMimb"))
            answer.setAttribute("linesRead", Integer.toString(readModel(request.getAttribute(ATTR_MODEL_FILE), log)));
        return answer;
    }

    /** Writes each line of the file to the log at once; an interrupted thread stops at the next line. */
    private static int readModel(String file, PrintStream log) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
        try {
            int count = 0;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (Thread.currentThread().isInterrupted())
                    throw new InterruptedIOException("The bridge run was interrupted.");
                count++;
                if (log != null) {
                    log.println(line);
                    log.flush();
                }
            }
            return count;
        } finally {
            reader.close();
        }
    }
}
