package candle.fw;

import candle.fw.model.PBased;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.pres.FlyoverTipManager;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwTimeFormatsBundle;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.PosixMap;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;
import java.text.Collator;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * Utility methods used throughout the  framework.
 */
public class FW_Utility implements KfwIds
{
  static Unit unit = null;
  static Function ras1 = null ;
  
  static {
    unit = new Unit("FW_Utility", "candle.fw", "1.13") ;
    ras1 = unit.entry(entryOf.Public, "FW_Utility static initialization") ;
  }

    /** Default Locale - <BR><b><code>en_US</code></b> */
  public static final Locale en_US = new Locale("en","US") ;

    /** Default Resource Bundle - <BR><b><code>en_US</code></b> */
  public static final Bundle bundle_enUS = KfwTimeFormatsBundle.getBundle(en_US) ;

    /** Default Resource Bundle - Current Locale */
  private static final Bundle bundle = KfwBundle.getBundle() ;

  private static final Bundle timeBundle = KfwTimeFormatsBundle.getBundle() ;

  /**
    * The static class initializer loads the date formats from the timeBundle for the
    * locale of the client.  A format that is missing or cannot be parsed falls back to
    * the EN_US version.  If the EN_US day-of-week format cannot be loaded either,
    * hard-coded EN_US formats are used and loading is re-attempted on first access.
    * <P>
    * Four dateFormats are extracted from the timeBundle to establish format
    * for displaying date or date/time:
    * <UL>
    * <LI>KFW009: Displays date and time: "EE, MM/dd/yyyy hh:mm a"
    * <LI>KFW0091: Displays date and time: "MM/dd/yyyy hh:mm a"
    * <LI>KFW0092: Displays date and time:  "MM/dd/yy HH:mm:ss"
    * <LI>KFW0093: Displays date and time:  "MM/dd/yy HH:mm:ss.SSS"
    * </UL>
    */
  
    /** Date format with day of week. <br><b><code>EE, MM/dd/yyyy hh:mm a</code></b> */
  public static SimpleDateFormat dFormatDOW = null ;
  
    /** Date/time format without day of week. <br><b><code>MM/dd/yyyy hh:mm a</code></b> */
  public static SimpleDateFormat dFormat = null ;

    /** Short date/time format. <br><b><code>MM/dd/yy HH:mm:ss</code></b> */
  public static SimpleDateFormat dFormatShort = null ;
  
    /** Short date/time format with msec. <br><b><code>MM/dd/yy HH:mm:ss.SSS</code></b> */
  public static SimpleDateFormat dFormatShortMsec = null ;
  
  private static boolean dateFormatsStaticInitFailed = false;   // Flag for static initialization failures
  private static boolean dateFormatsDynamicInitFailed = false;  // Flag for dynamic initialization failures

  static {
    // Each format is loaded from the client locale's time bundle first, then from the EN_US
    // bundle. Only a failure of both for KFW009 drops to the hard-coded patterns.
    try {
      dFormatDOW = new SimpleDateFormat(timeBundle.getString("KFW009"));
    } catch (Exception ex) {
      if (timeBundle != null) {
        
        ras1.print("The time format <" + timeBundle.getString("KFW009") +
          "> is invalid for the locale <" + BundleManager.getCurrentLocale() +
          "> - using ENGLISH version<" +
          bundle_enUS.getString("KFW009") + ">.");
      }
      
      // Try Default EN_US Locale:
      try {
        dFormatDOW = new SimpleDateFormat(bundle_enUS.getString("KFW009"));
        
      } catch (Exception ex1) {        
        // Fatal:  No usable timeBundle -- Log a warning and set flag so that the date formats will
        //         be re-initialized on the first access. If the latter fails, the defaults are kept.
        ras1.print("*******************************************************************************************") ;
        ras1.print("*** DateFormat static initialization has failed due to missing or invalid Time Bundle.    *") ;
        ras1.print("*** Initialzation to use EN_US versions and will re-attempt to load LOCALE version later. *") ;
        ras1.print("*******************************************************************************************") ;
        // Seen by toDate and dateStringFromCTTime, which then call initDateStrings before using
        // any format.
        dateFormatsStaticInitFailed = true;

        // Temporarily set default EN_US values:
        dFormatDOW = new SimpleDateFormat("EE, MM/dd/yyyy hh:mm a");
        dFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        dFormatShort = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
        dFormatShortMsec = new SimpleDateFormat("MM/dd/yy HH:mm:ss.SSS");
      }
    }

    // Do dFormat & dFormatShort only if dFormatDOW loaded correctly!
    if (!dateFormatsStaticInitFailed) {      
      try {
        dFormat = new SimpleDateFormat(timeBundle.getString("KFW0091"));
      } catch (Exception ex) {
        if (timeBundle != null) {

          ras1.print("The time format <" + timeBundle.getString("KFW0091") +
            "> is invalid for the locale <" + BundleManager.getCurrentLocale() +
            "> - using ENGLISH version<" +
            bundle_enUS.getString("KFW0091") + ">.");
        }

        // Revert to Default EN_US Locale:
        dFormat = new SimpleDateFormat(bundle_enUS.getString("KFW0091"));
      }
      
      try {
        dFormatShort = new SimpleDateFormat(timeBundle.getString("KFW0092"));
      } catch (Exception ex) {
        if (timeBundle != null) {

          ras1.print("The time format <" + timeBundle.getString("KFW0092") +
            "> is invalid for the locale <" + BundleManager.getCurrentLocale() +
            "> - using ENGLISH version<" +
            bundle_enUS.getString("KFW0092") + ">.");
        }

        // Revert to Default EN_US Locale:
        dFormatShort = new SimpleDateFormat(bundle_enUS.getString("KFW0092"));
      }
      
      try {
        dFormatShortMsec = new SimpleDateFormat(timeBundle.getString("KFW0093"));
      } catch (Exception ex) {
        if (timeBundle != null) {

          ras1.print("The time format <" + timeBundle.getString("KFW0093") +
            "> is invalid for the locale <" + BundleManager.getCurrentLocale() +
            "> - using ENGLISH version <" +
            bundle_enUS.getString("KFW0093") + ">.");
        }

        // Revert to Default EN_US Locale:
        dFormatShortMsec = new SimpleDateFormat(bundle_enUS.getString("KFW0093"));
      }               
    }
  }
  
