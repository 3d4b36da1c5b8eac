/*
 * Runs one bridge request on its own thread and records its outcome for later polling. run()
 * passes the request to MimbEngine and treats a null result, a thrown exception, unparseable XML
 * or a MimbErrorResponse root element as failure, then closes the log stream on every exit. Either
 * run() or stopMimbExecution() reports the end to the owning pool through complete(), which frees
 * a running slot and stamps endTime once. The pool and the service provider read isCompleted() and
 * the timestamps while the thread may still be running.
 */
package MITI.providers.mimb;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MimbExecutionThread extends Thread {
    
    /**
     * Both times hold Long.MIN_VALUE until set, and an endTime above that sentinel is what marks
     * the run as completed.
     */
    private long startTime;
    private long endTime;
    private String xmlString;
    private String language;
    private PrintStream log;
    private String logFileHandle;
    /**
     * Number of log lines that status requests have already returned; the service provider uses it
     * as the next start line and then advances it.
     */
    private int countLogLinesRetrieved;
    /**
     * Starts true and is only ever set to false, so a run that is still in progress reads as
     * successful.
     */
    private boolean isSuccessful;
    private MimbThreadPool owner;
	private String oemPartnerToken = null;
    
    public MimbExecutionThread(MimbThreadPool owner, String xmlString, String language, PrintStream log, String logFileHandle,String oemPartnerToken) {
        
        this.owner = owner;
        this.xmlString = xmlString;
        this.language = language;
        this.log = log;
        this.logFileHandle = logFileHandle;
        this.oemPartnerToken = oemPartnerToken;
        startTime = Long.MIN_VALUE;
        endTime = Long.MIN_VALUE;
        countLogLinesRetrieved = 0;
        isSuccessful = true;
    }
    
    public void run() {
    
        // Set only when the thread starts, so getStartTime() returns Long.MIN_VALUE before then.
        startTime = System.currentTimeMillis();
        try {
            String resultXml = null;
            
            try {
                resultXml = MimbEngine.execute(xmlString, language, log,oemPartnerToken);
            } catch (IOException e) {
                isSuccessful = false;
            } catch (RuntimeException e) {
                e.printStackTrace();
                isSuccessful = false;
            }
            
            // A null result, an IOException or a runtime exception all count as failure.
            if (resultXml == null) {
                isSuccessful = false;
            } else {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(new ByteArrayInputStream(resultXml.getBytes("utf-8")));
                    Element root = doc.getDocumentElement();

                    // A well-formed result whose root is MimbErrorResponse still counts as a
                    // failure, even though the bridge returned normally.
                    if (root.getNodeName().equals("MimbErrorResponse")) {
                        isSuccessful = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isSuccessful = false;
                }
            }
            complete();
        } finally {
            log.close();
        }
    }
    
    public void stopMimbExecution() {
        
        if (!isAlive()) {
            throw new IllegalStateException("MIMB thread is not running.");
        }
        // interrupt() only requests a stop, and the bridge call may keep running. The slot is
        // released here, so the later complete() from run() does nothing because endTime is
        // already set.
        interrupt();
        log.close();
        isSuccessful = false;
        complete();
    }

    /** Releases the pool slot once per run, whether stopMimbExecution or run() ends it first. */
    private synchronized void complete() {
        if (!isCompleted()) {
            owner.threadExecutionHasCompleted();
            endTime = System.currentTimeMillis();
        }
    }
    

    public boolean isCompleted() {

        return (endTime > Long.MIN_VALUE);
    }
       
    public long getEndTime() {
        
        return endTime;
    }

    public long getStartTime() {
        
        return startTime;
    }

    public PrintStream getLog() {
        
        return log;
    }

    public String getLogFileHandle() {
        
        return logFileHandle;
    }
    
    public int getCountLogLinesRetrieved() {
        
        return countLogLinesRetrieved;
    }

    public void setCountLogLinesRetrieved(int countLogLinesRetrieved) {
     
        this.countLogLinesRetrieved = countLogLinesRetrieved;
    }
    
    public boolean isSuccessful() {
        
        return isSuccessful;
    }
}
