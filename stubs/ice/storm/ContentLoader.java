package ice.storm;

import ice.net.HttpURLConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stands in for ICEbrowser's ice.storm.ContentLoader: the content of one page, read from a given
 * stream or from its location (through ice.net.HttpURLConnection), with the exception that
 * stopped the reading, if any.
 */
public class ContentLoader
{
    private String location;
    private InputStream in;
    private String contentType;
    private byte[] data;
    private Exception exception;

    /**
     * @param location    the page's URL (base of its relative links), or null
     * @param in          the content, or null to read it from the location
     * @param contentType e.g. "text/html", or null to take the server's
     */
    public ContentLoader(String location, InputStream in, String contentType)
    {
        this.location = location;
        this.in = in;
        this.contentType = contentType;
    }

    /** the exception the loading failed with, or null */
    public Exception getException()
    {
        return exception;
    }

    String getLocation()
    {
        return location;
    }

    String getContentType()
    {
        return contentType;
    }

    byte[] getData()
    {
        return data;
    }

    /** reads the content; a failure is kept for getException */
    void load()
    {
        try
        {
            if (in == null)
            {
                URLConnection connection = HttpURLConnection.open(new URL(location));
                // after redirections
                location = connection.getURL().toString();
                if (contentType == null)
                    contentType = connection.getContentType();
                in = connection.getInputStream();
            }
            data = in.readAllBytes();
        }
        catch (Exception e)
        {
            exception = e;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
            }
            catch (IOException e)
            {
            }
        }
    }
}
