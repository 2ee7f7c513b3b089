/*
 * Static string helpers for chart labels and for names split at a dot.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Utility;

public
class ChartUtility 
{
	private final static String IBMCopyright =
			"\nLicensed Materials - Property of Example Corp\n"
		+	"0000-X00\n"
		+	"Copyright Example Corp. All Rights Reserved\n"
		+	"Use, duplication or disclosure restricted\n"
		+	"by contract with\n"
		+	"Example Corp.\n";

	public
	ChartUtility()
	{}

	public static String
	removeControlCharacters(
		String str,
		boolean replaceUnderscores)
	{
		String result = FW_Utility.removeControlCharacters(str);

		// For example, "CPU_Busy" becomes "CPU Busy".
		if (replaceUnderscores) 
			result = result.replace('_', ' ');

		return result;
	}

	public static String
	getTableName(
		String str)
	{
		String result = str;

		if (str != null)
		{
			int pos = -1;

			// Splits at the first dot: "A.B.C" gives "A" here and "B.C" from getColumnName; with
			// no dot or null, str is returned unchanged.
			if ((pos = str.indexOf("."))>=0) 
				result = str.substring(0, pos);
		}

		return result;
	}
	
	public static String
	getColumnName(
		String str)
	{
		String result = str;

		if (str != null)
		{
			int pos = -1;

			// A trailing dot, as in "A.", gives an empty string.
			if ((pos = str.indexOf("."))>=0) 
				result = str.substring(pos+1, str.length());
		}

		return result;
	}

}