  /**
    * Attempts to reinitialize the dateFormats in the event that initial static initialization failed.
    * If any of the date formats fail during this re-try, they are re-set to the default EN_US formats.
    * However, they will not cause another re-try to be called.
    */
  private static void initDateStrings(){
    // Called lazily from the parse and format methods once static initialization has set
    // dateFormatsStaticInitFailed.
    Function _function = unit.entry(entryOf.Public, "initDateStrings()") ;
    
    _function.print("*** Attempting Dynamic Load of Locale-specific Date formats. ***") ;
    // Just in case we invoke this more than once:
    dateFormatsStaticInitFailed = false;
    
    try {
      dFormatDOW = new SimpleDateFormat(timeBundle.getString("KFW009"));
    } catch (Exception ex) {
      if (timeBundle != null) {
        
        _function.print("The time format <" + timeBundle.getString("KFW009")
          + "> is invalid for the locale <" + BundleManager.getCurrentLocale()
          + "> - using ENGLISH version<"
          + bundle_enUS.getString("KFW009") + ">.");
      }
      
      // Try Default EN_US Locale
      try {
        dFormatDOW = new SimpleDateFormat(bundle_enUS.getString("KFW009"));
        
      } catch (Exception ex1) {
        // Fatal:  Set a flag and the default format if timeBundles are never located                
        dateFormatsDynamicInitFailed = true;  // Just in case we have to call again!
        dFormatDOW = new SimpleDateFormat("EE, MM/dd/yyyy hh:mm a");
        _function.print("*******************************************************************************************") ;
        _function.print("*** DateFormat dynamic initialization has failed due to missing or invalid Time Bundle.   *") ;
        _function.print("*** This instance of the TEP client will use the EN_US hard-coded versions.               *") ;
        _function.print("*******************************************************************************************") ;
      }
    }

    // Do dFormat & dFormatShort only if dFormatDOW loaded correctly!
    if (!dateFormatsDynamicInitFailed) {      
      try {
        dFormat = new SimpleDateFormat(timeBundle.getString("KFW0091"));
      } catch (Exception ex) {
        if (timeBundle != null) {

          _function.print("The time format <" + timeBundle.getString("KFW0091")
            + "> is invalid for the locale <" + BundleManager.getCurrentLocale()
            + "> - using ENGLISH version<"
            + bundle_enUS.getString("KFW0091") + ">.");
        }

        // Revert to Default EN_US Locale:
        dFormat = new SimpleDateFormat(bundle_enUS.getString("KFW0091"));
      }
      
      try {
        dFormatShort = new SimpleDateFormat(timeBundle.getString("KFW0092"));
      } catch (Exception ex) {
        if (timeBundle != null) {

          _function.print("The time format <" + timeBundle.getString("KFW0092")
            + "> is invalid for the locale <" + BundleManager.getCurrentLocale()
            + "> - using ENGLISH version<"
            + bundle_enUS.getString("KFW0092") + ">.");
        }

        // Revert to Default EN_US Locale:
        dFormatShort = new SimpleDateFormat(bundle_enUS.getString("KFW0092"));
      }
      
      try {
        dFormatShortMsec = new SimpleDateFormat(timeBundle.getString("KFW0093"));
      } catch (Exception ex) {
        if (timeBundle != null) {

          _function.print("The time format <" + timeBundle.getString("KFW0093")
            + "> is invalid for the locale <" + BundleManager.getCurrentLocale()
            + "> - using ENGLISH version <"
            + bundle_enUS.getString("KFW0093") + ">.");
        }

        // Revert to Default EN_US Locale:
        dFormatShortMsec = new SimpleDateFormat(bundle_enUS.getString("KFW0093"));
      }               
    }
  }
  
  private static final String copyright =
    "\nLicensed Materials - Property of Example Corp.\n"
    + "5724-C04\n"
    + "Copyright Example Corp. 2005 All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + "disclosure restricted by GSA ADP Schedule Contract with\n"
    + "Example Corp.\n";

  /**
    * parse a string to a date.  Fall back to calendar timestamp,
	  * then to DateFoormat.getDateInstance()
	  *
	  * @param value A valid date string
	  */
  public static Date toDate(String value) throws ParseException
  {
	  // Uses the short format without milliseconds and no explicit pattern.
	  Function function = unit.entry(entryOf.Public,"toDate(String)") ;
	  return((Date)function.exitFunction(toDate(value,null,false))) ;
  }

