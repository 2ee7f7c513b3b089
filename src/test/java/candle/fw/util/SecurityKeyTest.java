package candle.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import candle.fw.model.User;

import org.junit.Test;

/**
 * The logon credentials: LogonDialog sends the user id and password in their protected form, the
 * User the server returns holds the protected id, and SecurityKeyMgr keeps the typed credentials
 * for the re-logon after a server outage.
 */
public class SecurityKeyTest
{
    @Test
    public void theLogonKeyGivesTheCredentialsForTheRequestAndBackForTheUser()
    {
        // Done before any key is made.
        SecurityKey.init();
        SecurityKey logon = new SecurityKey("logon", null, "CNPC");
        logon.setUserId("sysadmin");
        logon.setPassword("secret");
        // The one-argument-free getUserId gives the protected form, which equals getUserId(1)
        // below.
        String protectedId = logon.getUserId();
        assertFalse("sysadmin".equals(protectedId));
        assertFalse("secret".equals(logon.getPassword(1)));

        // Workplace.authorize keeps the id it sent in the User; the User reads it back.
        assertEquals("sysadmin", new User(protectedId, null).getUserId());

        // The manager is given the typed credentials and protects them itself.
        SecurityKeyMgr.addLogonSecurityKey("sysadmin", "secret");
        SecurityKey kept = SecurityKeyMgr.getLogonSecurityKey(false);
        assertEquals("sysadmin", kept.getUserId(0));
        assertEquals(protectedId, kept.getUserId(1));
        // The same password gives the same protected form both ways.
        assertEquals(logon.getPassword(1), kept.getPassword(1));
    }

    @Test
    public void keysAreKeptOnePerNameAndAReplacedKeyTakesTheNewCredentials()
    {
        SecurityKeyMgr.addLogonSecurityKey("first", "a");
        SecurityKeyMgr.addLogonSecurityKey("second", "b");
        SecurityKey kept = SecurityKeyMgr.getLogonSecurityKey(false);
        // There is only one logon key. The second add replaces the first credentials.
        assertEquals("second", kept.getUserId(0));

        SecurityKey other = SecurityKeyMgr.getSecurityKey("kfw", "site", "other", false);
        // An unknown name makes a new key with no user id, and later lookups return that same
        // instance.
        assertNull(other.getUserId());
        assertSame(other, SecurityKeyMgr.getSecurityKey("kfw", "site", "other", false));
        // An equal key with the same three names deletes it; the kept instance is not needed.
        SecurityKeyMgr.deleteSecurityKey(new SecurityKey("kfw", "site", "other"));
        assertNotKept(other);
    }

    private static void assertNotKept(SecurityKey key)
    {
        assertFalse(key == SecurityKeyMgr.getSecurityKey("kfw", "site", "other", false));
    }

    @Test
    public void onlyProtectedFormsReadBack()
    {
        assertEquals("Ünïcode id", SecurityKey.unprotectString(SecurityKey.protectString("Ünïcode id")));
        // Null stays null.
        assertNull(SecurityKey.protectString(null));
        // Text that is not in protected form gives null, not the text itself.
        assertNull(SecurityKey.unprotectString("not protected!"));
    }
}
