package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.util.StringTokenizer;

/**
 * Singleton accessor that turns age texts such as "2 days, 3 hrs, 5 mins" into a total in minutes
 * and back.
 */
public class AgeAccessor extends AccessorAdapter
{
   static Unit unit = null;
   static
   {
       unit = new Unit("AgeAccessor", "candle.fw.util", "1.1");
   }
  /** needed data for this accessor */
  Bundle bundle;

  /** singleton attributes */
  private static AgeAccessor self = new AgeAccessor();

  private AgeAccessor()
  {
       
    Function entry = null;
    entry = unit.entry(entryOf.Private, "AgeAccessor()");
    SingletonManager.add(this);
    bundle = KfwBundle.getBundle();
    entry.exit();
    
  }
  
  public static Accessor make()
  {
      Function f = null;
      f = unit.entry(entryOf.Public, "make()");
      return (Accessor)f.exitFunction(self);      
  }
    
    

// converts the comma separated day, hour and minute parts of the text to minutes;
// a total of 0 gives null
public Object toInternalValue(PBased pRef, String name, Object value, String text){
    Function f = null;
    f = unit.entry(entryOf.Public, "toInternalValue(PBased,String,Object,String)");
    Object returnValue = null;
    String s = text;
    int minutes = 0;
    StringTokenizer t = new StringTokenizer(s, ",");

    // Tokens that match no unit word are skipped; the number must be the first space-separated
    // word of its token.
    while (t.hasMoreTokens())
    {
        String token = t.nextToken();
        if ((token.indexOf(bundle.getString("KFWj132")) >= 0) || (token.indexOf(bundle.getString("KFWj133")) >= 0))           // day or days
        {
            StringTokenizer t2 = new StringTokenizer(token, " ");
            String number = t2.nextToken();
            // A day token sets the total instead of adding to it, so it only counts correctly when
            // it comes before the hour and minute parts.
            minutes = 24 * 60 * (new Integer(number)).intValue();
        }
        else if ((token.indexOf(bundle.getString("KFWj134")) >= 0) || (token.indexOf(bundle.getString("KFWj135")) >= 0))  // hr or hrs
        {
            StringTokenizer t2 = new StringTokenizer(token.trim(), " ");
            String number = t2.nextToken();
            // The token is trimmed because it follows ", "; without the trim the first word would
            // not be the number.
            minutes = minutes + 60 * (new Integer(number)).intValue();
        }
        else if ((token.indexOf(bundle.getString("KFWj136")) >= 0) || (token.indexOf(bundle.getString("KFWj137")) >= 0))  // min or mins
        {
            StringTokenizer t2 = new StringTokenizer(token.trim(), " ");
            String number = t2.nextToken();
            minutes = minutes + (new Integer(number)).intValue();
        }
    }

    // A total of zero gives null, so "0 mins" reads as no value at all.
    if (minutes == 0)
      returnValue = null;
    else
      returnValue = new Integer(minutes);
   return (Object)f.exitFunction(returnValue);
}

public String getDisplayValue(PBased pRef, String name, Object value ){
    Function f = null;
    f = unit.entry(entryOf.Public, "getdisplayValue(PBased,String,Object)");
    String returnString = null;

    // a value that is not typed is the number of minutes itself, as toInternalValue returns it
    String strToConvert=(value instanceof Typed || value == null) ? null : value.toString();

    if(value instanceof Typed)
     if ( ((Typed)value).getType().equals("-1027"))
       {
	 Object val = ((PBased) value).getProperty("-15040"); // value
	 if (val instanceof Pair)
	     strToConvert=((Pair) val).first.toString();
       }

    StringBuffer sb=new StringBuffer();

    // strToConvert stays null for no value, or a typed value that is not "-1027" with a Pair
    // under "-15040"; then there is nothing to show.
    if (strToConvert == null)
      return (String)f.exitFunction("");
    int allMinutes=(new Integer(strToConvert)).intValue();

    // Integer.MAX_VALUE is shown as the bundle's "never" text and Integer.MIN_VALUE as an empty
    // string.
    if (allMinutes == Integer.MAX_VALUE)
      return (String)f.exitFunction(bundle.getString("KFWz001800")); // Never

    if (allMinutes == Integer.MIN_VALUE) 
        return (String)f.exitFunction("");


    // Example: 1505 minutes gives 1 day (1440), then 1 hour (60), then 5 minutes.
    int days=allMinutes/(24*60);	
    if (days >0)
      {
	if (days == 1)
	  sb.append(bundle.getString("KFWj140", new Long(days))); // one day
	else
	  sb.append(bundle.getString("KFWj141", new Long(days))); // several days
	sb.append(", "); 
	allMinutes-=(days*24*60);
      }	    
    int hours=allMinutes/60;
    if (hours >0) 
      {
	if (hours == 1)
	  sb.append(bundle.getString("KFWj142", new Long(hours))); // one hour
	else
	  sb.append(bundle.getString("KFWj143", new Long(hours))); // several hours
	sb.append(", ");
	allMinutes-=(hours*60);
      }	  

    int minutes=allMinutes;
    // Minutes are always appended when not negative, so 0 shows as zero minutes and a whole hour
    // ends in ", 0 minutes".
    if(minutes >=0)
      {
	if (minutes == 1)
	  sb.append(bundle.getString("KFWj144", new Long(minutes))); // one minute
	else
	  sb.append(bundle.getString("KFWj145", new Long(minutes))); // several minutes
	

      }
    
    return (String)f.exitFunction(sb.toString());

}


}
