package candle.kjr.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Finds the localized copy of a document below a base URL. A document
 * "page.htm" below "http://host/docs/" is looked for in the folders of the
 * locale, most specific first: "docs/en_US/page.htm", then "docs/en/page.htm".
 */
public class Utility
{
    static Unit unit = new Unit("Utility", "candle.kjr.util", "1.0");

    /**
     * Returns the localized folder (base URL + locale + "/") that holds the
     * file, or null if no folder of the locale holds it.
     */
    public static String getLocalizedBaseURL(String baseURL, String fileName, Locale locale)
    {
        return getLocalizedBaseURL(baseURL, fileName, locale, false);
    }

    /**
     * Returns the localized folder (base URL + locale + "/") that holds the
     * file; if no folder of the locale holds it and includeBase is true, the
     * base URL itself when it holds the file. Null if none holds it.
     */
    public static String getLocalizedBaseURL(String baseURL, String fileName, Locale locale, boolean includeBase)
    {
        Function f = unit.entry(entryOf.Public, "getLocalizedBaseURL(String,String,Locale,boolean)");
        String base = baseURL.endsWith("/") ? baseURL : baseURL + "/";
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Most specific first. A part the locale lacks gives null and is skipped, so a locale with
        // an empty language tries no folder.
        String[] folders = {
            locale.getVariant().length() > 0 ? locale.toString() : null,
            country.length() > 0 ? language + "_" + country : null,
            language.length() > 0 ? language : null,
        };
        String result = null;
        // The search stops at the first folder that holds the file.
        for (int i = 0; result == null && i < folders.length; i++)
            if (folders[i] != null && exists(base + folders[i] + "/" + fileName))
                result = base + folders[i] + "/";
        // The base itself is tried only after every locale folder has missed.
        if (result == null && includeBase && exists(base + fileName))
            result = base;
        if (f.isTracing(classOf.Detail))
            f.print(fileName + " below " + base + ": " + result);
        return f.exitFunction(result);
    }

    private static boolean exists(String url)
    {
        try
        {
            URLConnection connection = new URL(url).openConnection();
            if (connection instanceof HttpURLConnection)
            {
                HttpURLConnection http = (HttpURLConnection)connection;
                // HEAD asks only for headers, so the file is not downloaded. Any status but 200
                // counts as not there.
                http.setRequestMethod("HEAD");
                return http.getResponseCode() == HttpURLConnection.HTTP_OK;
            }
            // For non-HTTP URLs, such as file or jar, being able to open the stream is the test.
            InputStream in = connection.getInputStream();
            in.close();
            return true;
        }
        catch (Exception e)
        {
            // A malformed URL or any I/O error counts as not there.
            return false;
        }
    }
}
