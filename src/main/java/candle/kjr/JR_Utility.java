package candle.kjr;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Container;
import java.net.URL;
import java.util.Enumeration;
import javax.swing.AbstractButton;
import javax.swing.JMenu;

/**
 * Utilities of the runtime: the equality predicate of hashed collections,
 * enabling and disabling whole component trees, and the base URL that
 * resources are read from when they are not on the class path.
 */
public class JR_Utility
{
    static Unit unit = new Unit("JR_Utility", "candle.kjr", "1.0");

    /**
     * Equality of two objects by equals(); two nulls are equal.
     */
    public static final BinaryPredicate EqualTo = new BinaryPredicate()
    {
        // Null-safe. When first is not null, its equals() decides.
        public boolean execute(Object first, Object second)
        {
            return first == null ? second == null : first.equals(second);
        }
    };

    /**
     * Shared by all callers. Null means resources come from the class path only.
     */
    private static URL resourceBaseURL;

    /**
     * Sets the URL that resources are read from when the class path does not
     * hold them, e.g. the code base of the applet; null for none.
     */
    public static void setResourceBaseURL(URL url)
    {
        Function f = unit.entry(entryOf.Public, "setResourceBaseURL(URL)");
        resourceBaseURL = url;
        if (f.isTracing(classOf.Detail))
            f.print("resource base URL: " + url);
        f.exit();
    }

    /**
     * Returns the URL that resources are read from when the class path does
     * not hold them, or null.
     */
    public static URL getResourceBaseURL()
    {
        return resourceBaseURL;
    }

    /**
     * Returns the URL of a resource (a '/' separated path, e.g.
     * "candle/fw/resources/images/a.gif"): from the class path, or else below
     * the resource base URL; null if neither holds it.
     */
    public static URL getResource(String path)
    {
        // ClassLoader paths are relative to the root and take no leading '/'.
        URL url = JR_Utility.class.getClassLoader().getResource(path);
        if (url == null && resourceBaseURL != null)
        {
            try
            {
                // Resolved relative to the base, so the base must end in '/'. Otherwise its last
                // segment is replaced instead of the path going below it.
                URL candidate = new URL(resourceBaseURL, path);
                // Opening the stream proves the resource exists. Any failure leaves url null, and
                // each miss costs one request.
                candidate.openStream().close();
                url = candidate;
            }
            catch (Exception e)
            {
                // not there either
            }
        }
        return url;
    }

    /**
     * Runs the garbage collector and the finalizers.
     */
    public static void gc()
    {
        // Both calls are only requests to the JVM.
        System.gc();
        System.runFinalization();
    }

    /**
     * Enables or disables a component and everything in it.
     */
    public static void setEnabled(Component component, boolean enabled)
    {
        setEnabled(component, enabled, null);
    }

    /**
     * Enables or disables a component and everything in it, except the
     * buttons and menu items whose text is in buttonsToLeave.
     */
    public static void setEnabled(Component component, boolean enabled, Array buttonsToLeave)
    {
        // Checked before setEnabled, so a left button and everything under it keep their state.
        // Texts are matched by equals().
        if (component instanceof AbstractButton && buttonsToLeave != null
                && buttonsToLeave.contains(((AbstractButton)component).getText()))
            return;
        component.setEnabled(enabled);
        Component[] children = children(component);
        for (int i = 0; i < children.length; i++)
            setEnabled(children[i], enabled, buttonsToLeave);
    }

    private static Component[] children(Component component)
    {
        // A JMenu keeps its items in its popup, not in getComponents().
        if (component instanceof JMenu)
            return ((JMenu)component).getMenuComponents();
        if (component instanceof Container)
            return ((Container)component).getComponents();
        return new Component[0];
    }

    /**
     * Returns the enabled state of a component and everything in it: an
     * Array of Pairs (component, Boolean).
     */
    public static Array gatherComponentStates(Container container)
    {
        Array states = new Array();
        gather(container, states);
        return states;
    }

    private static void gather(Component component, Array states)
    {
        // Pre-order, parent first, over the same children as setEnabled. buttonsToLeave plays no
        // part here.
        states.pushBack(new Pair(component, Boolean.valueOf(component.isEnabled())));
        Component[] children = children(component);
        for (int i = 0; i < children.length; i++)
            gather(children[i], states);
    }

    /**
     * Gives each component the enabled state recorded by gatherComponentStates.
     */
    public static void restoreComponentStates(Array states)
    {
        // Only the recorded components are touched; components added since keep their state.
        for (Enumeration e = states.elements(); e.hasMoreElements(); )
        {
            Pair state = (Pair)e.nextElement();
            ((Component)state.first).setEnabled(((Boolean)state.second).booleanValue());
        }
    }
}
