/*
 * Starts bridge runs as daemon threads, limits how many run at once and keeps a bounded record of
 * finished ones for status queries. startNewThread() waits on the threads map for a free running
 * slot, registers the new thread under an increasing numeric id and starts it. Each thread calls
 * threadExecutionHasCompleted() once when it ends, which frees the slot and wakes one waiter.
 * Adding a thread may evict the oldest completed threads and ask the log service to delete their
 * log files.
 */
package MITI.providers.mimb;

import MITI.messages.MimbServiceProvider.MBSP;
import MITI.sf.common.ServiceConsumer;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.Uddi;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.PrintStream;
import java.util.HashMap;

import org.w3c.dom.Document;

public class MimbThreadPool {
    
    /**
     * Maps the string process id to its MimbExecutionThread, and also serves as the lock and
     * wait/notify monitor for runningThreadsCount.
     */
    private HashMap threads;
    private ServiceConsumer serviceConsumer;
    /**
     * Upper bound on entries kept in the map, completed ones included; maxRuningThreads bounds
     * only the threads that have not completed.
     */
    private int maxThreads;
    private int maxRuningThreads;
    private int runningThreadsCount;
    private long waitTimeout;
    private long lastThreadId;
    
    public MimbThreadPool(ServiceConsumer serviceConsumer, int maxThreads, int maxRuningThreads, long waitTimeout) {
        this.serviceConsumer = serviceConsumer;
        this.threads = new HashMap(maxThreads);
        this.maxThreads = maxThreads;
        this.maxRuningThreads = maxRuningThreads;
        this.waitTimeout = waitTimeout;
        this.runningThreadsCount = 0;
        this.lastThreadId = 0;
    }
    
    public synchronized String startNewThread(String xmlString, String language, PrintStream log, String logFileHandle, String oemPartnerToken)
    	throws InterruptedException, ServiceFaultException 
    {
        
        synchronized (threads) {
        	if (runningThreadsCount >= maxRuningThreads){
        		// Waits once, for at most waitTimeout milliseconds (60000 as set by the service
        		// provider); a notify from a finishing thread can end the wait early.
        		threads.wait(waitTimeout);
        	}
        }
        
        // still no free slot after waiting
        if (runningThreadsCount >= maxRuningThreads) {
        	throw new ServiceFaultException(MBSP.MAX_THREAD_OVERFLOW.
        			getMessage(runningThreadsCount, maxRuningThreads));
        }
        
        // creating a new thread and starting it
        String newKey = Long.toString(++lastThreadId);
        MimbExecutionThread newThread = new MimbExecutionThread(this, xmlString, language, log, logFileHandle, oemPartnerToken);
        synchronized (threads) {
            threads.put(newKey, newThread);
            runningThreadsCount++;
            checkMonitoringSize();
        }
        newThread.setName("MIMB_" + newKey);
        // Daemon threads do not keep the JVM alive if it shuts down during a run.
        newThread.setDaemon(true);
        newThread.start();
        
        // returning the handler
        return newKey;
    }
    
    void threadExecutionHasCompleted() {

        synchronized (threads) {
            runningThreadsCount--;
            threads.notify();
        }
    }
    
    public MimbExecutionThread getThread(String mimbProcessId) {
        
        MimbExecutionThread result;
        
        synchronized (threads) {
            result = (MimbExecutionThread) threads.get(mimbProcessId);
        }
        
        return result;
    }
    
    /** Evicts the oldest completed threads (and their log files) while more than maxThreads are monitored. */
    private void checkMonitoringSize() {

        while (threads.size() > maxThreads) {
            java.util.Iterator threadKeys = threads.keySet().iterator();
            long processToRemoveTime = Long.MAX_VALUE;
            String processToRemoveKey = null;
            // Picks the completed thread with the smallest endTime; e.g. with end times 500 and
            // 300, the entry that ended at 300 goes first.
            while (threadKeys.hasNext()) {
                String key = (String) threadKeys.next();
                MimbExecutionThread thread = (MimbExecutionThread) threads.get(key);

                if (thread.isCompleted()) {
                    long threadCompleteTime = thread.getEndTime();

                    if (threadCompleteTime < processToRemoveTime) {
                        processToRemoveTime = threadCompleteTime;
                        processToRemoveKey = key;
                    }
                }

            }
            // no completed thread can be evicted
            if (processToRemoveKey == null) {
                break;
            }
            MimbExecutionThread processToRemove = (MimbExecutionThread) threads.remove(processToRemoveKey);
            String logFileHandle = processToRemove.getLogFileHandle();
            // removing log file 
	    	try {
	            String url = Uddi.getServiceProviderUrl("log");
	            Document logRequest =  XmlUtil.generateSoapMessageWithBody(XmlUtil.NS_LOG, "DeleteLogFileRequest", new String[] { "fileHandle", logFileHandle });
	            serviceConsumer.callService(url, logRequest, null);
	    	} catch (Exception e) {
	    		MBSP.CANT_REMOVE_LOG_FILE.log(MIRLogger.getLogger(), e, logFileHandle, e.getMessage());
	    	}
        }
    }

}
