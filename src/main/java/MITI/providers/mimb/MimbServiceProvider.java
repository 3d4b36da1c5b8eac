/*
 * Runs model bridge requests either inline or as background jobs whose status and log can be
 * polled. initProvider() must run first, because it resolves the bridge home directory and builds
 * the MimbThreadPool from two environment parameters. executeServiceCall() dispatches on the local
 * name of the first body element. Start requests create a log file through the log service and
 * launch a pooled MimbExecutionThread, status requests wait briefly and return progress plus new
 * log lines, and stop requests interrupt a job. Any other name runs the bridge inline and parses
 * its output into the result, and the pool is the state these calls share.
 */
package MITI.providers.mimb;

import MITI.bridges.mimb.MIRModelBridgeInterface;
import MITI.messages.MimbServiceProvider.MBSP;
import MITI.messages.SfCommon.SFCM;
import MITI.sf.common.MimbErrorResponseException;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.sf.common.Uddi;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class MimbServiceProvider extends ServiceProvider {

    public static final String SERVICE_PROVIDER_NAME = "mimb";

    /** Service name of the bridge list request. */
    public static final String SERVICE_NAME_GET_BRIDGES_LIST = "GetBridgeListRequest";

    /** Service name of the bridge information request. */
    public static final String SERVICE_NAME_GET_BRIDGE_INFO = "GetBridgeInformationRequest";

    /** Service name of the metamodel mapping request. */
    public static final String SERVICE_NAME_GET_METAMODEL_MAPPING = "GetMetamodelMappingRequest";

    /** Service name of the save bridge parameters request. */
    public static final String SERVICE_NAME_GET_SAVE_BRIDGE_PARAMETERS =
            "SaveBridgeParametersRequest";

    /** Service name of the run MIMB request. */
    public static final String SERVICE_NAME_RUN_MIMB = "RunMimbRequest";

    /** Service name of the extended run MIMB request. */
    public static final String SERVICE_NAME_RUN_MIMB_EXTENDED = "RunMimbExtendedRequest";

    public static final String START_MIMB_REQUEST = "StartMimbRequest";
    public static final String START_MIMB_EXTENDED_REQUEST = "StartMimbExtendedRequest";
    
    public static final String START_MIMB_RESPONSE = "StartMimbResponse";
    
    public static final String GET_MIMB_EXEC_STATUS_REQUEST =
            "GetMimbExecutionStatusRequest";
    public static final String GET_MIMB_EXEC_STATUS_RESPONSE = 
            "GetMimbExecutionStatusResponse";
    
    public static final String STOP_MIMB_EXEC_REQUEST =
            "StopMimbExecutionRequest";
    public static final String STOP_MIMB_EXEC_RESPONSE =
            "StopMimbExecutionResponse";

    public static final String ATTR_LANGUAGE = "language";

    public static final String ATTR_MIMB_PROCESS_ID = "mimbProcessId";
    public static final String ATTR_LOG_FILE_HANDLE = "logFileHandle";
    public static final String ATTR_MAX_LOG_LINES = "maxLogLines";
    public static final String ATTR_IS_RUNNING = "isRunning";
    public static final String ATTR_IS_SUCCESSFUL = "isSuccessful";
    public static final String ATTR_WAIT_FOR_SECONDS_IF_RUNNING =
            "waitForSecondsIfRunning";
    public static final String ATTR_STATUS = "status";
    public static final String MIMB_STATUS_STOPPING = "STOPPING";
    public static final String ELM_LOG  = "Log";
    
    public static final String PROPERTY_MIMB_DIR = "miti.mimb.dir";
    
    /**
     * Stays null when the pool parameters cannot be parsed in initProvider().
     */
    private MimbThreadPool threadPool = null;
    
    public void initProvider(ServiceProviderEnvironment env) throws ServiceFaultException {
        
    	// The home directory comes from the first of these that gives one: the Home value under
    	// Directory from the configuration service, the miti.mimb.dir parameter, the parent of
    	// catalina.home, then the parent of catalina.base.
    	String setupUrl = Uddi.getServiceProviderUrl("configuration");
    	String home = null;
    	try {
    	    if (setupUrl != null) {
				Document conf = XmlUtil.generateSoapMessageWithBody(
						XmlUtil.NS_CONFIG, "GetConfigurationOptionsRequest",
						null);

				Document response = this.getEnvironment().getServiceConsumer()
						.callService(setupUrl, conf, null);
				Element eBody = XmlUtil.getFirstElement(XmlUtil
						.getSoapBody(response));
				Element dir = XmlUtil.getFirstElement(eBody, XmlUtil.NS_SETUP,
						"Directory");
				if (dir != null) {
					Element h = XmlUtil.getFirstElement(dir, XmlUtil.NS_SETUP,
							"Home");
					if (h != null)
						home = XmlUtil.getElementValue(h);
				}
    	    }
    	} catch (Exception e) {
    	    // A failing call to the configuration service aborts initialization instead of falling
    	    // back to the other sources.
    	    throw new ServiceFaultException(e.getMessage(), e);
    	}
    	if (home == null) {
    		home = env.getParameter(PROPERTY_MIMB_DIR);
    	}
    	if (home == null) {
            String catalinaHome = System.getProperty("catalina.home");
            if (catalinaHome != null) {
            	// Used only when that path exists; for example, a catalina.home of /a/tomcat
            	// yields a home of /a/tomcat/.. as given, not normalized.
            	File homeFile = new File(catalinaHome + File.separator + "..");
            	if(homeFile.exists()){
            		home = homeFile.getAbsolutePath();
            	}
            }
    	}
    	if (home == null) {
            String catalinaBase = System.getProperty("catalina.base");
            if (catalinaBase != null) {
            	File homeFile = new File(catalinaBase + File.separator + "..");
            	if(homeFile.exists()){
            		home = homeFile.getAbsolutePath();
            	}
            }
    	}
    	
    	if(home == null){
    		MBSP.MIMB_PATH_ISNT_DEFINED.log();
    	}else{
    		MBSP.MIMB_PATH.log(home);
    	}
    	
    	// setHomeDirectory is skipped when no source gave a home, and only the log message above
    	// records that.
    	if(home != null)
    	   MIRModelBridgeInterface.setHomeDirectory(home);
    	
   		
   		try {
    		// Integer.parseInt also throws NumberFormatException for a null argument, so a missing
    		// or non-numeric value reaches the catch below and no pool is created.
    		int threads = Integer.parseInt(env.getParameter("miti.mimb.threads"));
    		int monitoring = Integer.parseInt(env.getParameter("miti.mimb.monitor"));
   			// Argument order matters: miti.mimb.monitor becomes how many threads the pool keeps
   			// for monitoring, miti.mimb.threads how many may run at once, and 60000 ms the wait
   			// for a free slot.
   			threadPool = new MimbThreadPool(getEnvironment().getServiceConsumer(), monitoring, threads, 60000);
    		MBSP.THREAD_POOL_SIZE.log(threads);
    		MBSP.MONITORING_POOL_SIZE.log(monitoring);
   		} catch (NumberFormatException e) {
    		MBSP.WRONG_POOL_PARAMS.log(MIRLogger.getLogger(), e, e.getMessage());
   		}
    }
    
    public void executeServiceCall(Element body, Element result,String oemPartnerToken) throws ServiceFaultException {

        // Status and stop requests are handed the whole body, while the start and run paths get
        // only this first element.
        Element serviceCallElement = XmlUtil.getFirstElement(body);
        String serviceCall = serviceCallElement.getLocalName();

        try {
            if (START_MIMB_REQUEST.equals(serviceCall)) {
                startMimb(serviceCallElement, serviceCall, SERVICE_NAME_RUN_MIMB,  result,oemPartnerToken);
            } else if (START_MIMB_EXTENDED_REQUEST.equals(serviceCall)) {
                startMimb(serviceCallElement, serviceCall, SERVICE_NAME_RUN_MIMB_EXTENDED,  result,oemPartnerToken);
            } else if (GET_MIMB_EXEC_STATUS_REQUEST.equals(serviceCall)) {
                getMimbExecutionStatus(body, result,oemPartnerToken);
            } else if (STOP_MIMB_EXEC_REQUEST.equals(serviceCall)) {
                stopMimbExecution(body, result,oemPartnerToken);
            } else {
                // Any name not matched above, including the plain run request names, is executed
                // synchronously.
                runMimb(serviceCallElement, result,oemPartnerToken);
            }
        } catch (ServiceFaultException e) {
            // Service faults pass through unchanged, and every other exception is wrapped with the
            // internal service error message and kept as the cause.
            throw e;
        } catch (Exception e) {
            throw new ServiceFaultException(SFCM.INTERNAL_SERVICE_ERROR.getMessage(e.getMessage()), e);
        }
    }
    
    /**
     * Executes the bridge on the caller's thread with no log stream and lets MimbXmlParserHandler
     * build the parsed output under resultElement.
     */
    private void runMimb(Element body, Element resultElement,String oemPartnerToken) throws ServiceFaultException {

        StringBuffer mimbInputBuffer = new StringBuffer();
        
        // The bridge receives a complete document: a UTF-8 XML declaration followed by the printed
        // request element.
        mimbInputBuffer.append("<?xml version='1.0' encoding='UTF-8'?>\n");
        XmlUtil.printXml(body, mimbInputBuffer, "", false);
        String mimbInput = mimbInputBuffer.toString();

        try {
            String mimbOutput = MimbEngine.execute(mimbInput, body.getAttribute(ATTR_LANGUAGE), null,oemPartnerToken);

            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();

                MimbXmlParserHandler mimbXmlParserHandler = new MimbXmlParserHandler(
                        resultElement);

                SAXParser mimbOutputParser = spf.newSAXParser();

                mimbOutputParser.parse(new ByteArrayInputStream(mimbOutput.getBytes("utf-8")),
                        mimbXmlParserHandler);
            } catch (MimbErrorResponseSaxException saxException) {
            	// A MimbErrorResponse element ends parsing; the raw bridge output travels in
            	// MimbErrorResponseException, which the outer catch then wraps in a
            	// ServiceFaultException.
            	throw new MimbErrorResponseException(mimbOutput);
            }
        } catch (Exception e) {
            throw new ServiceFaultException(e.getMessage(), e);
        }
       
    }

    /**
     * Starts an asynchronous run by creating a log file, opening it and handing request and stream
     * to the pool. It answers with the process id and log file handle, which the client needs for
     * status and stop requests.
     */
    private void startMimb(Element body,String oldService,String newService, Element resultElement,String oemPartnerToken) 
    		throws ServiceFaultException, ParserConfigurationException, MalformedURLException, IOException, TransformerException, SAXException
    {
        // creating log
        String url = Uddi.getServiceProviderUrl("log");
        // The log service is asked for a new file with prefix mimb and must answer with both a
        // fileHandle and a filePath.
        Document logRequest =  XmlUtil.generateSoapMessageWithBody(
    		XmlUtil.NS_LOG, "CreateLogFileRequest",
            new String[] { "prefix", "mimb" });
        Document logResponse = this.getEnvironment().getServiceConsumer().callService(url, logRequest,oemPartnerToken);
        Element logResponseBody = XmlUtil.getSoapBody(logResponse);
        String fileHandle = XmlUtil.getSoapBodyMessageAttributeValue(logResponseBody, "fileHandle");
        String file = XmlUtil.getSoapBodyMessageAttributeValue(logResponseBody, "filePath");

        if ((file == null) || (fileHandle == null))
        	throw new ServiceFaultException(MBSP.WRONG_LOG_RESPONSE.getMessage());

        PrintStream stream = null;

        try {
        	// Buffered UTF-8 stream without autoflush; once a thread has started, that thread
        	// closes it when it ends or is stopped.
        	stream = new PrintStream(new BufferedOutputStream(new FileOutputStream(file)), false, "utf-8");
        } catch (IOException e) {
        	throw new ServiceFaultException(MBSP.CANT_CREATE_LOG_FILE.getMessage(e.getMessage()), e);
        }

        Element callElement = XmlUtil.getFirstElement(body);
        // Closed here because no thread will own the stream on this path.
        if (callElement == null) {
            stream.close();
            throw new ServiceFaultException(MBSP.CANT_FIND_MIMB_REQUEST_ELEMENT.getMessage());
        }
        String lang = callElement.getAttribute(ATTR_LANGUAGE);

        StringBuffer mimbInputBuffer = new StringBuffer();
        
        mimbInputBuffer.append("<?xml version='1.0' encoding='UTF-8'?>\n");
        XmlUtil.printXml(callElement, mimbInputBuffer, "", false);
        String mimbInput = mimbInputBuffer.toString();
        
        // The bridge gets the request under its own service name.
        mimbInput = mimbInput.replaceFirst("<"+oldService, "<"+newService);
        // Only the first opening and closing tags are renamed; e.g. with StartMimbExtendedRequest
        // and RunMimbExtendedRequest, <StartMimbExtendedRequest becomes <RunMimbExtendedRequest,
        // and text without that tag stays as it is.
        mimbInput = mimbInput.replaceFirst("</"+oldService, "</"+newService);
 
        // launching Mimb thread  
        String mimbProcessId = null;
        try {
	        // Can block up to the pool's wait timeout while all running slots are taken, and
	        // throws a ServiceFaultException if none frees up.
	        mimbProcessId = threadPool.startNewThread(mimbInput, lang, stream, fileHandle,oemPartnerToken);
		} catch (InterruptedException e) {
			// An interrupted wait for a slot is reported as a start timeout.
			throw new ServiceFaultException(MBSP.MIMB_START_TIMED_OUT.getMessage());
		} finally {
			// No run took the log stream.
			if (mimbProcessId == null)
				stream.close();
		}
		// Checks that the pool still holds an entry under the returned id before answering.
		MimbExecutionThread mth = threadPool.getThread(mimbProcessId);
        if (mth == null) {
            throw new IllegalStateException(MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
        }
        
        // formatting the response
        XmlUtil.addChildElement(resultElement, XmlUtil.NS_MIMB, START_MIMB_RESPONSE,
                new String[] {
                		ATTR_MIMB_PROCESS_ID, mimbProcessId,
        				ATTR_LOG_FILE_HANDLE, fileHandle,
                } );
    }

    
    /**
     * Answers a status poll by optionally waiting for completion, then returning isRunning,
     * isSuccessful and the log lines written since the previous poll.
     */
    private void getMimbExecutionStatus(Element body, Element result,String oemPartnerToken) 
    		throws ServiceFaultException, ParserConfigurationException, MalformedURLException, IOException, TransformerException, SAXException {
        // fetching information from the request    
        String mimbProcessId = XmlUtil.getSoapBodyMessageAttributeValue(body, ATTR_MIMB_PROCESS_ID);
        String maxLogLines = XmlUtil.getSoapBodyMessageAttributeValue(body, ATTR_MAX_LOG_LINES);
        int maxWaitTime = XmlUtil.getInt(
                XmlUtil.getSoapBodyMessageAttributeValue(body, ATTR_WAIT_FOR_SECONDS_IF_RUNNING));

        // finding the thread
        MimbExecutionThread mimbThread = threadPool.getThread(mimbProcessId);

        if (mimbThread == null) {
            throw new ServiceFaultException(MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
        }
  
        // waiting for process to complete
        for (int i = 0; (i < maxWaitTime) && (!mimbThread.isCompleted()); i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting, so the answer reflects the
                // current state.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Read after the wait, so a run that finished during it reports isRunning=false.
        String running = Boolean.toString(!mimbThread.isCompleted());
        
        // retrieving the log
        int startLinePosition = mimbThread.getCountLogLinesRetrieved();
        // Lines are requested from the count already delivered, so each poll returns only new
        // lines, capped by maxLogLines.
        String url = Uddi.getServiceProviderUrl("log");
        Document logRequest =  XmlUtil.generateSoapMessageWithBody(
        		XmlUtil.NS_LOG, "GetLogLinesRequest",
                new String[] { "fileHandle", mimbThread.getLogFileHandle(), "startLine", Integer.toString(startLinePosition), "maxLines", maxLogLines });
        Document logResponse = this.getEnvironment().getServiceConsumer().callService(url, logRequest,oemPartnerToken);

        Element resultElement = XmlUtil.addChildElement(result, XmlUtil.NS_MIMB, GET_MIMB_EXEC_STATUS_RESPONSE,
                new String[] { 
                	ATTR_IS_RUNNING, running,
                	ATTR_IS_SUCCESSFUL, Boolean.toString(mimbThread.isSuccessful())
                });
        
        // adding the log to the result
        Element savedLog = XmlUtil.addChildElement(resultElement, XmlUtil.NS_MIMB, ELM_LOG, null);
        // The first message element of the log service's answer is copied whole under the Log
        // element.
        Element fileElement = XmlUtil.getFirstMessageElement(logResponse);
        // The counter then advances by the number of common-namespace Message elements copied;
        // e.g. from 10 to 15 when five lines arrive, which becomes the next poll's start line.
        XmlUtil.copyElementToElement(fileElement, savedLog, null);
        
        //updating the log state
        mimbThread.setCountLogLinesRetrieved(startLinePosition + savedLog.
        		getElementsByTagNameNS(XmlUtil.NS_COMMON.getUri(), "Message").
        		getLength());
    }
    
    
    /**
     * Interrupts the run and answers STOPPING. If the run has already ended, the thread throws
     * IllegalStateException, which executeServiceCall wraps as an internal service fault.
     */
    private void stopMimbExecution(Element body, Element result,String oemPartnerToken) throws ServiceFaultException {
        // fetching the information from request
        String mimbProcessId = XmlUtil.getSoapBodyMessageAttributeValue(body, ATTR_MIMB_PROCESS_ID);

        //  finding the thread and stopping it
        MimbExecutionThread mimbThread = threadPool.getThread(mimbProcessId);

        if (mimbThread == null) {
            throw new ServiceFaultException(MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
        }

        mimbThread.stopMimbExecution();

        // writing the result
        XmlUtil.addChildElement(result, XmlUtil.NS_MIMB, STOP_MIMB_EXEC_RESPONSE, 
                new String[] { 
                	ATTR_STATUS, MimbServiceProvider.MIMB_STATUS_STOPPING
                });
    }
    
    
    
	protected ServiceProvider getServiceProvider() {
		return this;
	}

	public String getName() {
		return SERVICE_PROVIDER_NAME;
	}
	
	
}
