/*
 * Tests MimbThreadPool directly against a host that serves the log service. Each run gets its log
 * file from that service. The pool's single running slot and its dropping of finished runs are
 * checked through thread ids, the overflow fault and log files on disk.
 */
package MITI.providers.mimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import MITI.messages.MimbServiceProvider.MBSP;
import MITI.sf.common.ServiceConsumer;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.Uddi;
import MITI.util.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class MimbThreadPoolTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ServiceConsumer consumer;

    @Before
    public void startHost() throws Exception {
        // Registers the log service that startRun asks for a log file before each run.
        consumer = MimbServiceProviderTest.host(MimbServiceProviderTest.POOL);
    }

    /** Starts a run of the model file with a log file of the log service, and returns the log file's path. */
    private String startRun(MimbThreadPool pool, String modelFile) throws Exception {
        // The log service hands out both a path, where the run's output stream writes, and a
        // handle, which the pool receives with the run.
        Element log = XmlUtil.getFirstMessageElement(consumer.callService(Uddi.getServiceProviderUrl("log"),
                XmlUtil.generateSoapMessageWithBody(XmlUtil.NS_LOG, "CreateLogFileRequest",
                        new String[] { "prefix", "mimb" }), null));
        String path = log.getAttribute("filePath");
        pool.startNewThread("<RunMimbRequest modelFile=\"" + modelFile + "\"/>", "",
                new PrintStream(new FileOutputStream(path)), log.getAttribute("fileHandle"), null);
        return path;
    }

    @Test
    public void aStoppedRunFreesItsSlotOnceAndAFullPoolOverflows() throws Exception {
        // The overflow message expected below names one running thread and a limit of one, so this
        // pool allows one run at a time.
        MimbThreadPool pool = new MimbThreadPool(consumer, 10, 1, 500);
        String pipe = MimbServiceProviderTest.pipe(folder);
        startRun(pool, pipe);
        // Opening the writer blocks until run 1 reads the pipe, so the stop below reaches a run
        // that has begun.
        PrintStream model = new PrintStream(new FileOutputStream(pipe), true);
        pool.getThread("1").stopMimbExecution();
        model.println("line 1");
        model.close();
        pool.getThread("1").join();

        // No writer ever opens this second pipe, so run 2 stays running and holds the only slot.
        // It can start only because stopped run 1 gave its slot back.
        startRun(pool, MimbServiceProviderTest.pipe(folder));
        try {
            // A further run while run 2 still runs must overflow the single slot.
            startRun(pool, MimbServiceProviderTest.model(folder, 1));
            fail("a second run at once must not start with one slot");
        } catch (ServiceFaultException e) {
            assertEquals(MBSP.MAX_THREAD_OVERFLOW.getMessage(1, 1), e.getMessage());
        }
    }

    @Test
    public void aThirdRunEvictsTheOldestFinishedRunAndItsLogFile() throws Exception {
        MimbThreadPool pool = new MimbThreadPool(consumer, 2, 1, 500);
        String model = MimbServiceProviderTest.model(folder, 1);
        String firstLog = startRun(pool, model);
        // Each run is joined before the next one starts, so no two runs overlap.
        pool.getThread("1").join();
        startRun(pool, model);
        pool.getThread("2").join();
        // After two finished runs, both runs are still kept, and so are their log files.
        assertTrue(new File(firstLog).exists());

        // The third start drops run 1, the oldest finished run, and deletes its log file, while
        // run 2 stays.
        startRun(pool, model);
        assertNull(pool.getThread("1"));
        assertFalse(new File(firstLog).exists());
        assertNotNull(pool.getThread("2"));
    }
}
