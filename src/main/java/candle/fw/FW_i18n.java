package candle.fw;

import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.UnsupportedEncodingException;

/**
 * This class includes a set of methods to convert data for i18n handling:
 * 
 *    1. String to byte[] conversions.
 *    2. byte[] to String conversions.
 *    3. String to ASCII String conversions.
 *    4. ASCII String to local String conversions.
 */
public class FW_i18n {
    private static final String copyright = 
        "\nLicensed Materials - Property of IBM\n" + 
        "5724-C04\n" + 
        "Copyright IBM Corp. 2005 All Rights Reserved\n" + 
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" + 
        "IBM Corp.\n" ; 

	static Unit unit = null; static {
		unit = new Unit("FW_i18n", "candle.fw", "1.2");
	} // end of static Unit
	
	/**
	 * Used whenever the "cnp.encoding.codeset" property is missing or empty.
	 */
	static String DEFAULT_ENCODING = "UTF8";

    /**
     * Convert a String to bytes using the platform default encoding.
     * 
     * @param   s The source string that is to be converted.
     * 
     * @return The new equivalent byte[]
     */
    public static byte [] s2Bytes(String s) {
        return s.getBytes();
    }

    public static byte [] s2Bytes(String s, String cPageId) {
		Function s2Bytes = unit.entry(entryOf.NoTrace, "s2Bytes(String, String)");
        byte[] res = null;
        // An empty string gives null rather than an empty array; so does an unsupported code page,
        // after the error trace.
        if(s.length() != 0) {
            try {
                res = s.getBytes(cPageId);
            }
            catch (UnsupportedEncodingException e) {
                if (s2Bytes.isTracing(classOf.Error))
                    s2Bytes.print("EXCEPTION: s2Btes Err: " + s);
            }
        }
        return (byte[]) s2Bytes.exitFunction(res);
    }
    
    /**
     * Convert byte[] version of a String to the familiar Java native String
     * 
     * @param   b The source byte array in the platform default encoding.
     * 
     * @return The new Java native string.
     */
    public static String bytes2S(byte [] b) {
        return new String(b);
    }

    /**
     * Convert byte[] version of a String to the familiar Java native String
     * with an option to pass the encoding to use
     * 
     * @param   b The source byte array in the given code page.
     * @param   cPageId  Code page identifier.
     * 
     * @return The new Java native string.
     */
    public static String bytes2S(byte [] b, String cPageId) {
		Function bytes2S = unit.entry(entryOf.NoTrace, "bytes2S(byte[], String)");    	
        // On an empty array or an unsupported code page the bytes are decoded with the platform
        // default instead.
        if (b.length != 0) {
            try {
                return new String(b, cPageId);
            }
            catch (UnsupportedEncodingException e) {
                if (bytes2S.isTracing(classOf.Error))
                    bytes2S.print("EXCEPTION: bytes2S Err: " + b.toString());
            }
        }
        return (String) bytes2S.exitFunction(new String(b));
    }
    
    /**
     * Convert an ASCII format String that represents an String containing 
     * double byte characters into a String that can be manipulated by 
     * native Java functionality.  
     * 
     * @param   s The source string that is to be converted.
     * 
     * @return The new equivalent java.lang.string
     */
    public static String ascii2S(String s) {
		Function ascii2S = unit.entry(entryOf.NoTrace, "ascii2S(String)");    	
        if ((s != null) && (s.length() > 0)) {
            try {
                // Each char is taken as one Latin-1 byte, then the bytes are decoded with the
                // platform default; e.g. "Ã©" becomes bytes C3 A9, which is "é" when the default
                // is UTF-8.
                return new String(s.getBytes("8859_1"));
            }
            catch (UnsupportedEncodingException e) {
                if (ascii2S.isTracing(classOf.Error))
                    ascii2S.print("EXCEPTION: ascii2S Err: " + s);
            }
        }

        return (String) ascii2S.exitFunction(s);
    }
    

    /**
     * Converts the String passed in to an ASCII (8859_1) format String,
     * using the codeset returned by getEncodeCPId().  A null or empty
     * String, or one that cannot be converted, is returned unchanged.
     * 
     * @param   s The source string that is to be converted.
     * 
     * @return The converted String.
     */
    public static String s2Ascii(String s) {
		Function s2Ascii = unit.entry(entryOf.NoTrace, "s2Ascii(String)");    	
        
        // Null, empty, or unconvertible input comes back unchanged.
        if ((s != null) && (s.length() > 0)) {
            try {
                String encoding = getEncodeCPId();     
                
                // Reverse of ascii2S: encode with the configured codeset, then map each byte to
                // one char, so the result holds only chars below 0x100.
                if (encoding != null && encoding.length() > 0) 
                    return new String(s.getBytes(encoding),"8859_1");
            }
            catch (UnsupportedEncodingException e) {
                if (s2Ascii.isTracing(classOf.Error))
                    s2Ascii.print("EXCEPTION: s2Ascii Err: " + s);
            }
        }

        return (String) s2Ascii.exitFunction(s);
    }

    // true only if no character of s is in the 7-bit ASCII range
    public static boolean detectChar(String s) {
        for (int i = 0; i < s.length(); i++) {
            // The mask is zero only for chars below 0x80; an empty string therefore returns true.
            if ((s.charAt(i) & 0xFF80) == 0)
                return false;
        }
    
        return true;
    }
 
    static void printCharCode(String s) {
        for (int i = 0; i < s.length(); i++) {    
            char c = s.charAt(i);
            System.out.println(s.charAt(i) + " : [" + Integer.toHexString(c) + "]");
        }
    }

    /**
     * Get the codeset which decode String to the orginal character
     * by the value of the "cnp.encoding.codeset" property.
     */
    public static String getDecodeCPId() {
		Function getDecodeCPId = unit.entry(entryOf.NoTrace, "getDecodeCPId()");    	    
        String enCodeId = DEFAULT_ENCODING;
        // The same property feeds getEncodeCPId; here it is used unchanged for decoding.
        String id = CNPGlobalAppContext.getProperty("cnp.encoding.codeset");
        if (id != null && id.length() > 0) {
            enCodeId = id;
        }

        return (String) getDecodeCPId.exitFunction(enCodeId);
    }

    /**
     * Get the codeset which encode String by the value of the
     * "cnp.encoding.codeset" property.  It is differ from the codeset in
     * getDecodeCPId: JISAutoDetect is mapped to SJIS for encoding.
     */
    public static String getEncodeCPId() {
		Function getEncodeCPId = unit.entry(entryOf.NoTrace, "getEncodeCPId()");    	        
        String enCodeId = DEFAULT_ENCODING;
        String id = CNPGlobalAppContext.getProperty("cnp.encoding.codeset");
        if (id != null && id.length() > 0) {
            // JISAutoDetect can only decode in Java, so SJIS is used to encode.
            if (id.equals("JISAutoDetect")) {
                enCodeId = "SJIS";
            }
            else {
                enCodeId = id;
            }
        }

        return (String) getEncodeCPId.exitFunction(enCodeId);
    }
}
