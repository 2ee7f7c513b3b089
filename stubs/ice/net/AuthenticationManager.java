package ice.net;

import java.util.Vector;

/**
 * Stands in for ICEbrowser's ice.net.AuthenticationManager: passes the authentication requests of
 * the browser's connections to its listeners.
 */
public class AuthenticationManager
{
    private final Vector listeners = new Vector();

    public void addAuthenticationListener(AuthenticationListener listener)
    {
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public void removeAuthenticationListener(AuthenticationListener listener)
    {
        listeners.removeElement(listener);
    }

    /** asks the listeners in turn until one answers or gives up */
    void authenticate(Authentication authentication)
    {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length && authentication.getUserName() == null && !authentication.isGiveUp(); i++)
            ((AuthenticationListener) all[i]).onAuthenticationEvent(new AuthenticationEvent(this, authentication));
    }
}
