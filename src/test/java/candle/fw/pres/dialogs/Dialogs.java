package candle.fw.pres.dialogs;

import candle.fw.model.PropertySet;
import candle.fw.pres.FrameMgr;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResString;
import candle.fw.resources.KfwImageBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Drives modal dialogs from a test: finds a showing dialog by its title, its
 * components by name, text or type, and runs code on the event thread.
 */
class Dialogs
{
    /**
     * What the client sets up at its start and dialogs use: the image bundle, the frame
     * manager and the object type packages read from the portal (here it has none).
     */
    static void clientStarted() throws Exception
    {
        // Called only so the bundle gets loaded. The returned bundle is not needed.
        KfwImageBundle.getBundle();
        if (FrameMgr.getFrameMgr() == null)
            new FrameMgr();
        // The field is private and has no setter here. It is set only when null, so packages that
        // are already installed are kept.
        Field packages = ObjectTypeMgr.class.getDeclaredField("installedPackages");
        packages.setAccessible(true);
        if (packages.get(null) == null)
            packages.set(null, new PropertySet());
    }

    /** Waits up to 10 s for a showing dialog with the title. */
    static JDialog waitFor(String title) throws Exception
    {
        // 200 tries of 50 ms each give the 10 s.
        for (int i = 0; i < 200; i++)
        {
            // The window list and the showing state are read on the event thread.
            JDialog found = onEdt(() -> {
                for (Window w : Window.getWindows())
                {
                    if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                        return (JDialog) w;
                }
                return null;
            });
            if (found != null)
                return found;
            // Sleeps off the event thread so that the dialog can be shown in the meantime.
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Waits up to 10 s for the condition, checked on the event thread. */
    static void waitUntil(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            if (onEdt(condition))
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met");
    }

    static <T> T onEdt(Callable<T> code) throws Exception
    {
        // invokeAndWait throws when called on the event thread, so the code runs directly there.
        if (SwingUtilities.isEventDispatchThread())
            return code.call();
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        // Exceptions can't leave the Runnable. They are kept in failure and rethrown unchanged on
        // the calling thread. Errors arrive wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.set(code.call());
            }
            catch (Exception e)
            {
                failure.set(e);
            }
        });
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    /** Runs the code on the event thread without waiting (it may open a modal dialog). */
    static void later(Runnable code)
    {
        // invokeLater returns at once, so a modal dialog's nested event loop never blocks the test
        // thread. Callers wait for the dialog with waitFor.
        SwingUtilities.invokeLater(code);
    }

    /** The component with the name, or null. */
    static Component named(Container c, String name)
    {
        // Depth first in component order. A child is checked before its descendants, and the first
        // match wins.
        for (Component child : c.getComponents())
        {
            if (name.equals(child.getName()))
                return child;
            if (child instanceof Container)
            {
                Component found = named((Container) child, name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The first component of the type, or null. */
    static <T extends Component> T find(Container c, Class<T> type)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container)
            {
                T found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Clicks the button of an edit button panel, e.g. "OK", "CANCEL", "APPLY". */
    static void click(Container c, String resString) throws Exception
    {
        // Buttons are matched by accessible description against the localized resource string, not
        // by their visible text.
        String text = ResString.getString(resString);
        AbstractButton b = button(c, text);
        if (b == null)
            throw new AssertionError("no button " + text);
        // The click happens on the event thread. The lookup above does not.
        onEdt(() -> {
            b.doClick();
            return null;
        });
    }

    private static AbstractButton button(Container c, String text)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof AbstractButton
                && text.equals(((AbstractButton) child).getAccessibleContext().getAccessibleDescription()))
                return (AbstractButton) child;
            if (child instanceof Container)
            {
                AbstractButton found = button((Container) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
