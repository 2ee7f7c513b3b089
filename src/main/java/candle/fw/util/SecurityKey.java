package candle.fw.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A security key: the user id and password that grant access to one resource, named by a class
 * name, a site name and an id. SecurityKeyMgr keeps the keys; two keys are equal when their
 * class name, site name and id are equal, whatever their user ids and passwords.
 *
 * A user id or password is handed out either as typed (form 0) or in its protected form
 * (form 1), the form the requests to the server and the User objects carry (see protectString).
 */
public class SecurityKey {

	/**
	 * Trace unit that the entry and exit calls below report to.
	 */
	static Unit unit = new Unit("SecurityKey", "candle.fw.util", "1.0");

	/** Encoder and decoder of the protected form, made by init(). */
	private static Base64.Encoder encoder = null;
	/**
	 * Both are set together under init's lock. protectString and unprotectString call init first,
	 * so neither is null when they use it.
	 */
	private static Base64.Decoder decoder = null;

	private String className;
	private String siteName;
	private String id;
	private String userId = null;
	private String password = null;

	/**
	 * Prepares the protection support ahead of use; LogonDialog calls it on a thread of its own
	 * while the user types.
	 */
	public static void pre_init() {
		// Only runs init, so that the first protectString call does not do that work.
		init();
	}

	/**
	 * Prepares the protection support; called before credentials are protected.
	 */
	public static synchronized void init() {
		Function f = unit.entry(entryOf.Public, "init()");
		// Only the first call creates them; later calls just trace entry and exit.
		if (encoder == null) {
			encoder = Base64.getEncoder();
			decoder = Base64.getDecoder();
		}
		f.exit();
	}

	/**
	 * Returns the protected form of a string, as requests and User objects carry user ids and
	 * passwords (null stays null).
	 */
	public static String protectString(String value) {
		if (value == null)
			return null;
		init();
		// Base64 of the UTF-8 bytes, e.g. "ab" gives "YWI=", so non-ASCII text survives the round
		// trip.
		return encoder.encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Returns the string of a protected form made by protectString, or null when value is null
	 * or not such a form.
	 */
	public static String unprotectString(String value) {
		if (value == null)
			return null;
		init();
		try {
			// Text that is not valid Base64 throws IllegalArgumentException. Null therefore means
			// either no value or an unreadable one.
			return new String(decoder.decode(value), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The user id and password start as null until their setters are called.
	 */
	public SecurityKey(String className, String siteName, String id) {
		Function f = unit.entry(entryOf.Public, "SecurityKey(String,String,String)");
		this.className = className;
		this.siteName = siteName;
		this.id = id;
		f.exit();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Returns the user id in its protected form, or null if none is set. */
	public String getUserId() {
		// Defaults to the protected form.
		return getUserId(1);
	}

	/** Returns the user id as typed (form 0) or protected (form 1), or null if none is set. */
	public String getUserId(int form) {
		// Any form other than 0 gives the protected form.
		return (form == 0) ? userId : protectString(userId);
	}

	/** Returns the password as typed (form 0) or protected (form 1), or null if none is set. */
	public String getPassword(int form) {
		return (form == 0) ? password : protectString(password);
	}

	public boolean equals(Object o) {
		if (!(o instanceof SecurityKey))
			return false;
		SecurityKey key = (SecurityKey) o;
		// Only the three naming fields count, so changing the credentials never changes which key
		// this is.
		return same(className, key.className) && same(siteName, key.siteName) && same(id, key.id);
	}

	public int hashCode() {
		// XOR of the same three fields that equals compares, with null as 0, so equal keys always
		// hash alike.
		return (className == null ? 0 : className.hashCode())
			^ (siteName == null ? 0 : siteName.hashCode())
			^ (id == null ? 0 : id.hashCode());
	}

	public String toString() {
		return "SecurityKey[" + className + "," + siteName + "," + id + "]";
	}

	private static boolean same(String a, String b) {
		return (a == null) ? b == null : a.equals(b);
	}
}
