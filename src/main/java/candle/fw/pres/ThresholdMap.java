package candle.fw.pres;

import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 * A collection of defined thresholds, kept in order of descending severity
 * level.
 * <p>
 * Default thresholds are supplied by this class. A threshold for a severity
 * level that is not defined in the ThresholdMap is created on request as a
 * user defined threshold.
 * 
 * @see candle.kjr.util.Threshold
 */
public class ThresholdMap implements KfwIds {
	private static final String IBMCopyright = "\nLicensed Materials - Property of Example\n"
			+ "5724-C04\n"
			+ "Copyright Example Corp. 2005 All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Example Corp.\n";

	static Unit unit = new Unit("ThresholdMap", "candle.fw.pres", "1.5");
	/**
	 * A shared static list, ordered by descending severity level, with the empty threshold kept
	 * last once the static block has run.
	 */
	static Vector list = new Vector(5, 3);
	private static Bundle imageBundle = KfwImageBundle.getBundle();

	static final Threshold defThreshold;
	static final Threshold emptyThreshold;
	private static Color informational = new Color(48, 224, 224);

	static {
		// Define the DEFAULT Threshold

		defThreshold = new Threshold("Critical", ResString.getString("Critical"),
				Color.red, Color.white, 90, ResImage.getImage("Critical"),
				imageBundle.getImage("KFWd039"));

		// The empty threshold has level 0 and is appended directly, so it stays at the tail past
		// every lookup that stops early on level.
		emptyThreshold = new Threshold(" ", " ", Color.white, 0);

		// Define the default thresholds with appropriate images.
		putThreshold(new Threshold("Critical", ResString.getString("Critical"),
				Color.red, Color.white, 90, ResImage.getImage("Critical"),
				imageBundle.getImage("KFWd039")));
		putThreshold(new Threshold("Warning", ResString.getString("Warning"),
				Color.yellow, 30, ResImage.getImage("Warning"), imageBundle
						.getImage("KFWd040")));
		putThreshold(new Threshold("Informational", ResString
				.getString("Informational"), informational, 25, ResImage
				.getImage("Informational"), imageBundle.getImage("KFWd041")));

		list.addElement(emptyThreshold);
	}

	/**
	 * Default constructor. All public methods of this class are static.
	 */
	public ThresholdMap() {
		unit.entry(entryOf.Public, "ThresholdMap()").exit();
	}

	/**
	 * Inserts the specified threshold into the Map, ordered by descending
	 * severity level. If an equal threshold is present in the map, no action
	 * is taken and null is returned.
	 */
	public static Threshold putThreshold(Threshold aThresh) {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Public, "putThreshold(Threshold)");

		// Finds the first entry with a strictly lower level, so a new threshold goes after
		// existing ones of the same level; an equal entry gives index -1 and nothing is inserted.
		Enumeration elements = thresholdElements();
		Threshold result = null;
		int index = 0;

		while (elements.hasMoreElements()) {
			Threshold eachThreshold = (Threshold) elements.nextElement();

			if (eachThreshold.equals(aThresh)) {
				index = -1;
				break;
			} else if (eachThreshold.severityLevel().intValue() < aThresh
					.severityLevel().intValue()) {
				break;
			}
			index++;
		}

		if (index >= 0) {
			// A level of 50 would be placed at index 1, between Critical (90) and Warning (30).
			list.insertElementAt(aThresh, index);
			result = aThresh;
		}

