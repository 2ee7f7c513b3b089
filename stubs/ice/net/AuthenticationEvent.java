package ice.net;

import java.util.EventObject;

/**
 * Stands in for ICEbrowser's ice.net.AuthenticationEvent: carries the Authentication a server or
 * proxy asked for.
 */
public class AuthenticationEvent extends EventObject
{
    private final Authentication authentication;

    AuthenticationEvent(Object source, Authentication authentication)
    {
        super(source);
        this.authentication = authentication;
    }

    public Authentication getAuthentication()
    {
        return authentication;
    }
}
