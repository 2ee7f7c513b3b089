/*
 * View answers the substitutable value of NTFILE.NAME on "row1" with its file path. The
 * Definitions exemplar answers requests whose id starts with zkfw.LAUNCH_DEF. Its names query
 * lists portal definition 1001 plus each created definition whose user and type match the query's
 * constraints; a create request stores its constraints; a detail request returns a 13-value row
 * for 1001 unless a created definition has the launch id asked for. The helpers open the dialog
 * with a context Hashtable, check which definition is shown, and press Launch. They wait for the
 * confirmation dialog titled KFWcl015, check that its argument area holds the substituted path,
 * press the KFWcl003 button, and poll until the file exists, which shows that the target touch
 * ran. The tests cover a plain view, a table adapter after a right click on its second row, a
 * navigator tree item, and definitions created with Apply.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;

import com.objectspace.jgl.Array;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Launch an application: the launch dialog shows the definitions that apply
 * to the view, saves those made in it, fills the substitutable items of the arguments
 * in with the values of the row it was opened on, and starts the target with them.
 */
public class LaunchApplicationTest
{
    /** The view the dialog is opened on: its selected row has a file name. */
    static class View extends PresentationAdapter
    {
        /**
         * Path returned for substitution; it stays null in the Apply test, whose arguments are
         * literal paths.
         */
        String file;

        public Object getComponent()
        {
            return new JLabel();
        }

        /**
         * Only the pair NTFILE.NAME and "row1" yields the path; every other column or row id gets
         * null.
         */
        public Object getSubstitutableValue(String column, Object rowId)
        {
            return "NTFILE.NAME".equals(column) && "row1".equals(rowId) ? file : null;
        }
    }

    /**
     * The portal's launch definitions: one that touches the file of the row, and those the
     * dialog creates, which the names query finds by their user and type.
     */
    static class Definitions implements RequestExemplar
    {
        /**
         * Arguments of definition 1001; the navigator part of the table test swaps in
         * &{kfw.Host.-1022}, and the detail request reads the field each time it is answered, so
         * the change applies from the next launch.
         */
        String arguments = "&{NTFILE.NAME}";
        /**
         * Constraint sets of the create requests, kept in arrival order; the names and detail
         * queries read them.
         */
        final List<PBased> created = new ArrayList<PBased>();

