package ice.net;

/**
 * Stands in for ICEbrowser's ice.net.Authentication: one request for basic authentication (the
 * location asked for and the realm of the challenge) and the listeners' answer.
 */
public class Authentication
{
    private final String location;
    private final String realm;
    private final boolean proxy;
    private String userName;
    private String password;
    private boolean giveUp;

    Authentication(String location, String realm, boolean proxy)
    {
        this.location = location;
        this.realm = realm;
        this.proxy = proxy;
    }

    /** the URL whose loading was challenged */
    public String getLocation()
    {
        return location;
    }

    /** the realm the server named, or null */
    public String getRealm()
    {
        return realm;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /** true: do not retry, the loading fails */
    public void setGiveUp(boolean giveUp)
    {
        this.giveUp = giveUp;
    }

    String getUserName()
    {
        return userName;
    }

    String getPassword()
    {
        return password;
    }

    boolean isGiveUp()
    {
        return giveUp;
    }

    public String toString()
    {
        return (proxy ? "proxy" : "server") + " authentication for " + location
            + (realm != null ? ", realm " + realm : "");
    }
}
