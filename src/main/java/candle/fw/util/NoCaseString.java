package candle.fw.util;

/*
 * Use this when the .equals method of this object should ignore case.
 */
public class NoCaseString {
	private static final String IBMCopyright = "\nLicensed Materials - Property of Acme\n5724-C04\nCopyright Acme Corp. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n";
	private String text;
	/**
	 * t must not be null; surrounding whitespace is dropped before any comparison.
	 */
	public NoCaseString(String t) { text = t.trim(); }
	public String toString() { return text; }
	public boolean equals(Object x) {
		if (this == x) return true;
		if (x == null) return false;
		// Any equals method should work if the other is a NoCaseString.
		if (x instanceof NoCaseString) {
			NoCaseString xx = (NoCaseString) x;
			return text.equalsIgnoreCase(xx.text);
		}
		// Any other object is compared through its toString, ignoring case. hashCode is not
		// overridden, so instances must not be used as hash keys.
		return text.equalsIgnoreCase (x.toString());
	}
}
