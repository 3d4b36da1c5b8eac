package MITI.providers.mimb;

import MITI.bridges.mimb.MIRModelBridgeInterface;
import MITI.messages.MimbServiceProvider.MBSP;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Entry point for the execution of MIMB requests; logs the request and the
 * response around the bridge call.
 *
 */

public class MimbEngine {

    public static String execute(String xml, String language, PrintStream log, String oemPartnerToken) throws IOException {
        
        // The request XML is logged before the bridge runs, so it is recorded even when the bridge
        // call throws.
        MBSP.MIMB_REQUEST.log(xml);
        String result = MIRModelBridgeInterface.execute(xml, language, log,oemPartnerToken);
        
        MBSP.MIMB_RESPONSE.log(result);
        return result;
        
    }

	

}
