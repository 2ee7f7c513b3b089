package ice.ssl;

import java.net.Socket;

/**
 * Stands in for ICEbrowser's ice.ssl.SSLSocket: the connection a certificate chain was presented
 * on, with the host name the client meant to reach.
 */
public class SSLSocket
{
    private final Socket socket;
    private final String targetHostName;

    public SSLSocket(Socket socket, String targetHostName)
    {
        this.socket = socket;
        this.targetHostName = targetHostName;
    }

    /** the host name the client asked for (not the one in the certificate) */
    public String getTargetHostName()
    {
        return targetHostName;
    }
}