  /**
    * parse a string to a date.  Fall back to calendar timestamp,
	  * then to DateFoormat.getDateInstance()
	  *
	  * @param value A valid date string
    * @param pattern A date/time format
	  */
  public static Date toDate(String value, String pattern, boolean withMsec) throws ParseException
  {
    Function function = unit.entry(entryOf.Public, "toDate(String,boolean)");

    Date date = null;
    if (function.isTracing(classOf.Input)) {
      function.print("Value = " + value);
    }

    // Retry the locale formats only while the static load has failed and no dynamic retry has
    // failed yet, so a missing time bundle is retried on use until one retry fails.
    if (dateFormatsStaticInitFailed && !dateFormatsDynamicInitFailed) {
      FW_Utility.initDateStrings();
    }
    
    try {
      SimpleDateFormat shortFormat = null;

      // Check if special formatter is required for parsing
      if (pattern != null) {
        shortFormat = new SimpleDateFormat(pattern);
      } else if (withMsec) {
        shortFormat = dFormatShortMsec;
      } else {
        shortFormat = dFormatShort;
      }

      try {
        date = shortFormat.parse(value);
      } catch (Exception ex) {
		  /*
		   * dFormatShort parser may be used if a date string was provided
		   * that is not user-generated.
		   */
        SimpleDateFormat shortMsecFormat = dFormatShortMsec;

        try {
          date = shortMsecFormat.parse(value);
        } catch (Exception ex1) {
          SimpleDateFormat dDateFormat = dFormatShort;

          try {
            date = dDateFormat.parse(value);
          } catch (Exception ex2) {
            // This turns the last short-format failure into an exception for the outer catch,
            // which then moves on to the CT timestamp parse.
            throw new IllegalArgumentException();
          }
        }
      }
    } catch (Exception ex) {
      try {
        // A null calendar, from input that is not 16 characters long, fails here with an exception
        // and falls through to the default DateFormat.
        date = calendarFromCTTimeStamp(value, withMsec).getTime();
      } catch (Exception ex1) {
        date = DateFormat.getDateInstance().parse(value);
      }
    }

    if (function.isTracing(classOf.Output)) {
      function.print("Result Date = " + date);
    }
    
    return((Date)function.exitFunction(date)) ;
  }

  /**
    * initialize the Tool Tip defaults.
	  */
  public static void initializeToolTipDefaults()
  {
	  // Delays are in milliseconds. Integer.MAX_VALUE means tips are effectively never dismissed
	  // automatically.
	  Function function = unit.entry(entryOf.Public,"initializeToolTipDefaults()") ;

	  ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
	  toolTipManager.setInitialDelay(500);
	  toolTipManager.setReshowDelay(500);
	  toolTipManager.setDismissDelay(Integer.MAX_VALUE);

	  /* Use heavyweight popups for tool tips */
	  toolTipManager.setLightWeightPopupEnabled(false);
	  
	  FlyoverTipManager flyoverTipManager = FlyoverTipManager.sharedInstance();
	  flyoverTipManager.setInitialDelay(500);
	  flyoverTipManager.setReshowDelay(500);
	  flyoverTipManager.setDismissDelay(Integer.MAX_VALUE);	  	  	  		
	  function.exit();
  }
  
  /**
    * Build up the URL for document search.
	  * @param searchType Name appended to the document base path
	  * @param hostInfo PropertySet of attribute/value pairs
	  */
  public static URL buildSearchableURL(String searchType, PropertySet hostInfo)
  {
	  Function function = unit.entry(entryOf.Public,"buildSearchableURL(String, PropertySet)") ;

    URL url = null ;

  	/*
  	 * Determine our document base. This path will be reversed. We will then find
  	 * the first occurrence of / and return this substring and again reverse. We
  	 * now have the document base up to and including its last /.
  	 */
    String docBase = CNPAppContextMgr.getSafeApplet().getDocumentBase().toString() ;
  	// Cuts the document base after its last "/". For example, a base ending in "/app/index.html"
  	// keeps everything up to "/app/".
  	StringBuffer buffer = new StringBuffer(docBase) ;
  	buffer.reverse() ;
  	String reversed = buffer.toString() ;
  	int index = reversed.indexOf("/") ;
  	String treeServlet = reversed.substring(index) ;
  	buffer.setLength(0) ;
  	buffer.append(treeServlet) ;
  	buffer.reverse() ;
  
  	/* Add the searchType as Class name parameter */
  	buffer.append(searchType) ;
  	buffer.append("?") ;

    if ((hostInfo != null) && (!hostInfo.isEmpty())) {
      // Append the attribute/value pairs as query parameters
      Enumeration elements = hostInfo.propertyElements() ;

      while (elements.hasMoreElements()) {
        PropertyElement property = (PropertyElement)elements.nextElement() ;
        buffer.append(property.getName()) ;
        buffer.append("=") ;
        // Each pair is followed by "&", and a "?" is always added, even when hostInfo is empty.
        buffer.append((String)property.getValue()) ;
        buffer.append("&") ;
      }
    }

    try {
  	  // All spaces become underscores before the URL is built. On failure, null is returned.
  	  url = new URL(buffer.toString().replace(' ', '_'));
    }
    catch (Exception e) {
      if (function.isTracing(classOf.Error))
  	      function.print("EXCEPTION: Unable to Create Searchable URL:" + e.toString()) ;
		}

    return((URL)function.exitFunction(url)) ;
  }
  
  /**
   * These SimpleDateFormat instances are shared static state, used by both the parse and format
   * paths.
   */
  private static final SimpleDateFormat ctFormat = new SimpleDateFormat("MMddyyyyHHmmss");
  private static final SimpleDateFormat ctFormatMsec = new SimpleDateFormat("MMddyyyyHHmmssSSS");

