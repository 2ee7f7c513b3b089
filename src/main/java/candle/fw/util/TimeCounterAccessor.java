/*
 * Converts time-counter property values between a stored seconds count and display text, held as a
 * singleton accessor. getDisplayValue turns a number of seconds into a day count (using a bundle
 * message) when it is at least 86400, and otherwise into zero-padded h:mm:ss text. toInternalValue
 * does the reverse: it tries a list of bracketed bundle patterns in order and turns the first
 * match into a seconds string. Both directions read a decimal-places setting from the "-2020"
 * property of the object passed as self, and return the input unchanged when they cannot parse it.
 * main runs a command-line round trip through ObjectTypeMgr under a chosen default locale.
 */
package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Client;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * This is an Accessor that understands the TimeCounter property type.
 */
public class TimeCounterAccessor extends AccessorAdapter {

    /**
     * Trace unit; it must be initialized before self, because the constructor calls unit.entry.
     */
    static Unit unit=null;
    static {
        unit = new Unit("TimeCounterAccessor", "candle.fw.util", "1.1");
    }
    private static Bundle bundle = KfwBundle.getBundle();
    /**
     * Order matters: toInternalValue treats a match at index 0 or 1 as a day count and any later
     * index as clock-style fields. The first two keys are the same messages getDisplayValue uses
     * to show days.
     */
    private static String[] patterns = new String[]{
        "[" +   bundle.getString("KFWj140")  + "]",
        "[" +   bundle.getString("KFWj141")  + "]",
        "[" +   bundle.getString("KFWj141A") + "]",
        "[" +   bundle.getString("KFWj141B") + "]",
        "[" +   bundle.getString("KFWj141C") + "]" };

    
    /**
     *  for command line testing
     */
    public static void main(String[] args) {

        String sValue  = null;
        String language = null;
        String country  = null;


        CNPGlobalAppContext.setBrowserClient(false);
        Client.initialize(null);

        Function t = unit.entry(entryOf.Public, "main()");


        // One argument means en_US, two give a language with an empty country, three give both;
        // any other count prints usage and exits with status 1.
        switch (args.length) {
            default:
                System.out.println("Usage: TimeCounterAccessor " +
                            "<display-formatted value to process> " +
                            "[<language> [<country>]]");
                Function.terminate();
                System.exit (1);
                break;
            case 1:
                sValue  = args[0];
                language = "en";
                country  = "US";
                break;
            case 2:
                sValue  = args[0];
                language = args[1];
                country  = "";
                break;
            case 3:
                sValue  = args[0];
                language = args[1];
                country  = args[2];
                break;
        }

        System.out.println("Setting locale to: "+language+"_"+country);
        t.print("Setting locale to: "+language+"_"+country);
        // The default locale controls how NumberFormat and MessageFormat parse and print the
        // values below.
        Locale.setDefault(new Locale(language,country));

        // Start test:
        Object pValue = ObjectTypeMgr.toUnformattedProperty("kfw.TimeCounter",
                "-15040","IGNORED",sValue);
        System.out.println("toInternalValue(" + sValue + ")="+pValue);
        t.print("toInternalValue(" + sValue + ")="+pValue);
        // Formats the internal value back to display text, so the two printed results show a full
        // round trip.
        String dValue = ObjectTypeMgr.getFormattedProperty(
                        "kfw.TimeCounter","-15040",pValue);
        System.out.println("getDisplayValue("+pValue+")="+dValue);
        t.print("getDisplayValue("+pValue+")="+dValue);
        Function.terminate();
        System.exit (0);        
    }
    
    /**
     * private/hidden constructor for singleton pattern
     */
    private TimeCounterAccessor() {
        // Registers the single instance with SingletonManager while the class initializes.
        Function t = unit.entry(entryOf.Private, "TimeCounterAccessor()");
        
        SingletonManager.add(this);
        t.exit();
    }

    /**
     * Declared after the static unit and bundle fields so that those fields are already set when
     * the constructor runs.
     */
    private final static TimeCounterAccessor self = new TimeCounterAccessor();

    /**
     * Returns the singleton instance of the <code>TimeCounterAccessor</code> class.
     */
    public static Accessor make() {
        Function t = unit.entry(entryOf.Public, "make()");
        return (Accessor) t.exitFunction(self);
    }
    
    /**
     * TimeCounters are not settable, no-op
     */
    public void setValue(PBased self, String property, Object value, Object data) {
        Function t = unit.entry(entryOf.Public, "setValue(PBased,String,Object,Object)");
        t.exit();
    }

