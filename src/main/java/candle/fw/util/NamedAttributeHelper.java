/*
 * Reads and writes six fixed attributes of a PBased model, each keyed by a numeric string, and
 * turns stored resource IDs into display text. Each get method calls getNamedAttribute, which
 * fetches the property, optionally using the override form of getProperty, and passes it through
 * resolveText. resolveText looks up ID-shaped strings in BundleManager. Each put method calls
 * putNamedAttribute, which stores the new value but puts back the stored ID when the new text
 * equals what that ID resolves to. Every entry point is wrapped in trace entry and exit calls on
 * the shared unit.
 */
package candle.fw.util;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Latin1DocumentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides the ability to get a named attribute from a
 * PBased, resolve resource IDs in the attribute, and
 * return a String value suitable for displaying on a monitor
 * application's display panel(s)/screen(s).
 */
public class NamedAttributeHelper
{
    private static final String IBMCopyright = "\nLicensed Materials - Property of Acme\n5724-C04\nCopyright Acme Corp. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n";
	static final Unit unit = new Unit ("NamedAttributeHelper", "candle.fw.util", "1.2");

	/**
	 * Keys of the six attributes served by the get and put pairs below; they also seed
	 * naExceptions.
	 */
	private static final String [] naList =
    {
		"-1023", // AttrDescription
		"-4210", // AttrFooter
		"-4205", // AttrHeader
		"-1022", // AttrName
		"-4224", // AttrXaxis
		"-4234", // AttrYaxis
    };

    /**
     * Maps each key to itself and serves only as a set for isException.
     */
    private static final Map naExceptions = new HashMap ();
    static {
        for (int i=0; i < naList.length; i++)
            naExceptions.put (naList[i], naList[i]);
	}

    private static final char ID_SEP = ':';
    private static final String ID_PREFIX = "Kxx:";
    private static final int ID_PREFIX_LENGTH = ID_PREFIX.length();
    /**
     * With a four-character prefix this is index 3, so containsID tests for ':' at position 3;
     * only the prefix length matters, not its other characters.
     */
    private static final int ID_SEP_POS = ID_PREFIX_LENGTH-1;

	public static final boolean isException (String key)
	{
        return (naExceptions.containsKey (key));
	}

    public static final String getDESCRIPTION (PBased pb)
    {
        return getNamedAttribute (pb, "-1023", false, "getDESCRIPTION(PBased)");
    }

    /**
     * The default replaces only a null value; an empty string is returned as it is.
     */
    public static final String getDESCRIPTION (PBased pb, String dflt)
    {
         String nameVal = getDESCRIPTION (pb);
         if (nameVal == null)
             return dflt;
         return nameVal;
    }

    public static final String getFOOTER_TEXT (PBased pb)
    {
        return getNamedAttribute (pb, "-4210", false, "getFOOTER_TEXT(PBased)");
    }

    /**
     * Passes true to the two-argument getProperty, unlike getFOOTER_TEXT.
     */
    public static final String getFOOTER_TEXTorOverride (PBased pb)
    {
        return getNamedAttribute (pb, "-4210", true, "getFOOTER_TEXTorOverride(PBased)");
	}

    public static final String getFOOTER_TEXT (PBased pb, String dflt)
    {
         String nameVal = getFOOTER_TEXT (pb);
         if (nameVal == null)
             return dflt;
         return nameVal;
    }

	public static final String getHEADER_TEXT (PBased pb)
	{
	    return getNamedAttribute (pb, "-4205", false, "getHEADER_TEXT(PBased)");
	}

	public static final String getHEADER_TEXTorOverride (PBased pb)
	{
		return getNamedAttribute(pb, "-4205", true, "getHEADER_TEXTorOverride(PBased)");
	}

	public static final String getNAME(PBased pb)
	{
        return getNamedAttribute(pb, "-1022", false, "getNAME(PBased)");
	}

    public static final String getNAME(PBased pb, String dflt)
    {
         String nameVal = getNAME(pb);
         if (nameVal == null)
             return dflt;
         return nameVal;
    }

	public static final String getNAMEorOverride(PBased pb)
	{
        return getNamedAttribute(pb, "-1022", true, "getNAMEorOverride(PBased)");
	}

    public static final String getXAXIS_TITLE_TEXT (PBased pb)
    {
        return getNamedAttribute(pb, "-4224", false, "getXAXIS_TITLE_TEXT(PBased)");
    }