  /** Initialization String */
  public static final String InvalidCTTime = new String("0000000000000000");
  
  /**
   * Converts a 16-character CT timestamp, laid out as CYYMMDDHHmmssSSS, into a Calendar. For
   * example, "1240115093045123" has century digit 1, so the year is 2024, the date is 01/15 and
   * the time is 09:30:45.123.
   */
  public static Calendar calendarFromCTTimeStamp(String timeStamp, boolean withMsec)
  {
    // Returns null for any non-empty input that is not 16 characters long or that cannot be
    // parsed. Null, empty and all-blank input is treated as InvalidCTTime.
    Calendar calendar = Calendar.getInstance();

    // If the timeStamp is null or empty, set the invalidTime String
    // as the value.
    if (timeStamp == null || timeStamp.trim().length() == 0) {
      timeStamp = InvalidCTTime;
    }

    // Special Timestamp mapped to a far-future date
    if (timeStamp.equals(InvalidCTTime)) {
      try {
        // InvalidCTTime always maps to the far-future date 01/01/9999 01:01 AM, parsed with
        // a fixed EN_US pattern. If that text cannot be parsed, the calendar keeps the current time.
        calendar.setTime(new SimpleDateFormat("MM/dd/yyyy hh:mm a", en_US).parse("01/01/9999 01:01 AM"));
      } catch (Exception ex) {
      }
      return calendar;
    }

    // Check the timeStamp lenght. Must be 16 for a valid Time
    if (timeStamp.length() == 16) {
      // Extract the century digit of the year (0 = 19xx, 1 = 20xx)
      int millenniumYear = 0;

      try {
        // A non-numeric first character leaves the century digit at 0, so it is read as 19xx.
        millenniumYear = Integer.valueOf(timeStamp.substring(0, 1)).intValue();
      } catch (Exception ex) {}

      // Century digit 0 gives 19 and 1 gives 20. These are prefixed to the two-digit year, so 1
      // followed by "24" gives 2024.
      millenniumYear += 19;

      // Reorder the timeStamp into MMddyyyyHHmmss[SSS] order
      StringBuffer parseTime = new StringBuffer(timeStamp.substring(3, 5)).
        append(timeStamp.substring(5, 7)).
        append(String.valueOf(millenniumYear)).
        append(timeStamp.substring(1, 3)).
        append(timeStamp.substring(7, 9)).
        append(timeStamp.substring(9, 11)).
        append(timeStamp.substring(11, 13));
      
      if (withMsec) {
        parseTime.append(timeStamp.substring(13, 16));
      }

      try {
        if (withMsec)
          calendar.setTime(ctFormatMsec.parse(parseTime.toString()));
        else
          calendar.setTime(ctFormat.parse(parseTime.toString()));
      } catch (Exception ex) {
      	// If parsing with milliseconds fails, the same text is parsed with ctFormat, which has no
      	// millisecond field.
      	try { // Retry without milliseconds
      	  calendar.setTime(ctFormat.parse(parseTime.toString()));
      	} catch (Exception ex1) {
      	    calendar = null ;
      	  }
      	  
      }
    } else {
      // not a time value
      calendar = null;
    }

    return calendar;
  }

  /**
   * Returns an empty string when the timestamp cannot be converted, because the null calendar
   * throws inside the ignored try block.
   */
  public static String dateStringFromCTTime(String timeStamp, int format)
  {
    Function function = unit.entry(entryOf.Public, "dateStringFromCTTime(String, int)");

    String timeValue = new String("");
    Calendar calendar = calendarFromCTTimeStamp(timeStamp, false);
    
    SimpleDateFormat defaultFormatter = null;

    if (dateFormatsStaticInitFailed && !dateFormatsDynamicInitFailed) {
      FW_Utility.initDateStrings();
    }

    // Select major formatter based on "time only" or "date/time" request
    switch (format) {
      case DATE_USE_DAY_OF_WEEK:
        defaultFormatter = dFormatDOW;
        break;
        
      case DATE_NO_DAY_OF_WEEK_SHORT:
        defaultFormatter = dFormatShort;
        break;
    
      default:
        defaultFormatter = dFormat;
        break;
    }

    try {
      timeValue = defaultFormatter.format(calendar.getTime());
    } catch (Exception ex) {
      // Ignored -- returns empty string
    }

    return((String)function.exitFunction(timeValue));
  }
  
  /**
   * Formats with a caller-supplied pattern. An invalid or null pattern throws here, before the try
   * block.
   */
  public static String dateStringFromCTTime(String ctTime, String dateFormat, boolean withMsec)
  {
    String timeValue = "" ;
    Calendar calendar = calendarFromCTTimeStamp(ctTime, withMsec);
    SimpleDateFormat defaultFormatter = new SimpleDateFormat(dateFormat) ;

    try {
      timeValue = defaultFormatter.format(calendar.getTime());
    } catch (Exception ex) {
      // Ignored -- returns empty string
    }

    return(timeValue) ;
  }
  
  public static String ctTimeStampFromCalendar(Calendar calendar)
  {
	return(ctTimeStampFromDate(calendar.getTime(), false)); 
  }

  public static String ctTimeStampFromCalendar(Calendar calendar, boolean withMsec)
  {
    return(ctTimeStampFromDate(calendar.getTime(), withMsec)); 
  }

  public static String ctTimeStampFromDate(Date date)
  {
	return(ctTimeStampFromDate(date, false));	  
  }
  
