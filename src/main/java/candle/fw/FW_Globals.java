package candle.fw;

public interface FW_Globals {
    // constants
    public static final boolean IS_TRACING = true; 

    /**
     * As static final compile-time constants these are inlined into any class that uses them, so
     * such classes must be recompiled after a change.
     */
    public static final String CLIENT_VERSION = "CJ610";
    public static final String CLIENT_BUILD_LEVEL = "6083a";

    // JDK compliance constants
    public static final boolean IS_JDK_1_3_1_SUPPORTED = true;
    public static final boolean IS_JDK_1_4_2_SUPPORTED = false;


    // IBM copyright string.
    public static final String IBMCopyright = 
	    "\n" +
            "Licensed Materials - Property of IBM\n" +
    	    "5724-C04\n" +
	    "Copyright IBM Corp. 2005 All Rights Reserved\n" + 
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" + 
            "IBM Corp.\n";

}
