package candle.kjr.util;

import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Reads a properties file from the class path (or below the resource base
 * URL), e.g. ("candle/fw/properties", "maps.properties").
 */
public class PropertiesLoader
{
    static Unit unit = new Unit("PropertiesLoader", "candle.kjr.util", "1.0");

    /**
     * Returns the properties of the file path/name; no properties if there is
     * no such file or it cannot be read.
     */
    public Properties getProperties(String path, String name)
    {
        Function f = unit.entry(entryOf.Public, "getProperties(String,String)");
        // Every failure path returns this empty Properties, so callers never get null.
        Properties properties = new Properties();
        // The path and name are joined with '/' as given, so a path that already ends in '/' gives
        // a double slash.
        URL url = JR_Utility.getResource(path + "/" + name);
        if (url == null)
        {
            if (f.isTracing(classOf.Error))
                f.print("No properties file " + path + "/" + name);
        }
        else
        {
            try
            {
                InputStream in = url.openStream();
                try
                {
                    properties.load(in);
                }
                finally
                {
                    // The finally block closes the stream even when load throws. Keys read before
                    // the failure stay in the returned properties.
                    in.close();
                }
            }
            catch (Exception e)
            {
                if (f.isTracing(classOf.Error))
                    f.print("Properties file " + url + " not read: " + e);
            }
        }
        return f.exitFunction(properties);
    }
}