  /**
   * Inverse of calendarFromCTTimeStamp. For 01/15/2024 09:30:45 it gives "1240115093045000". The
   * last three digits are "000" unless withMsec is true.
   */
  public static String ctTimeStampFromDate(Date date, boolean withMsec)
  {
    String timeStamp = InvalidCTTime;

    // Convert the Date to MMddyyyyHHmmss format
    String time = "";
    
    if (withMsec) {
      time = ctFormatMsec.format(date);
    } else {
      time = ctFormat.format(date);
    }
    
    // Takes the first two year digits from MMddyyyy. "20" becomes century digit 1.
    int millennium = Integer.valueOf(time.substring(4, 6)).intValue();
    // Years 99xx are returned as InvalidCTTime. This matches how calendarFromCTTimeStamp maps
    // InvalidCTTime to the year 9999.
    if (millennium != 99) {
      millennium -= 19;

      StringBuffer temp = new StringBuffer();

      temp.append(String.valueOf(millennium)).
      append(time.substring(6, 8)).
      append(time.substring(0, 2)).
      append(time.substring(2, 4)).
      append(time.substring(8, 10)).
      append(time.substring(10, 12)).
      append(time.substring(12, 14));

      if (withMsec) {
        temp.append(time.substring(14, 17));
      } else {
        temp.append("000");
      }

      timeStamp = temp.toString();
    }

    return timeStamp;
  }

  /**
   * Looks only at characters 1 to 4, the two-digit year and the month. The input must therefore be
   * non-null and at least 5 characters long.
   */
  public static boolean isValidCtTimestamp(String ctTimestamp)
  {  
      boolean isValid = true;
      /*
         Characters 1 to 4 hold the year and month of the timestamp.
         The timestamp is invalid if they are 0000 or not numeric.
      */
      String year = ctTimestamp.substring(1,5);
      if ( year.equals("0000") ) {
         isValid = false;
      } else {
         try {
            Integer.parseInt( year ); // Check for invalid argument
            }
        catch (NumberFormatException nfe) {
            isValid = false;
        }
      }
      return isValid;
  } 

  /**
  * Return a location, suitable for displaying a tool tip on <i>comp</i>.
  * An attempt is made to ensure that the window is onscreen when it is painted.
  *
  * @param originalLocation The preferred location for the tooltip
  * @param textSize  The preferred tool tip size.
  * @param comp The relative component or null.
  * @return The best location of the upper left of the tooltip.
  */
  public static Point getSuitableLocation(Point originalLocation, Dimension textSize, Component comp) {
    Function function = unit.entry(entryOf.Public,"getSuitableLocation()");
    
      if (comp == null) {
        
        // Get the current screen size            
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        int effectiveTipWidth = originalLocation.x + textSize.width;
        int effectiveTipHeight = originalLocation.y + textSize.height;

        int reservedHeight = getSystemTrayOffset();
        if (effectiveTipWidth  > screenSize.width) {

          // Adjust right edge of TIP to fit agains the screen's right edge
          originalLocation.x -= (effectiveTipWidth - screenSize.width);
          }
          
        // The bottom limit leaves room for the system tray height returned by getSystemTrayOffset.
        if (effectiveTipHeight  > (screenSize.height - reservedHeight)) {
          
          // Adjust bottom edge of TIP to fit against the bottom edge
          originalLocation.y -= (effectiveTipHeight - (screenSize.height - reservedHeight));
        }
      } else { 
        
        Component rootComp = SwingUtilities.getRoot(comp);
        if (rootComp != null) {

          // Adjust the "x" edge only if the effective "right side" is beyond 10 pixels 
          // near the root window's right side
          int suggestedTipXEdge = -1;
          int suggestedTipYEdge = -1;
          Rectangle rootSize = rootComp.getBounds();
          Point translatedLocation = SwingUtilities.convertPoint(comp, originalLocation, rootComp);
          // When the tip comes within 10 pixels of the root's right edge, it is flipped to the
          // left of the point. A negative result keeps the original x.
          if (translatedLocation.x + textSize.width + 10 > rootSize.width) {
            suggestedTipXEdge = (translatedLocation.x - textSize.width);
          } else {
            suggestedTipXEdge = translatedLocation.x;
          }
          // Adjust the "y" edge only if the effective "bottom edge" is beyond 10 pixels 
          // near the root window's bottom edge
          if (translatedLocation.y + textSize.height + 10 > rootSize.height) {
            suggestedTipYEdge = (translatedLocation.y - textSize.height);
          }
          if (suggestedTipXEdge >= 0) {
            translatedLocation.x = suggestedTipXEdge;
          }
          if (suggestedTipYEdge >= 0) {
            translatedLocation.y = suggestedTipYEdge;
          }
          originalLocation = SwingUtilities.convertPoint(rootComp, translatedLocation, comp);

          // Convert the Point to screen coordinates.
          SwingUtilities.convertPointToScreen(originalLocation, comp);
          
          // Now check against visibility of tool tip.
          getSuitableLocation(originalLocation, textSize, null);
          
          // Translate the Point back.
          SwingUtilities.convertPointFromScreen(originalLocation, comp);
        }
      }
      
      return (Point)function.exitFunction(originalLocation);
    }
  
  private static int SYSTEM_TRAY_OFFSET = -1;
  
