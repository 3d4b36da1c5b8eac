/*
 * Checks that MBSP messages render as the bracketed prefixed code, a space and the default text,
 * with each argument filled in at its position.
 */
package MITI.messages.MimbServiceProvider;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MBSPTest {

    @Test
    public void messagesCarryThePrefixedCodeAndTheirValuesInOrder() {
        assertEquals("[MBSP_MAX_THREAD_OVERFLOW] Count of parallel MIMB threads (12) exceeded the limit of 10.",
                MBSP.MAX_THREAD_OVERFLOW.getMessage(12, 10));
        assertEquals("[MBSP_CANT_REMOVE_LOG_FILE] Cannot remove log file 'mimb7'. Error message: gone",
                MBSP.CANT_REMOVE_LOG_FILE.getMessage("mimb7", "gone"));
    }
}