    /**
     * Gets the property value; for a typed "-1027" object this is the first
     * element of its "-15040" property when that is a Pair.
     */
    public Object getValue(PBased self, String property, Object data) {
        Function t = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");
        Object newdata = data;

        // For typed "-1027" data, the value is the first element of its "-15040" Pair; other data,
        // or a non-Pair property, is returned as given.
        if ((data instanceof Typed) && ((Typed)data).getType().equals("-1027")) {
            newdata = ((PBased) data).getProperty("-15040");
            if (newdata instanceof Pair) {
                newdata = ((Pair) newdata).first;
            }
        }

        return (t.exitFunction(newdata));
    }

    public String getDisplayValue(PBased self, String property, Object objValue) {
        Function t = unit.entry(entryOf.Public, "getDisplayValue(PBased,String,Object)");
        
        String dispValue = "";
        // objValue must be non-null; for typed "-1027" objects the second element of the "-15040"
        // Pair, cast to String, replaces this default.
        String pValue = objValue.toString(); // default

        if ((objValue instanceof Typed) && ((Typed)objValue).getType().equals("-1027")) {
            Object newdata = ((PBased) objValue).getProperty("-15040");
            if (newdata instanceof Pair) {
                pValue = (String) ((Pair) newdata).second;
            }
        }

        if (t.isTracing(classOf.Detail))
            t.print("**** formatting: "+pValue);
        
        
        if (t.isTracing(classOf.Detail)) {
            t.print("     locale= "+Locale.getDefault());
        }

        // The text is wrapped in brackets so it can be matched against "[{0,number}]"; success
        // yields the seconds count.
        String bracketed = "[" + pValue + "]";
        String patValue = "[{0,number}]";
        MessageFormat fmt = new MessageFormat(patValue);
        boolean parsedOk = false;
        double seconds = 0.0;
        try {
            Object[] parsed = fmt.parse(bracketed);
            if (t.isTracing(classOf.Detail)) {
                t.print("     parsed internal value using pattern="+patValue);
            }   
            seconds = ((Number)parsed[0]).doubleValue();
            parsedOk = true;
        } catch (Exception e) {
            if (t.isTracing(classOf.Detail)) {
                t.print("     IGNORING EXCEPTION: "+e);
            }
        }
        // Non-numeric text is shown unchanged.
        if (!parsedOk) {  // not a number, default to orig value
            dispValue = pValue;
        } else if ( seconds >= 86400.0 ) {  
            double hours = seconds/3600;
            int decplcsVAL=0;
            // Only a String first element is read as the decimal-places count; otherwise the count
            // stays 0.
            Object[] decplcsObjArr=(Object[]) self.getProperty("-2020");
            if (decplcsObjArr!=null) {
                if (decplcsObjArr[0] instanceof String)
                    decplcsVAL= Integer.valueOf((String)decplcsObjArr[0]).intValue();
            }
            if (t.isTracing(classOf.Detail)) {
                 t.print("     decplcs= "+decplcsVAL);
            }   
            double days;
            // Truncation, not rounding: scaling by 10^places, flooring and dividing keeps that
            // many decimals.
            if (decplcsVAL >0) {
                int scale = (int) Math.pow(10, decplcsVAL);//scalefac
                days=(Math.floor(hours/24*scale))/scale;
            } else {
                days=Math.floor(hours/24);
            }
            if (days>1) {
               dispValue = bundle.getString("KFWj141", new Double(days));
            } else {
                dispValue = bundle.getString("KFWj140", new Double(days));
            }
        } else {
            // Values below 86400 seconds are shown as clock text.
            long wholenum=0;
            String fractPart="";
            NumberFormat nf=NumberFormat.getNumberInstance();
            ParsePosition pos=new ParsePosition(0);
            try
            {
                nf.setParseIntegerOnly(true);
                // Integer-only parsing leaves pos at the first character after the whole number,
                // so the rest, such as ".5", is kept as fractPart. A failed parse leaves wholenum
                // at 0 and fractPart empty.
                wholenum=nf.parse(pValue,pos).longValue();
                fractPart=pValue.substring(pos.getIndex());
            }
            catch (Exception e)
            {
                if (t.isTracing(classOf.Error))
                    t.print("     Exception: " + e + " ignored, formatting: "+pValue);
            }

            if (t.isTracing(classOf.Detail)) {
                t.print("     wholenum = "+wholenum);
                t.print("     fractpart= "+fractPart);
            }   

            StringBuffer buf=new StringBuffer();
            // Example: 3725.5 gives wholenum 3725, which splits into 1 hour, 2 minutes and 5
            // seconds; appending ".5" gives "01:02:05.5".
            long secs=wholenum%60;
            long mins=(wholenum/60)%60;
            long hrs = wholenum/3600;
            // Each field below 10 gets a leading zero.
            buf.append(hrs<10?"0":"").append(hrs).append(mins<10?":0":":").append(mins).append(
                        secs<10?":0":":").append(secs).append(fractPart);

            dispValue = buf.toString();
        }

        if (t.isTracing(classOf.Detail)) {
            t.print("     returning: " + dispValue);
        }
        
        return (String) (t.exitFunction(dispValue));
    }

