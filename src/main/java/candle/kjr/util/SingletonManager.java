package candle.kjr.util;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Holds the singletons of the program (managers, shared bundles, accessors)
 * for as long as the program runs, so that they, and the classes whose
 * static fields refer to them, are not collected while no one else holds
 * them.
 */
public class SingletonManager
{
    /**
     * Identity, not equals, decides whether a singleton is already kept, so equal but distinct
     * objects are both kept. The synchronized set lets add run on any thread.
     */
    private static final Set singletons = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap()));

    /**
     * Keeps a singleton; one that is kept already is not added again.
     */
    public static void add(Object singleton)
    {
        if (singleton != null)
            singletons.add(singleton);
    }
}
