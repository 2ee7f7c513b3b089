package candle.fw.util;

import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.SList;

/**
 * SecurityKeyMgr contains the set of security keys.
 * 
 * There is only one per JVM. This is a singleton.
 */
public class SecurityKeyMgr {

   static Unit            unit         = new Unit("SecurityKeyMgr", "candle.fw.util", "1.2");

   /**
    * The key list is static and shared by the whole JVM.
    */
   private static SList   keys         = new SList();
   private static SecurityKeyMgr    self         = new SecurityKeyMgr();

   static final long      serialVersionUID = 0x00040000L;

   private SecurityKeyMgr() {
      SingletonManager.add(this);
   }

   /**
    * Adds the default logon security key, replacing an older key if it is
    * already present.
    * 
    * The default security key is one that has the user id and password used for
    * the logon connection.
    * 
    * @param userid -
    *            User Id of logon Connection
    * @param password -
    *            Password of logon Connection
    */
   static public boolean addLogonSecurityKey(String userid, String password) {
      Function fe = unit.entry(entryOf.Public, "addLogonSecurityKey(String,String)");

      int maxKeyLen = 0;
      String clsName = "kfw";
      // The logon key uses class "kfw", no site name, and the trimmed CNP_TEXT string from the
      // bundle as its id.
      String sName = KfwBundle.getBundle().getString("CNP_TEXT").trim();

      SecurityKey s1 = new SecurityKey(clsName, null, sName);

      s1.setUserId(userid);
      s1.setPassword(password);

      // true replaces any logon key already stored.
      return fe.exitFunction(SecurityKeyMgr.addSecurityKey(s1, true));
   }

   /**
    * Returns the default logon SecurityKey. If not present, a security key with
    * a null user id and password is constructed and added for future use.
    * 
    * @param replace -
    *            passed on to getSecurityKey
    */
   static public SecurityKey getLogonSecurityKey(boolean replace) {
      Function fe = unit.entry(entryOf.Public, "getLogonSecurityKey(boolean)");

      String clsName = "kfw";
      String sName = KfwBundle.getBundle().getString("CNP_TEXT").trim();
      return (SecurityKey) fe.exitFunction(SecurityKeyMgr.getSecurityKey(clsName, null, sName,
         replace));
   }

   /**
    * Returns the security key from SecurityMgr having the specified values.
    * 
    * If not present, it adds the requested key with a null user id and
    * password to SecurityMgr, then returns this new key.
    */
   static public SecurityKey getSecurityKey(
      String className,
      String siteName,
      String id,
      boolean replace) {
      Function fe = unit.entry(entryOf.Public, "getSecurityKey(String.String,String,boolean)");
      SecurityKey sec = new SecurityKey(className, siteName, id);
      return (SecurityKey) fe.exitFunction(SecurityKeyMgr.getSecurityKey(sec, replace));
   }

   /**
    * Returns the security key from SecurityMgr matching the given key.
    * 
    * If not present, the given key is added to SecurityMgr and returned.
    */
   static public SecurityKey getSecurityKey(SecurityKey sec, boolean replace) {
      Function fe = unit.entry(entryOf.Public, "getSecurityKey(SecurityKey,boolean)");

      SecurityKey s1 = null;
      try {
         // find and get throw when there is no match, which is caught and leaves s1 null.
         s1 = (SecurityKey) keys.find(sec).get();
      } catch (Exception e) {
         if (fe.isTracing(classOf.Detail))
            fe.print("Security Key Not Found: Possible invalid userid used");
      }
      // needsPrompt is set but not read afterwards.
      boolean needsPrompt = replace;
      if (s1 == null) {
         s1 = sec;
         needsPrompt = true;
         // A missing key is stored before it is returned so that later lookups find the same
         // object.
         SecurityKeyMgr.addSecurityKey(s1, true);
      }

      if (s1.getUserId() == null) {
         needsPrompt = true;
      }
      return (SecurityKey) fe.exitFunction(s1);
   }

   /**
    * Requests that the indicated security key be added to a collection known to
    * indicate security authority.
    * 
    * If replace is true and the key is already present, the older key is
    * replaced with the newer entry.
    */
   static public boolean addSecurityKey(SecurityKey sec, boolean replace) {
      Function fe = unit.entry(entryOf.Public, "addSecurityKey(SecurityKey,boolean)");

      boolean success = false;
      if (sec != null) {
         // Matching relies on SecurityKey equality, so a key can replace an entry whose user id
         // and password differ.
         if (!keys.contains(sec)) {
            keys.add(sec);
            success = true;
         } else if (replace) { // Replace/Overwrite the key if you say so
            keys.replace(sec, sec);
            success = true;
         }
      }
      return fe.exitFunction(success);
   }

   /**
    * Requests that the indicated security key be deleted from the collection
    * that indicates that security authority has been granted.
    * 
    * Returns 'false' if nothing was deleted.
    */
   static public boolean deleteSecurityKey(SecurityKey sec) {
      Function fe = unit.entry(entryOf.Public, "deleteSecurityKey(SecurityKey)");

      boolean success = false;
      if (sec != null) {
         // remove returns how many entries were removed; zero means nothing matched.
         int cnt = keys.remove(sec);
         if (cnt != 0) {
            success = true;
         }
      }
      return fe.exitFunction(success);
   }
}
