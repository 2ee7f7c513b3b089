package ice.net;

import java.io.IOException;

/**
 * Stands in for ICEbrowser's ice.net.URLNotFoundException: the server has nothing at the URL
 * (HTTP 404 or 410).
 */
public class URLNotFoundException extends IOException
{
    public URLNotFoundException(String url)
    {
        super(url);
    }
}