        /**
         * Builds a one-row table whose columns are named C0 to C(columns-1), with the values
         * filling that row in order.
         */
        static PBasedTable table(int columns, Object... values)
        {
            PBasedTable table = new PBasedTable();
            for (int i = 0; i < columns; i++)
            {
                PropertySet def = new PropertySet();
                def.putProperty("-1020", "C" + i);
                table.addColumn(new Attribute(def));
            }
            PBasedArray row = new PBasedArray();
            for (Object v : values)
                row.add(v);
            table.addRow(row);
            return table;
        }

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            // String.valueOf lets a null id become "null", which matches no prefix, so that
            // request is not made.
            return String.valueOf(id).startsWith("zkfw.LAUNCH_DEF") ? new PBasedRequest(type, op, objectType, id, this, group) : null;
        }

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased constraints)
        {
            PBasedRequest request = makeRequest(type, op, objectType, id, group);
            if (request != null)
                request.addConstraints(constraints);
            return request;
        }

        public void executeRequest(PBasedRequest request)
        {
            // The request id is read from "-2003" and chooses the branch; create requests only
            // record their constraints in created.
            String id = (String) request.getProperty("-2003");
            if (id.equals("zkfw.LAUNCH_DEF_NAMES"))
            {
                // launch id, name, type value, affinities, applies to, node id
                PBasedTable names = table(6, "1001", "Touch file", "kfw.FILES", "", new Integer(0), "");
                // A created definition is listed only when both its USERID and TYPEID equal the
                // query's constraints; its row is built as a one-row table and row 0 is appended.
                for (PBased def : created)
                {
                    if (def.getProperty("USERID", "").equals(request.getConstraint("USERID"))
                        && def.getProperty("TYPEID", "").equals(request.getConstraint("TYPEID")))
                        names.addRow(table(6, def.getProperty("LAUNCHID"), def.getProperty("NAME"),
                            def.getProperty("TYPEVALUE", ""), def.getProperty("AFFINITIES", ""),
                            def.getProperty("APPLIESTO"), def.getProperty("NODEID", "")).getRow(0));
                }
                // Set after every match is appended, so the dialog gets the full list.
                request.setResult(names);
            }
            else if (id.equals("zkfw.LAUNCH_DEF_CREATE"))
                created.add(request.getConstraints());
            else if (id.equals("zkfw.LAUNCH_DEF"))
            {
                // Definition 1001 is set first, then replaced by any created definition whose
                // LAUNCHID matches the constraint; if several match, the last one wins.
                request.setResult(table(13, "1001", "SYSADMIN", "*", new Integer(0), "kfw.FILES", "", "",
                                        "Touch file", "touch", arguments, "", new Integer(0), new Integer(0)));
                for (PBased def : created)
                {
                    if (def.getProperty("LAUNCHID").equals(request.getConstraint("LAUNCHID")))
                        request.setResult(table(13, def.getProperty("LAUNCHID"), def.getProperty("USERID"),
                            def.getProperty("CREATEDBYID"), def.getProperty("TYPEID"), def.getProperty("TYPEVALUE"),
                            def.getProperty("AFFINITIES"), def.getProperty("NODEID"), def.getProperty("NAME"),
                            def.getProperty("TARGET"), def.getProperty("ARGUMENTS"), def.getProperty("STARTIN"),
                            def.getProperty("EDITBEFOREEXECUTE"), def.getProperty("APPLIESTO")));
                }
            }
        }

        public void requestDestroyed(PBasedRequest request) {}

        public void requestCopied(PBasedRequest request) {}
    }

    /**
     * JUnit makes a new instance for each test, so each test starts with no created definitions.
     */
    private final Definitions definitions = new Definitions();

    @BeforeClass
    public static void client() throws Exception
    {
        Dialogs.clientStarted();
    }

    @Before
    public void register()
    {
        // SYSADMIN is also the user of portal definition 1001.
        UserManager.setCurrentUser(new User("SYSADMIN"));
        RequestFactory.registerExemplar(definitions);
    }

    @After
    public void deregister()
    {
        RequestFactory.deregisterExemplar(definitions);
    }

    @Test
    public void theDefinitionLaunchesTheTargetWithTheRowsValues() throws Exception
    {
        View view = new View();
        // The file does not exist yet; only the launched touch creates it.
        File file = new File(Files.createTempDirectory("launch").toFile(), "touched");
        view.file = file.getPath();
        // "row1" is the row id for which View substitutes the path.
        launch(view, "row1", file);
    }

    @Test
    public void aTableViewLaunchesWithTheValuesOfTheRowClickedAndANavigatorItemWithItsProperties() throws Exception
    {
        File file = new File(Files.createTempDirectory("launch").toFile(), "touched");
        PropertySet column = new PropertySet();
        column.putProperty("-1020", "NTFILE.NAME");
        column.putProperty("-16002", "NTFILE");
        column.putProperty("-16003", "NAME");
        column.putProperty("-16009", "File name");
        PBasedTable files = new PBasedTable();
        files.addColumn(new Attribute(column));
        // A substitution from the first row would give "not this one" and the file would never
        // appear, so the check below proves the clicked row was used.
        files.addRow(new Array(new Object[] { "not this one" }));
        files.addRow(new Array(new Object[] { file.getPath() }));
        PropertySet def = new PropertySet();
        def.putProperty("-1021", "candle.fw.pres.adapters.TableAdapter");
        def.putProperty("-1029", new PropertySet());
        // The table adapter is made through ObjectFactory from a definition that names its class.
        TableAdapter table = (TableAdapter) ObjectFactory.make(def);
        Dialogs.onEdt(() -> {
            table.setModel(files);
            table.updateComponentFromModel();
            // the right click on the second row that opens its popup (Launch...)
            Rectangle cell = table.getTableComponent().getCellRect(1, 0, true);
            // A pressed event that is a popup trigger, with button 3, at 2 pixels inside the first
            // cell of row 1, which is the second row; captureCurrentContext records that row as
            // the one acted on.
            table.captureCurrentContext(new MouseEvent(table.getTableComponent(), MouseEvent.MOUSE_PRESSED, 0, 0,
                                                       cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        // Browse... offers the columns
        assertEquals("[File name]", String.valueOf(table.getSubstitutableItems()));
        // The context id here is the type value and not a row id; the argument check in launch
        // passes only if the second row's path is substituted.
        launch(table, "kfw.FILES", file);

        // a navigator item: its properties (its name here names a file)
        File host = new File(file.getParentFile(), "WINHOST1");
        PBasedModel item = new PBasedModel("WINHOST1", "kfw.Host", "WINHOST1");
        // The item's "-1022" property holds the host path, which &{kfw.Host.-1022} substitutes
        // once the item is selected.
        item.putProperty("-1022", host.getPath());
        PBasedTree navigator = new PBasedTree();
        navigator.addNode(item);
        TreeAdapter tree = TreeAdapter.make();
        Dialogs.onEdt(() -> {
            tree.setModel(navigator);
            tree.selectObject(item, false);
            return null;
        });
        // Browse offers the item's properties, "-1022" among them.
        assertTrue(String.valueOf(tree.getSubstitutableItems()).contains("-1022"));
        // Set after the table launch, so that launch still used &{NTFILE.NAME}.
        definitions.arguments = "&{kfw.Host.-1022}";
        launch(tree, "WINHOST1", host);
    }

    /**
     * Two definitions made with Create New and Apply are saved: the dialog opened again lists
     * them beside the portal's own, and each launches its target with its arguments.
     */
    @Test
    public void definitionsCreatedWithApplyAreListedAgainAndLaunchWithTheirArguments() throws Exception
    {
        View view = new View();
        File dir = Files.createTempDirectory("launch").toFile();
        String[] names = { "one", "two" };
        // The same dialog stays open while both definitions are created.
        LaunchApplicationDialog dialog = open(view, "row1");
        for (String name : names)
        {
            Dialogs.onEdt(() -> {
                ((JButton) Dialogs.named(dialog.getWindow(), "BUTTON_CREATE_NEW")).doClick();
                ((JTextField) Dialogs.named(dialog.getWindow(), "FIELD_NAME")).setText("Touch " + name);
                ((JTextField) Dialogs.named(dialog.getWindow(), "FIELD_TARGET")).setText("touch");
                ((JTextArea) Dialogs.named(dialog.getWindow(), "AREA_ARGUMENTS")).setText(new File(dir, name).getPath());
                return null;
            });
            // Apply saves the definition being edited; the exemplar records the create request in
            // created.
            Dialogs.click(dialog.getWindow(), "APPLY");
        }
        Dialogs.onEdt(() -> {
            // Cancel closes the first dialog; the created definitions are already stored.
            dialog.editCancel(null);
            return null;
        });

        LaunchApplicationDialog again = open(view, "row1");
        JList list = (JList) Dialogs.named(again.getWindow(), "LIST_DEFINITIONS");
        // The list holds definition 1001 plus the two created ones, because their user and type
        // match the names query.
        assertEquals(3, list.getModel().getSize());
        for (int i = 0; i < names.length; i++)
        {
            // Index 0 is definition 1001, so created definition i sits at i + 1; the separate
            // effectively final variable lets the lambda capture it.
            int row = i + 1;
            Dialogs.onEdt(() -> {
                list.setSelectedIndex(row);
                return null;
            });
            // These arguments are literal paths, so the argument area must show the path
            // unchanged.
            launch(again, new File(dir, names[i]));
        }
        Dialogs.onEdt(() -> {
            again.editCancel(null);
            return null;
        });
    }

    /** opens the launch dialog on the view, with the id of the object the action was taken on */
    private LaunchApplicationDialog open(PresentationAdapter view, Object contextId) throws Exception
    {
        // The view goes under "-4301"; SUBSTITUTABLE_CONTEXT_ID identifies the object that
        // substitution reads from.
        Hashtable context = new Hashtable();
        context.put("-4301", view);
        context.put("SUBSTITUTABLE_CONTEXT_ID", contextId);
        // Type value kfw.FILES is the one definition 1001 carries, so that definition applies to
        // the view.
        context.put("LAUNCH_TYPEID", new Integer(LaunchApplicationDialog.TYPE_QUERY));
        context.put("LAUNCH_TYPEVALUE", "kfw.FILES");
        context.put("LAUNCH_AFFINITIES", "");
        context.put("LAUNCH_NODEID", "");

        // Built on the EDT, with the dialog title taken from the bundle.
        return Dialogs.onEdt(() ->
            new LaunchApplicationDialog(new JFrame(), KfwBundle.getBundle().getString("KFWcl008"), context));
    }

    /** opens the launch dialog on the view, with the id of the object the action was taken on, and launches the definition, which touches the file */
    private void launch(PresentationAdapter view, Object contextId, File file) throws Exception
    {
        LaunchApplicationDialog dialog = open(view, contextId);
        // the definition that applies to the view is shown
        assertEquals("Touch file", ((JTextField) Dialogs.named(dialog.getWindow(), "FIELD_NAME")).getText());
        assertEquals("touch", ((JTextField) Dialogs.named(dialog.getWindow(), "FIELD_TARGET")).getText());

        launch(dialog, file);
        Dialogs.onEdt(() -> {
            dialog.editCancel(null);
            return null;
        });
    }

    /** launches the definition the dialog shows, which touches the file */
    private void launch(LaunchApplicationDialog dialog, File file) throws Exception
    {
        // The click is queued with later rather than run with onEdt, so this thread can go on to
        // wait for the dialog the click opens.
        Dialogs.later(() -> ((JButton) Dialogs.named(dialog.getWindow(), "BUTTON_LAUNCH")).doClick());
        JDialog launch = Dialogs.waitFor(KfwBundle.getBundle().getString("KFWcl015"));
        // The argument area must show the arguments with their substitutable items already filled
        // in.
        assertEquals(file.getPath(), ((JTextArea) Dialogs.named(launch, "AREA_ARGUMENTS")).getText());
        Dialogs.onEdt(() -> {
            findButton(launch, KfwBundle.getBundle().getString("KFWcl003")).doClick();
            return null;
        });

        // Polls for up to 100 × 50 ms, or 5 seconds, because the target runs on its own after the
        // button is pressed.
        for (int i = 0; i < 100 && !file.exists(); i++)
            Thread.sleep(50);
        assertTrue(file.exists());
    }

    /**
     * Depth-first search of the container tree for a JButton with exactly this text; it returns
     * null if none is found.
     */
    private static JButton findButton(java.awt.Container c, String text)
    {
        for (java.awt.Component child : c.getComponents())
        {
            if (child instanceof JButton && text.equals(((JButton) child).getText()))
                return (JButton) child;
            if (child instanceof java.awt.Container)
            {
                JButton b = findButton((java.awt.Container) child, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }
}
