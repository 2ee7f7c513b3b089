/*
 * These tests load the export panel through the bundle for an in-memory table, drive its
 * assigned-column list, file chooser and handler, then check what the export writes or reports.
 * Each table is wrapped in a single-page request, held by a context set on a minimal view, before
 * the panel's handler receives it. The second test runs the export on its own thread so that the
 * test can wait for the error dialog and close it before reading the result.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.Context;
import candle.fw.pres.PresentationAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.junit.Test;

/**
 * Export view data to disk: the export panel as ExportToDiskDialog loads
 * it writes the assigned columns of the view's rows to the file chosen, as CSV.
 */
public class ExportToDiskTest
{
    /**
     * A presentation adapter whose component is a bare label, which is all the handler is given as
     * the view.
     */
    static class View extends PresentationAdapter
    {
        JLabel label = new JLabel();

        public Object getComponent()
        {
            return label;
        }
    }

    /**
     * Builds a column from a property set keyed by property numbers; the "-1020" entry joins table
     * and field with a dot, e.g. "NTLOGCLDSK.PCTFREE".
     */
    static Attribute column(String field, String caption, int type)
    {
        PropertySet def = new PropertySet();
        def.putProperty("-1020", "NTLOGCLDSK." + field);
        def.putProperty("-16002", "NTLOGCLDSK");
        def.putProperty("-16003", field);
        def.putProperty("-16009", caption);
        def.putProperty("-16005", new Integer(type));
        return new Attribute(def);
    }

    /**
     * Cells are added in the column order of the first test: server, disk, then the free value
     * boxed as an Integer.
     */
    static PBasedArray row(String server, String disk, int free)
    {
        PBasedArray row = new PBasedArray();
        row.add(server);
        row.add(disk);
        row.add(new Integer(free));
        return row;
    }

    /** the export panel, as ExportToDiskDialog loads it, on a view whose one page is the table */
    static CPanel exportPanel(PBasedTable table) throws Exception
    {
        PBasedRequest request = new PBasedRequest("REPORT", 0, "REPORT", "kfw.NT_LOGICAL_DISK_QUERY", null);
        request.setResult(table);
        // A page size of 100 and a total equal to the table's row count keep every row on one
        // page.
        request.setPageSize(100);
        request.setTotalResultRows(table.getRowCount());
        View view = new View();
        Context context = new Context();
        context.setModelRequest(request);
        view.setContext(context);
        CPanel panel = KfwBundle.getBundle().getPanel("panels/ExportToDiskPanel.ser", false);
        // The handler must accept the request; otherwise the test fails here before any panel
        // component is used.
        assertTrue(((ExportToDiskPanelHandler) panel.getClassHandler()).setModelRequest(context.getModelRequest(), view));
        return panel;
    }

    @Test
    public void theAssignedColumnsOfEveryRowAreWrittenAsCsv() throws Exception
    {
        PBasedTable table = new PBasedTable();
        table.addColumn(column("ORIGINNODE", "Server Name", 4));
        table.addColumn(column("INSTCNAME", "Disk Name", 4));
        table.addColumn(column("PCTFREE", "% Free", 2));
        table.addRow(row("Primary:WINHOST1:NT", "C:", 4));
        table.addRow(row("Primary:WINHOST2:NT", "E:", 88));
        CPanel panel = exportPanel(table);
        ExportToDiskPanelHandler handler = (ExportToDiskPanelHandler) panel.getClassHandler();

        // The user takes the server column off the assigned list.
        JList assigned = (JList) panel.getComponent("shouldPrintList");
        assertEquals(3, assigned.getModel().getSize());
        // Index 0 is Server Name, the first column added, so moving it off leaves Disk Name and %
        // Free, shrinking the list from 3 to 2.
        assigned.setSelectedIndex(0);
        ((JButton) panel.getComponent("moveRight")).doClick();
        assertEquals(2, assigned.getModel().getSize());

        File dir = Files.createTempDirectory("export").toFile();
        // The chooser is found inside the panel; the export writes to the directory and file name
        // set on it.
        JFileChooser chooser = Dialogs.find(panel, JFileChooser.class);
        chooser.setCurrentDirectory(dir);
        ((BasicFileChooserUI) chooser.getUI()).setFileName("disks");
        assertTrue(handler.export());

        // The spreadsheet filter is the chooser's default: the name gets its extension.
        File csv = new File(dir, "disks.CSV");
        // Captions and cells are each quoted and every line ends in a newline, with no server
        // values, e.g. "\"C:\",\"4\"".
        assertEquals("\"Disk Name\",\"% Free\"\n\"C:\",\"4\"\n\"E:\",\"88\"\n",
                     new String(Files.readAllBytes(csv.toPath()), "UTF-8"));
    }

    @Test
    public void aRowThatCannotBeReadFailsTheExport() throws Exception
    {
        PBasedTable table = new PBasedTable();
        table.addColumn(column("INSTCNAME", "Disk Name", 4));
        table.addColumn(column("PCTFREE", "% Free", 2));
        PBasedArray row = new PBasedArray();
        // One cell for two columns, so reading the row's % Free cell fails.
        row.add("C:"); // the row came without its % Free cell
        table.addRow(row);
        CPanel panel = exportPanel(table);
        ExportToDiskPanelHandler handler = (ExportToDiskPanelHandler) panel.getClassHandler();
        JFileChooser chooser = Dialogs.find(panel, JFileChooser.class);
        chooser.setCurrentDirectory(Files.createTempDirectory("export").toFile());
        ((BasicFileChooserUI) chooser.getUI()).setFileName("disks");

        // The export shows its output error and reports that it failed.
        FutureTask<Boolean> export = new FutureTask<Boolean>(() -> handler.export());
        // The export runs off the test thread because it shows the error dialog, which this thread
        // waits for by its message.
        new Thread(export).start();
        JDialog error = Dialogs.waitFor(KfwBundle.getBundle().getString("EXPORT_TO_DISK_OUTPUT_ERROR"));
        // Disposing the dialog on the event thread lets the export finish, so get then returns its
        // result.
        Dialogs.onEdt(() -> {
            error.dispose();
            return null;
        });
        assertFalse(export.get());
    }
}