    public Object toInternalValue(PBased self, String property, Object origObjValue, String objValue)
    {
        Function t = unit.entry(entryOf.Public, "toInternalValue(PBased,String,Object,String)");
        
        Object  intValue = null;

        if (t.isTracing(classOf.Detail)) {
            t.print("**** unformatting: " + objValue);
            t.print("     locale= "+Locale.getDefault());
        }

        /* wrap in [] to match the patterns */
        String bracketed = "[" + objValue.toLowerCase() + "]";
        Object[] parsed = {new Integer(0),new Integer(0),new Integer(0)};
        int k=-1;
        // The first pattern that parses wins, and k records its index.
        for (int i=0; i<patterns.length;++i) {  // find the first one that works
            try {
                String patValue = patterns[i];
                MessageFormat fmt = new MessageFormat(patValue.toLowerCase());
                parsed = fmt.parse(bracketed);
                if (t.isTracing(classOf.Detail)) {
                    t.print("     parsed values using pattern="+patValue);
                }   
                k=i;  // found one
                break;
            } catch (Exception e) {
                if (t.isTracing(classOf.Detail)) {
                    t.print("     IGNORING EXCEPTION: "+e);
                }
            }
        }
        // With no matching pattern, the original text is returned.
        if (k<0) {  // no pattern worked, default to orig value
            intValue = objValue;
        } else {
            NumberFormat nf;

            if (k<2 && parsed[0] instanceof Number) {  // days
                double days = Math.abs(((Number)parsed[0]).doubleValue());
                if (t.isTracing(classOf.Detail)) {
                    t.print("     days="+days);
                }   
                // Only day counts above 1 are truncated to the configured decimal places; smaller
                // values are converted as parsed.
                if ( days > 1) { // no truncation needed when less than one day
                    int decplcsVAL=0;
                    Object[] decplcsObjArr=(Object[]) self.getProperty("-2020");
                    if (decplcsObjArr!=null) {
                        if (decplcsObjArr[0] instanceof String)
                            decplcsVAL= Integer.valueOf((String)decplcsObjArr[0]).intValue();
                    }
                    if (t.isTracing(classOf.Detail)) {
                         t.print("     decplcs= "+decplcsVAL);
                    }   
                    if (decplcsVAL >0) {
                        decplcsVAL = (int) Math.pow(10, decplcsVAL);//scalefac
                        days=(Math.floor(days*decplcsVAL))/decplcsVAL;
                    } else {
                        days=Math.floor(days);
                    }
                }
                // Example: 2.567 days with 2 decimal places truncates to 2.56, which gives 221184
                // seconds.
                double secs = days*86400;
                nf=NumberFormat.getNumberInstance();
                // Grouping is turned off so the stored number has no separators; the fraction
                // still follows the locale's number format.
                nf.setGroupingUsed(false);
                intValue = nf.format(secs);
            } else {  // clock-style value: combine the leading numeric fields
                double[] hmsValues = {0.0, 0.0, 0.0};
                int numParsed=0;
                // Collects up to three leading numeric fields as absolute values and stops at the
                // first non-Number field.
                for (int i=0; ((i<parsed.length) && (i<hmsValues.length) &&
                        (parsed[i] instanceof Number)); ++i) {
                    hmsValues[numParsed++]=Math.abs(((Number)parsed[i]).doubleValue());
                    if (t.isTracing(classOf.Detail)) {
                        t.print("     parsed class="+parsed[i].getClass().getName()+", value="+parsed[i]);
                    }   
                }
                nf=NumberFormat.getNumberInstance();
                nf.setGroupingUsed(false);
                // Example: fields 1, 2, 5 give 3725; fields 2, 5 give 125; a single field is taken
                // as seconds.
                switch (numParsed) {
                    case 1:  // secs
                        intValue = nf.format(hmsValues[0]);
                    break;                        
                    case 2:  // mm:ss
                        intValue = nf.format(60*hmsValues[0] + hmsValues[1]);
                    break;                        
                    case 3:  // h:mm:ss
                        intValue = nf.format(3600*hmsValues[0] + 60*hmsValues[1] + hmsValues[2]);
                    break;                        
                    // No leading numeric field, including a day pattern whose first field is not a
                    // Number, returns the original text.
                    default: // something not understood, use original
                        intValue = objValue;
                }
            }
        }

        if (t.isTracing(classOf.Detail)) {
                t.print("     returning: " + intValue);
        }
        return (t.exitFunction(intValue));
    }


}
