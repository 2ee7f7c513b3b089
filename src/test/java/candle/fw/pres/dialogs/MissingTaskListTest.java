/*
 * Tests the value editor of the MISSING function. The editor's text component is placed in a
 * visible frame, and popDialog() opens the list dialog, which is found by its resource title. The
 * table's rows are read or edited, and OK closes the dialog. The text written back and the
 * expression string are then compared with the expected values. The frame is created inside each
 * test's event-thread task and disposed after each test.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;

import candle.fw.functions.MissingFunctor;
import candle.fw.pres.ResString;
import candle.fw.resources.KfwBundle;

import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The value editors of situation functions: the MISSING function's value is
 * edited as a list of items; the items typed are quoted and joined, blank rows left
 * out, and the function turns them into its predicate value.
 */
public class MissingTaskListTest
{
    private JFrame frame;

    @BeforeClass
    public static void started() throws Exception
    {
        Dialogs.clientStarted();
        // Loaded once, before the tests look up titles and button texts through ResString.
        KfwBundle.getBundle();
    }

    @After
    public void close() throws Exception
    {
        Dialogs.onEdt(() -> {
            frame.dispose();
            return null;
        });
    }

    /**
     * Depth-first search in component order that returns the first button whose text equals the
     * given text, or null. Buttons are checked before the method descends into them, since an
     * AbstractButton is also a Container.
     */
    private static AbstractButton button(Container c, String text)
    {
        for (java.awt.Component child : c.getComponents())
        {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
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

    @Test
    public void theItemsTypedAreQuotedJoinedAndWrappedAsTheFunctionsValue() throws Exception
    {
        MissingFunctor.Editor editor = new MissingFunctor.Editor();
        JTextComponent value = Dialogs.onEdt(() -> {
            JTextComponent c = editor.getEditorComponent(null);
            // One quoted item, which becomes row 0 of the list.
            c.setText("'NOTEPAD.EXE'");
            frame = new JFrame();
            frame.getContentPane().add(c);
            frame.pack();
            frame.setVisible(true);
            return c;
        });

        // a double click on the value opens the list
        Dialogs.later(() -> ((FunctorTextComponent) value).popDialog());
        JDialog list = Dialogs.waitFor(ResString.getString("MISSING_LST_TITLE"));
        Dialogs.onEdt(() -> {
            JTable table = Dialogs.find((Container) list.getContentPane(), JTable.class);
            assertEquals("'NOTEPAD.EXE'", table.getValueAt(0, 0));
            // Row 1 has surrounding spaces and no quotes, row 2 is blank, and row 3 is already
            // quoted; the expected text shows row 1 trimmed and quoted, row 2 left out, and row 3
            // kept as typed.
            table.setValueAt(" CALC.EXE ", 1, 0);
            table.setValueAt("  ", 2, 0);
            table.setValueAt("'TASKMGR.EXE'", 3, 0);
            button(list, ResString.getString("OK")).doClick();
            return null;
        });
        Dialogs.waitUntil(() -> !list.isShowing());

        assertEquals("'NOTEPAD.EXE','CALC.EXE','TASKMGR.EXE'", Dialogs.onEdt(() -> value.getText()));
        // The expression wraps the joined text as "( " + text + " )".
        assertEquals("( 'NOTEPAD.EXE','CALC.EXE','TASKMGR.EXE' )", editor.toExpressionString(value));
    }

    @Test
    public void aValueOfMoreThanTwentyItemsOpensWithAllOfThem() throws Exception
    {
        // Builds 21 items, TASK1.EXE to TASK21.EXE, comma-joined, so index 20 of the table must
        // hold TASK21.EXE.
        StringBuffer items = new StringBuffer("'TASK1.EXE'");
        for (int i = 2; i <= 21; i++)
            items.append(",'TASK").append(i).append(".EXE'");
        JTextComponent value = Dialogs.onEdt(() -> {
            JTextComponent c = new MissingFunctor.Editor().getEditorComponent(null);
            c.setText(items.toString());
            frame = new JFrame();
            frame.getContentPane().add(c);
            frame.pack();
            frame.setVisible(true);
            return c;
        });

        Dialogs.later(() -> ((FunctorTextComponent) value).popDialog());
        JDialog list = Dialogs.waitFor(ResString.getString("MISSING_LST_TITLE"));
        Dialogs.onEdt(() -> {
            assertEquals("'TASK21.EXE'", Dialogs.find((Container) list.getContentPane(), JTable.class).getValueAt(20, 0));
            button(list, ResString.getString("OK")).doClick();
            return null;
        });
        Dialogs.waitUntil(() -> !list.isShowing());
        // OK with no edits writes back exactly the text the dialog opened with.
        assertEquals(items.toString(), Dialogs.onEdt(() -> value.getText()));
    }
}