  private static int getSystemTrayOffset() {
    Function function = unit.entry(entryOf.Public,"getSystemTrayOffset()");
    
    // The value is computed once and cached. -1 marks it as not yet computed.
    if (SYSTEM_TRAY_OFFSET == -1)
    {
      // Get the property "cnp.systemtray.offset", used to offset the screen height
      // from the max y coordinate. Valid only if >= 0, must be numeric. Default is 50.
      
      String offset = CNPGlobalAppContext.getProperty("cnp.systemtray.offset");
      
      // If null, set SYSTEM_TRAY_OFFSET to default
      if (offset != null) {
        try {
          Integer tempOffset = new Integer(offset);
          if (tempOffset.intValue() >= 0) {
            SYSTEM_TRAY_OFFSET = tempOffset.intValue();
            if (function.isTracing(classOf.Detail)) {
              function.print("SystemTray offset is: " + SYSTEM_TRAY_OFFSET);
            }
          } else {
            SYSTEM_TRAY_OFFSET = 0;
            if (function.isTracing(classOf.Error)) {
              function.print("SystemTray offset: " + tempOffset +
                  " must be >= 0. ");
              function.print("... 0 offset will be used.");
            }
          }
        } catch (NumberFormatException nfex) {
          SYSTEM_TRAY_OFFSET = 0;
          if (function.isTracing(classOf.Error)) {
            function.print("SystemTray offset specified: " + offset +
                " is invalid. It must be numeric and >= 0.");
            function.print("... 0 offset will be used.");
          }
        }
      } else {
        SYSTEM_TRAY_OFFSET = 50;
        if (function.isTracing(classOf.Detail)) {
          function.print("SystemTray offset not specified, using default: " + SYSTEM_TRAY_OFFSET);
        }
      }
    }
    
    return function.exitFunction(SYSTEM_TRAY_OFFSET);
  }
  
  /**
  * Return an origin Point, suitable for displaying dialogs such that they
  * are centered on <i>container</i>.
  *
  * @param container The size of the container.
  * @param dialog  The size of the dialog.
  * @return The upper left of the centered dialog, or (0,0) if the dialog does not fit.
  */
  public static Point getCenteredDialogOrigin(Dimension container, Dimension dialog) {
  
    // For example, an 800x600 container with a 400x200 dialog gives (200,200). A dialog that is
    // not strictly smaller in both dimensions gets (0,0).
    Point origin = new Point();

    if ((container.height > dialog.height) && (container.width > dialog.width)) {
      
      origin.x = ((container.width - dialog.width)/2);
      origin.y = ((container.height - dialog.height)/2);
    }
    
    return origin;
  }
  
  /**
  * Returns a boolean value indicating whether the specified Point is within 
  * the bounds of the Image drawn by the label.
  *
  * @param label Label to check for Image
  * @param bounds Bounds of Image/Label
  * @param position Point representing location
  * @return true if the position is over the label's image.
  */
    public static boolean pointOverLabelImage(JLabel label, Rectangle bounds, Point position) {
        boolean overImage = false;
        
        Icon icon = label.getIcon();
        // Only the icon's own area, anchored at bounds.x and bounds.y, counts as a hit. Text
        // beside the icon does not.
        if (icon != null && 
                (position.x >= bounds.x) && (position.x < bounds.x + icon.getIconWidth()) &&
                (position.y >= bounds.y) && (position.y < bounds.y + icon.getIconHeight())) {
            overImage = true;
        }

        return overImage;
    }
    
    /**
    * Returns a Point representing the absolute location of the label
    * @param label Label to check for Image
    * @param bounds Bounds of Image/Label
    * @return Point representing position
    */
    public static Point getLabelImagePoint(JLabel label, Rectangle bounds) {
        Point position = null;
        
        Icon icon = label.getIcon();
        if (icon != null) {
            position = new Point(bounds.getLocation());
            
              // Compensate for half Icon height
            position.y += (icon.getIconHeight() / 2);
        }

        return position;
    }

    /**
     * Follows the check* convention, where true means different. Sequences of different sizes are
     * always different. Elements are compared in order.
     */
    public static boolean checkSequence(Sequence seq1, Sequence seq2) {
        Function function = unit.entry(entryOf.Private, "checkSequence(Sequence,Sequence)");
        boolean result = true;

        // Sequences are both to be of the same size
	
        if (seq1.size() == seq2.size()) {
            result = false;
            Enumeration first = seq1.elements();
            Enumeration second = seq2.elements();
            while (first.hasMoreElements()) {
                Object oneObj = first.nextElement();
                Object twoObj = second.nextElement();
                result = checkObjectType(oneObj, twoObj);
                if (result) {
                    break; // Objects in sequence are different
                }
            }
        }

        return function.exitFunction(result);
    }
  
