package candle.fw.pres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import candle.fw.model.PropertySet;
import candle.fw.resources.KfwImageBundle;

import com.objectspace.jgl.Pair;

import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An object action of a popup menu reaches the action handler its definition names, with the
 * adapter and the action in the context (the path of every context-menu job).
 */
public class ObjectActionDispatchTest
{
    /**
     * These are static so the handler, which the dispatcher makes from its class name, can hand
     * back what it received.
     */
    static Hashtable context;
    static Object target;

    /**
     * Public, since the action definition names it only by its class name.
     */
    public static class RecordingHandler extends ActionHandlerAdapter
    {
        public void execute(Hashtable c, Object t, Object[] params)
        {
            context = c;
            target = t;
        }
    }

    static class View extends PresentationAdapter
    {
        JLabel label = new JLabel();

        public Object getComponent()
        {
            return label;
        }
    }

    @BeforeClass
    public static void images()
    {
        // the client registers its image bundle at start-up (splash)
        KfwImageBundle.getBundle();
    }

    @Test
    public void theChosenMenuItemRunsTheHandlerOfItsAction() throws Exception
    {
        View view = new View();
        PropertySet actionDef = new PropertySet();
        actionDef.putProperty("-18005", RecordingHandler.class.getName());
        PropertySet row = new PropertySet();

        // built like ObjectTypeMgr.buildMenu builds an object action
        ActionDispatcher dispatcher = new ActionDispatcher();
        dispatcher.addListener(view);
        ActionAdapter action = new ActionAdapter(dispatcher, 2000, "Acknowledge", null);
        // The pair of definition and row: the handler receives the row as its target.
        action.setObject(new Pair(actionDef, row));
        dispatcher.addAction(action);
        MenuDefinition menu = new MenuDefinition();
        // The menu refers to the action by the same id, 2000, that the ActionAdapter was given.
        menu.addAction(2000);

        JPopupMenu popup = new JPopupMenu();
        MenuBarAdapter.updateSubMenu(popup, menu, dispatcher);
        // One action gives exactly one menu item.
        assertEquals(1, popup.getComponentCount());
        ((JMenuItem) popup.getComponent(0)).doClick();

        assertSame(row, target);
        assertSame(view, context.get("-4301"));
        assertSame(actionDef, context.get("-11000"));
    }
}
