/*
 * Writes one info line to the logger named "monitor", made of six bracketed fields in which null
 * becomes empty.
 */
package com.selvomex.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Monitor {
    private static final Log log =  LogFactory.getLog("monitor");
    
	public static void log(String lctg, String mctg, String sctg, String msg1, String msg2, String msg3) {
		lctg = (lctg==null)? "":lctg;
		mctg = (mctg==null)? "":mctg;
		sctg = (sctg==null)? "":sctg;
		msg1 = (msg1==null)? "":msg1;
		msg2 = (msg2==null)? "":msg2;
		msg3 = (msg3==null)? "":msg3;
		
		// For example, log("A", null, "C", "m", null, null) writes "[A][][C][m][][]".
		log.info("["+lctg+"]["+mctg+"]["+sctg+"]["+msg1+"]["+msg2+"]["+msg3+"]");
	}
}