    /**
     * True means different. Every property of the larger set must exist in the smaller one with an
     * equal value. Properties that exist only in the smaller set are not checked.
     */
    public static boolean checkPBased(PBased pbased1, PBased pbased2) {
        Function function = unit.entry(entryOf.Private, "checkPBased(PBased,PBased)");
        boolean result = false;

        /*
         * PBased objects are stored in hash maps.  Hash maps do not preserve
         * order.  Therefore, we do not need to require that both PBaseds be of equal size
         * as long as all values from the one with more number of elements are also present
         * in the second one -- and the order does not matter.
         * 
         * When checking the one with more elements, it must find corresponding counterparts
         * in the one with fewer number of elements.  If any one is missing,
         * then the result is true (different).
         * 
         * If any one element present in both are different, then the result is true.
         */
        
        PBased pbasedWithMoreElements;
        PBased pbasedWithFewerElements;

        // Get PbasedWithMoreElements and PbasedWithFewerElements
        if (pbased1.propertyCount() >= pbased2.propertyCount()) {
          pbasedWithMoreElements = pbased1;
          pbasedWithFewerElements = pbased2;
        } else {
          pbasedWithMoreElements = pbased2;
          pbasedWithFewerElements = pbased1;
        }
        
        Enumeration first = pbasedWithMoreElements.propertyElements() ;
        while (first.hasMoreElements()) {
          PropertyElement pe1 = (PropertyElement)first.nextElement() ;
          if (pbasedWithFewerElements.containsProperty(pe1.getName())) {
            PropertyElement pe2 =  pbasedWithFewerElements.getPropertyElement(pe1.getName());
            Object oneObj = pe1.getValue();
            Object twoObj = pe2.getValue();
            result = checkObjectType(oneObj, twoObj);
          } else {
            result = true; // Non-matching elements mean that the sequences are different
          }

          if (result) {
            break; // Objects are different
          }
        }

        return function.exitFunction(result);
    }
  
    /**
     * Dispatches so that nested Sequences and PBased values are compared structurally. Mixed types
     * go to checkObject.
     */
    public static boolean checkObjectType(Object oneObj, Object twoObj) {
        Function function = unit.entry(entryOf.Private, "checkObjectType(Object,Object)");
      int comparisonResult = 0;
      boolean result = false;
      if ((oneObj instanceof Sequence) && (twoObj instanceof Sequence)) {
            result = checkSequence((Sequence) oneObj, (Sequence) twoObj);
        } else if ((oneObj instanceof PBased) && (twoObj instanceof PBased)) {
            result = checkPBased((PBased) oneObj, (PBased) twoObj);
      } else {
        result = checkObject(oneObj, twoObj);
      }
        return function.exitFunction(result);
    }
  
    /**
     * True means different. The objects must have the same class. Strings are compared after
     * trimming. Object arrays, Vectors and Arrays are compared element by element in order.
     * Everything else uses equals. Null arguments throw NullPointerException.
     */
    public static boolean checkObject(Object oneObj, Object twoObj) {
        Function function = unit.entry(entryOf.Private, "checkObject(Object,Object)");
        boolean result = false;

        Class oneClass = oneObj.getClass();
        Class twoClass = twoObj.getClass();

        if (oneClass.equals(twoClass)) {
            if (oneObj instanceof String) {
                String oneObjVal = ((String) oneObj).trim();
                String twoObjval = ((String) twoObj).trim(); //Ignore surrounding white space
	    
                if (oneObjVal.equals(twoObjval)) {
                    result = false;  //nothing to do

                } else {
                    result = true; // Objects are different
                }
            } else if (oneObj instanceof Object[]) {
                Object oneObjArray[] = (Object[]) oneObj;
                Object twoObjArray[] = (Object[]) twoObj;
                if (oneObjArray.length == twoObjArray.length) {
	     	for (int j = 0; j < oneObjArray.length; j++) {
			Object oneObjVal = oneObjArray[j];
			Object twoObjVal = twoObjArray[j];
                    result = checkObjectType(oneObjVal, twoObjVal);
                    if (result) {
                        // Objects are different
                        break;
                    }
                }
                } else {
                    result = true; // Object-Arrays are different
                }
	} else if (oneObj instanceof Vector) {
		Vector oneObjVector = (Vector) oneObj;
		Vector twoObjVector = (Vector) twoObj;
		if (oneObjVector.size() == twoObjVector.size()) {
	            for (int j = 0; j < oneObjVector.size(); j++) {
			Object oneObjVal = oneObjVector.elementAt(j);
			Object twoObjVal = twoObjVector.elementAt(j);
			    result = checkObjectType(oneObjVal, twoObjVal);
			    if (result) {
				break; // Objects are different
			    }
			}
		 } else {
        	    result = true;  // Vectors are different
		}
            } else if (oneObj instanceof Array) {
		Array oneObjList = (Array) oneObj;
		Array twoObjList = (Array) twoObj;
		if (oneObjList.size() == twoObjList.size()) {
		    for (int j = 0; j < oneObjList.size(); j++) {
			Object oneObjVal = oneObjList.at(j);
			Object twoObjVal = twoObjList.at(j);
			    result = checkObjectType(oneObjVal, twoObjVal);
			    if (result) {
				break; // Objects are different
			    }
			}
		 } else {
        	    result = true;  // Arrays are different
		}
              } else  { 
		result = !(oneObj.equals(twoObj)); // Objects are different
		}
        }

        return function.exitFunction(result);
    }
  
    private static final String ALPHA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
  private static final String NUMERIC = "0123456789" ;
  private static final String SPECIAL = "_";
  private static final String ALPHA_NUMERIC = ALPHA + NUMERIC;
  private static final String ALPHA_NUMERIC_SPECIAL = ALPHA_NUMERIC + SPECIAL;