		return (Threshold) unitFunction.exitFunction(result);
	}

	/**
	 * Returns the Threshold whose Id equals the specified key
	 */
	public static Threshold getThresholdForID(String aKey) {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Public, "getThresholdForID(String)");
		Threshold result = null;
		Enumeration elements = thresholdElements();
		while (elements.hasMoreElements()) {
			Threshold eachThreshold = (Threshold) elements.nextElement();
			if (eachThreshold.id().equals(aKey)) {
				result = eachThreshold;
				break;
			}
		}
		return (Threshold) unitFunction.exitFunction(result);
	}

	/**
	 * Returns the Threshold whose id or name equals the specified key,
	 * ignoring case
	 */
	public static Threshold getThreshold(String aKey) {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Public, "getThreshold(String)");
		Enumeration elements = thresholdElements();
		Threshold result = null;
		while (elements.hasMoreElements()) {
			Threshold eachThreshold = (Threshold) elements.nextElement();
			// Id is checked before name for each entry, so the first entry matching either one
			// wins.
			if (eachThreshold.id().equalsIgnoreCase(aKey)) {
				result = eachThreshold;
				break;
			} else if (eachThreshold.name().equalsIgnoreCase(aKey)) {
				result = eachThreshold;
				break;
			}
		}
		return (Threshold) unitFunction.exitFunction(result);
	}

	/**
	 * Returns the default Threshold
	 */
	public static Threshold getDefaultThreshold() {
		return defThreshold;
	}

	/**
	 * Returns an empty Threshold
	 */
	public static Threshold getNullThreshold() {
		return emptyThreshold;
	}

	/**
	 * Returns an enumeration of the thresholds contained in this ThresholdMap.
	 */
	public static Enumeration thresholdElements() {
		return list.elements();
	}

	/**
	 * Returns an enumeration of the names of the thresholds whose severity
	 * level is at least the specified level.
	 */
	public static Enumeration thresholdKeys(int lowLevel) {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Public, "thresholdKeys(int)");
		Enumeration elements = thresholdElements();
		Vector keys = new Vector(5, 3);
		while (elements.hasMoreElements()) {
			Threshold eachThreshold = (Threshold) elements.nextElement();
			// The early break relies on the descending order; e.g. lowLevel 30 returns Critical
			// and Warning names only.
			if (eachThreshold.severityLevel().intValue() < lowLevel)
				break;
			keys.addElement(eachThreshold.name());
		}
		return (Enumeration) unitFunction.exitFunction(keys.elements());
	}

	/**
	 * Test if the map contains a threshold
	 */
	public static boolean contains(Threshold aThresh) {
		return list.contains(aThresh);
	}

	/**
	 * Test if the map is empty
	 */
	public static boolean isEmpty() {
		return list.isEmpty();
	}

	/**
	 * Returns the number of elements in this ThresholdMap.
	 */
	public static int size() {
		return list.size();
	}

	/**
	 * Returns the threshold whose severityLevel equals the specified sadStatus.
	 * If none is defined and sadStatus is not negative, a user defined
	 * threshold is created.
	 */
	public static Threshold getThreshold(int sadStatus) {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Public, "getThreshold(sev)");
		Enumeration elements = thresholdElements();
		Threshold result = null;
		while (elements.hasMoreElements()) {
			Threshold eachThreshold = (Threshold) elements.nextElement();
			if (eachThreshold.severityLevel().intValue() == sadStatus) {
				result = eachThreshold;
				break;
			}
		}
		// A threshold created for an unknown non-negative level is not added to the map, so each
		// call returns a new object.
		if (result == null && sadStatus >= 0)
			result = new Threshold(ResString.getString("UserDefined"),
					Color.blue, Color.white, sadStatus,
					ResImage.getImage("UserDefined"));
		return (Threshold) unitFunction.exitFunction(result);
	}

	/**
	 * Returns the Threshold whose severityLevel equals the specified key
	 */
	public static Threshold getThreshold(Integer aKey) {
		// A null Integer throws a NullPointerException here.
		return getThreshold(aKey.intValue());
	}

	/**
	 * Returns the Threshold whose backgroundColor equals the specified key
	 */
	public static Threshold getThreshold(Color aKey) {
		Enumeration elements = thresholdElements();
		Threshold result = null;
		while (elements.hasMoreElements()) {
			Threshold eachThreshold = (Threshold) elements.nextElement();
			if (eachThreshold.backgroundColor().equals(aKey)) {
				result = eachThreshold;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the Threshold whose key equals the specified key
	 */
	public static Threshold getThreshold(Object aKey) {
		Threshold result = null;
		// Keys of any other type, and null, give null.
		if (aKey instanceof String)
			result = getThreshold((String) aKey);
		else if (aKey instanceof Color)
			result = getThreshold((Color) aKey);
		else if (aKey instanceof Integer)
			result = getThreshold((Integer) aKey);
		return result;
	}

	/**
	 * Returns the name of Threshold with the longest name defined in
	 * ThresholdMap.
	 */
	public static String getLongestName() {
		Enumeration elements = thresholdElements();
		String str = new String("");
		while (elements.hasMoreElements()) {
			Threshold thresh = (Threshold) elements.nextElement();
			if (thresh.name().length() > str.length()) {
				str = thresh.name();
			}
		}
		return str;
	}
}
