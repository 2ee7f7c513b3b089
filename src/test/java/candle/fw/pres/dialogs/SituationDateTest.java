package candle.fw.pres.dialogs;

import static org.junit.Assert.assertTrue;

import candle.fw.pres.ResString;
import candle.fw.pres.ViewSteps;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 70 from the start of the client against the stand-in server: a new situation compares the
 * time of its Local_Time attribute with a date through the DATE function of its formula cell.
 * (A client of its own: a second new situation of one client is not saved.)
 */
public class SituationDateTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        ViewSteps.start();
    }

    @AfterClass
    public static void stop()
    {
        ViewSteps.stop();
    }

    @After
    public void close() throws Exception
    {
        ViewSteps.closeDialogs();
    }

    /** presses OK in the date dialog, if the focus of an empty date field opened it */
    static void dateDialogClosed() throws Exception
    {
        Thread.sleep(1000);
        String title = candle.fw.resources.KfwBundle.getBundle().getString("KFW0128");
        for (Window w : Window.getWindows())
        {
            if (w instanceof javax.swing.JDialog && w.isShowing() && title.equals(((javax.swing.JDialog) w).getTitle()))
                ViewSteps.ok(w);
        }
    }

    @Test
    public void aDateCellIsSavedWithTheFormula() throws Exception
    {
        String date = ResString.getString("DATE_L");
        Window editor = SituationEditorTest.open("NT_Disk_Space_Low");
        ViewSteps.press(editor, candle.fw.resources.KfwBundle.getBundle().getString("KFW0065a"));
        Window name = ViewSteps.dialog("Create Situation");
        ViewSteps.onEdt(() -> {
            ((JTextComponent) Dialogs.named(name, "SIT_NAME")).setText("Clock_Past");
            return null;
        });
        ViewSteps.ok(name);
        Window select = ViewSteps.dialog(ResString.getString("CONDSELECT"));
        ViewSteps.onEdt(() -> {
            JList groups = (JList) Dialogs.named(select, "ATTRGROUP");
            for (int i = 0; i < groups.getModel().getSize(); i++)
            {
                if ("Local_Time".equals(groups.getModel().getElementAt(i).toString()))
                    groups.setSelectedIndex(i);
            }
            JList items = (JList) Dialogs.named(select, "ATTRITEM");
            for (int i = 0; i < items.getModel().getSize(); i++)
            {
                if ("Time".equals(items.getModel().getElementAt(i).toString()))
                    items.addSelectionInterval(i, i);
            }
            return null;
        });
        ViewSteps.ok(select);
        // the time compared with a date: DATE chosen as the cell's function
        JTable cells = SituationEditorTest.grid(editor, "Time");
        ViewSteps.clickCell(cells, 0, ViewSteps.onEdt(() -> String.valueOf(cells.getColumnModel().getColumn(0).getIdentifier())));
        Container cell = (Container) ViewSteps.waitFor(() -> cells.getEditorComponent());
        // the first focus of the value field (a user's click) makes the cell's buttons work; a text
        // in it keeps its date dialog closed
        JTextComponent field = (JTextComponent) ViewSteps.waitFor(() -> {
            java.util.List<Component> fields = ViewSteps.find(cell, c -> c instanceof FunctorTextComponent);
            return fields.isEmpty() ? null : fields.get(0);
        });
        ViewSteps.onEdt(() -> {
            field.setText("01/02/24 10:30:00");
            field.dispatchEvent(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
            return null;
        });
        dateDialogClosed();
        ViewSteps.press(cell, date);
        ViewSteps.press((Component) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                if (!ViewSteps.find(w, c -> c instanceof JMenuItem && c.isShowing() && date.equals(((JMenuItem) c).getText())).isEmpty())
                    return w;
            }
            return null;
        }), date);
        // the function's own field, empty once the function is chosen
        JTextComponent dateField = (JTextComponent) ViewSteps.waitFor(() -> {
            java.util.List<Component> fields = ViewSteps.find(cell, c -> c instanceof FunctorTextComponent && c != field);
            return fields.isEmpty() ? null : fields.get(0);
        });
        dateDialogClosed();
        ViewSteps.onEdt(() -> {
            dateField.setText("01/02/24 10:30:00");
            return null;
        });
        ViewSteps.key(dateField, KeyEvent.VK_ENTER);
        ViewSteps.waitFor(() -> cells.isEditing() ? null : cells);
        ViewSteps.press(editor, "Apply");
        ViewSteps.waitFor(() -> SituationEditorTest.formula("Clock_Past"));
        String created = SituationEditorTest.formula("Clock_Past");
        assertTrue(created, created.contains("Local_Time.Time *== 1240102103000000"));
    }
}