    public static final String getXAXIS_TITLE_TEXTorOverride (PBased pb)
    {
        return getNamedAttribute(pb, "-4224", true, "getXAXIS_TITLE_TEXTorOverride(PBased)");
	}

    public static final String getYAXIS_TITLE_TEXT (PBased pb)
    {
        return getNamedAttribute(pb, "-4234", false, "getYAXIS_TITLE_TEXT(PBased)");
    }

    public static final String getYAXIS_TITLE_TEXTorOverride (PBased pb)
    {
        return getNamedAttribute(pb, "-4234", true, "getYAXIS_TITLE_TEXTorOverride(PBased)");
	}

    private static final String getNamedAttribute (PBased pb, String attributeNumber, boolean allowOverride, String methodName)
    {
        Function fe = unit.entry(entryOf.Public, methodName);

        // The property is cast to String, so a stored value of another type throws
        // ClassCastException, and a null pb throws NullPointerException.
        String valueWithIDpossible = (allowOverride?
                                      (String) pb.getProperty(attributeNumber, true):
                                      (String) pb.getProperty(attributeNumber));

        return (String)fe.exitFunction(resolveText (valueWithIDpossible));
    }

    public static final String resolveText(String strvalue) {
        Function fe = unit.entry(entryOf.Public, "resolveText(String)");

        // containsNonLatin1Chars gives an index, and -1 means none was found, so any character
        // beyond Latin-1 marks the text as already translated and no lookup is made.
        if (strvalue != null && Latin1DocumentFilter.containsNonLatin1Chars(strvalue) > -1) {
            // strvalue contains characters beyond Latin-1 so
            // it is already resolved.
            if (fe.isTracing(classOf.Detail))
                fe.print("Text <" + strvalue + "> is already resolved.");
        }
        else if (containsID(strvalue)) {
            // If the lookup yields null or an empty string, the ID itself is returned unchanged.
            String resolvedStrvalue = BundleManager.getString(strvalue);
            if (resolvedStrvalue != null && resolvedStrvalue.length() > 0)
                strvalue = resolvedStrvalue;
        }
        return (String) fe.exitFunction(strvalue);
    }

	   // Returns true if the string contains an ID
	   public static final boolean containsID(String s) {
	      // Example: "ABC:12" has length 6, which is more than 4, and ':' at index 3, so it counts
	      // as an ID; "AB:12" does not.
	      return s != null && s.length() > ID_PREFIX_LENGTH && s.charAt(ID_SEP_POS) == ID_SEP;
	   }
	   
    //////////////////////////////////////////////////////////////////////////
    /// The putXXX methods put the attribute setting into the PBasedModel
    /// instance. The caller should save that PBasedModel if necessary.

	
    public static final void putDESCRIPTION (MutablePBased pb, String value)
    {
        putNamedAttribute (pb, "-1023", value, "putDESCRIPTION(PBasedModel,String)");
    }

    public static final void putFOOTER_TEXT (MutablePBased pb, String value)
    {
        putNamedAttribute (pb, "-4210", value, "putFOOTER_TEXT(PBasedModel,String)");
    }

    public static final void putHEADER_TEXT (MutablePBased pb, String value)
    {
        putNamedAttribute (pb, "-4205", value, "putHEADER_TEXT(PBasedModel,String)");
    }

    public static final void putNAME (MutablePBased pb, String value)
    {
        putNamedAttribute (pb, "-1022", value, "putNAME(PBasedModel,String)");
    }

    public static final void putXAXIS_TITLE_TEXT (MutablePBased pb, String value)
    {
        putNamedAttribute (pb, "-4224", value, "putXAXIS_TITLE_TEXT(PBasedModel,String)");
    }

    public static final void putYAXIS_TITLE_TEXT (MutablePBased pb, String value)
    {
        putNamedAttribute (pb, "-4234", value, "putYAXIS_TITLE_TEXT(PBasedModel,String)");
    }

    private static final void putNamedAttribute (MutablePBased pb, String attributeNumber, String value, String methodName)
    {
        Function fe = unit.entry(entryOf.Public, methodName);

        String oldValue = (String) pb.getProperty(attributeNumber);

        // If the old value is an ID and the new text equals its resolved string, the ID is stored
        // instead so the attribute keeps following the resource bundle. This test calls
        // value.equals, so a null value throws here when the old value is an ID.
        if (containsID(oldValue) && value.equals(BundleManager.getString(oldValue)))
            value = oldValue;   // Preserve the ID if value did come from the ID.
            
        pb.putProperty(attributeNumber, value);

        fe.exitFunction(value);
    }
}