  /**
    * Check the validity of a situation name
	*
	* @param situationName String representing name
    */
  public static boolean validateObjectName(String situationName)
  {
    Function function = unit.entry(entryOf.Public,"validateSituationName()") ;
    boolean result = false ;

      // Check for valid situation name; must not contain any lowercase/spaces, etc.

      if ((situationName != null) && (situationName.length() > 0)) {
        
          // Object Name limited to 31 characters 
	  if (situationName.length() < 32) {
	
	      // Does not start with a digit or underscore
              situationName = situationName.toUpperCase();
              int length = situationName.length();
              if (ALPHA.indexOf(situationName.charAt(0)) >= 0) {
                  result = true;
	
	          // The range excludes the first and last characters, which have their own checks. A
	          // one-character name skips this loop.
	          for (int i = 1; i < length-1; i++) {
		    if (ALPHA_NUMERIC_SPECIAL.indexOf(situationName.charAt(i)) < 0) {
		        result = false;
		        break;
		    }
		}
                // End char must be Alpha or Numeric
                if (ALPHA_NUMERIC.indexOf(situationName.charAt(length-1)) < 0) {
                  result = false;
                }
              }
	    
        }
      }
      				  	
    return function.exitFunction(result) ;
  }
  
  /**
    * The makeIgnoreCaseCollator method returns a collator set to ignore
	* case.  It must be reset to the default strength to use cases.
	*
    *
    * @return a Collator that ignores case
    */
  public static Collator makeIgnoreCaseCollator()
  {
    Function function = unit.entry(entryOf.Private,"makeIgnoreCaseCollator()") ;

    Collator done = Collator.getInstance();
    // PRIMARY strength ignores case and accent differences in comparisons.
    done.setStrength(Collator.PRIMARY);

    return((Collator)function.exitFunction(done)) ;
  }
  
  /**
    * Returns a list of all the available font names.
    *
    * @return a String Array  
    */
  public static String[] getFontNames()
  {
     return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
  }
  
  /**
    * Localized font style names paired with their font style values.
    */
  public final static Pair FONT_PLAIN = new Pair(FW_Utility.bundle.getString("FONT_PLAIN"), new Integer(Font.PLAIN));
  public final static Pair FONT_BOLD = new Pair(FW_Utility.bundle.getString("FONT_BOLD"), new Integer(Font.BOLD));
  public final static Pair FONT_ITALIC = new Pair(FW_Utility.bundle.getString("FONT_ITALIC"), new Integer(Font.ITALIC));
  public final static Pair FONT_BOLDITALIC = new Pair(FW_Utility.bundle.getString("FONT_BOLDITALIC"), new Integer(Font.BOLD | Font.ITALIC));

  /**
   * The order matches the FontStyle index constants and FONT_STYLE_MAP, 0 to 3.
   */
  public final static Pair[] FONT_STYLE_LIST = {FONT_PLAIN, FONT_BOLD, FONT_ITALIC, FONT_BOLDITALIC};
  
  public final static int FontStylePlain = 0;
  public final static int FontStyleBold = 1;
  public final static int FontStyleItalic = 2;
  public final static int FontStyleBoldItalic = 3;
  
  public final static String[] FONT_STYLE_MAP = new String[]{"plain", "bold", "italic", "bolditalic"};

  /**
    * Returns a list of all the available font styles .
    *
    * @return a Pair Array
    */
  public static Pair[] getFontStyles() {
    return FONT_STYLE_LIST;
  }
    
  public static String[] getFontStyleMap() {
    return FONT_STYLE_MAP;
  }
  
  /**
    * Constants selecting the date format used by dateStringFromCTTime.
	* All constants are preceded by "DATE_" to avoid name clashes.
	*/
  public final static int DATE_USE_DAY_OF_WEEK	= 0 ;
  public final static int DATE_NO_DAY_OF_WEEK	= 1 ;
  public final static int DATE_NO_DAY_OF_WEEK_SHORT = 2 ;

    
  /**
   * Returns null when the locale cannot be mapped. An empty locale string is treated as en_US.
   */
  public static Integer mapLocaleToLangId() {
      Function function = unit.entry(entryOf.Private, "mapLocaleToLangId()") ;

    Integer langId = null;
    String currentLocale = BundleManager.getCurrentLocale().toString();
        if (currentLocale.trim().length() == 0) {
            currentLocale = "en_US";
        }

        try {
            PosixMap posixMap = new PosixMap("candle/fw/properties", "nls1.properties");
      int langIdInt = posixMap.getLanguageId(currentLocale);
  	    langId = new Integer(langIdInt);
    } catch (Exception e) {
            if (function.isTracing(classOf.Error)) {
            function.print("EXCEPTION: Unable to map " + currentLocale + " locale to id :" + e.toString()) ;
	    }
	}
  	
    return (Integer)function.exitFunction(langId) ;
  }

/**
  * Replaces tab, line feed and carriage return characters with an ASCII space
  * and removes hyphens that are followed by a line feed.
  * @param stringWithCtlChars String to be cleaned
  * @return Cleaned String, or the original String if nothing was changed
  */
  public static String removeControlCharacters(String stringWithCtlChars) {

    boolean stripped = false;
    int totalElements = stringWithCtlChars.length();

    StringBuffer rv = new StringBuffer(stringWithCtlChars);

    for (int loop = 0; loop < totalElements; loop++) {
      switch(rv.charAt(loop)) {
        case '\n':
        case '\r':
        case '\t':
          rv.setCharAt(loop, ' ');
          stripped = true;
          break;
        // Removes the hyphen only. The following line feed is then turned into a space on the next
        // character.
        case '-': // Strip any hyphens followed by Line Feeds
          if ((loop+1 < totalElements) && (rv.charAt(loop + 1) == '\n')) {
              rv.replace(loop, loop+1, "");
              totalElements -= 1;
              loop--;
              stripped = true;
            } 
            break;
      }
    }
    
    // Returns the same String instance when nothing was replaced or removed.
    if (!stripped) {
      rv = null;
      return stringWithCtlChars;
    } else {
      return rv.toString();
    }
  }
}
