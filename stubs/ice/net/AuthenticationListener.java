package ice.net;

/**
 * Stands in for ICEbrowser's ice.net.AuthenticationListener: told when a server or proxy asks the
 * browser for a user name and password.
 */
public interface AuthenticationListener
{
    /** answer with event.getAuthentication().setUserName/setPassword, or setGiveUp(true) */
    public void onAuthenticationEvent(AuthenticationEvent event);
}
