/*
 * Tests the user administration dialog against an in-memory user store, registered with
 * RequestFactory before each test and deregistered after. UserManager's USER requests and the
 * Navigator view TOPOLOGY requests are answered from that store. Each test signs on as a stored
 * user, opens the dialog on the event thread and calls its handlers directly. The create and
 * modify dialogs are found by their named fields and filled there. The store records creates and
 * saves apart and can be set to fail saves, so tests check what reached it and how a failure is
 * handled.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.util.SecurityKey;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * User administration: the dialog lists the users UserManager reads, creates
 * a user from the default user's profile and saves a modified user, through its own
 * handlers and the create and modify user dialogs; an administrator without the
 * permission to modify users sees only his own entry.
 */
public class UserAdministrationTest
{
    /** The portal: its user store (the USER requests of UserManager) and its Navigator views. */
    static class Users implements RequestExemplar
    {
        /**
         * Users by id, kept in insertion order, so a read of all users returns them in the order
         * added. Adding an id again replaces the earlier user.
         */
        final Map<String, PropertySet> users = new LinkedHashMap<String, PropertySet>();
        /**
         * Each user sent by a create, operation 10, in order. Tests read the first.
         */
        final List<PropertySet> added = new ArrayList<PropertySet>();
        /**
         * Each user sent by a modify, operation 1, in order. Tests read the last.
         */
        final List<PropertySet> saved = new ArrayList<PropertySet>();
        /**
         * When set, every modify throws a RequestException instead of saving.
         */
        boolean failSave;

        void add(String id, String name, boolean modify)
        {
            PropertySet user = new PropertySet();
            user.putProperty("-12000", SecurityKey.protectString(id));
            user.putProperty("-1022", name);
            user.putProperty("-1023", "");
            user.putProperty("-1040", "1240101090000000");
            user.putProperty("-1041", "SYSADMIN");
            user.putProperty("-1032", Affinity.globalAffinity().toString());
            Array views = new Array();
            views.add(view());
            user.putProperty("-12107", views);
            PropertySet permissions = new PropertySet();
            permissions.putProperty("VIEW", Boolean.TRUE);
            permissions.putProperty("MODIFY", Boolean.valueOf(modify));
            PropertySet all = new PropertySet();
            all.putProperty("*", permissions);
            PropertySet object = new PropertySet();
            object.putProperty("USER", all);
            PropertySet realm = new PropertySet();
            realm.putProperty("KFW", object);
            user.putProperty("-2012", realm);
            users.put(id, user);
        }

        /**
         * A new view set on each call, so no two users hold the same instance.
         */
        static PropertySet view()
        {
            PropertySet view = new PropertySet();
            view.putProperty("-1020", "Physical");
            view.putProperty("-1022", "Physical");
            view.putProperty("-5003", "STATEFUL");
            view.putProperty("-5004", "ENTERPRISE");
            return view;
        }

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            // && binds tighter than ||, so every USER request is answered but a TOPOLOGY request
            // only for object type -1023. Other requests get null.
            return "USER".equals(type) || "TOPOLOGY".equals(type) && "-1023".equals(objectType)
                ? new PBasedRequest(type, op, objectType, id, this, group) : null;
        }

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased constraints)
        {
            // Constraints are added only when a request was made.
            PBasedRequest request = makeRequest(type, op, objectType, id, group);
            if (request != null)
                request.addConstraints(constraints);
            return request;
        }

        public void executeRequest(PBasedRequest request) throws RequestException
        {
            int op = ((Number) request.getProperty("-2030")).intValue();
            String id = (String) request.getProperty("-2003");
            PropertySet user = (PropertySet) request.getConstraint("USER");
            // A TOPOLOGY request gets one Physical view, whatever its operation.
            if ("TOPOLOGY".equals(request.getProperty("-2001")))
            {
                Array views = new Array();
                views.add(view());
                request.setResult(views);
            }
            else if (op == 0 && id.equals("*"))
            {
                // Operation 0 with id * answers with every user, each in a new PropertySet built
                // from the stored one, keyed by id.
                PropertySet all = new PropertySet();
                for (Map.Entry<String, PropertySet> e : users.entrySet())
                    all.putProperty(e.getKey(), new PropertySet(e.getValue()));
                request.setResult(all);
            }
            else if (op == 0)
                request.setResult(users.containsKey(id) ? new PropertySet(users.get(id)) : null);
            else if (op == 1 && failSave)
                throw new RequestException(request, RequestException.ErrorCodes.REQUEST_EXECUTION_FAILED);
            else if (op == 1)
            {
                saved.add(user);
                users.put(id, user);
            }
            else if (op == 10)
            {
                added.add(user);
                users.put(id, user);
                PropertySet result = new PropertySet();
                result.putProperty("-12000", SecurityKey.protectString(id));
                request.setResult(result);
            }
        }

        public void requestDestroyed(PBasedRequest request) {}

        public void requestCopied(PBasedRequest request) {}
    }

    /**
     * JUnit makes a new instance for each test method, so every test gets an empty store and empty
     * added and saved lists.
     */
    private final Users store = new Users();
    private UserAdministrationDialog dialog;

    @BeforeClass
    public static void client() throws Exception
    {
        Dialogs.clientStarted();
    }

    @Before
    public void users()
    {
        // SYSADMIN may modify users, while OPER1 and the Default user may only view. A new user is
        // expected to take the Default user's permissions.
        store.add("SYSADMIN", "System Administrator", true);
        store.add("OPER1", "Operator", false);
        store.add("_ USER _", "Default", false);
        RequestFactory.registerExemplar(store);
    }

    @After
    public void close() throws Exception
    {
        // Cancels the dialog only if a test opened it. The store is deregistered either way, so
        // the next test registers a fresh one.
        if (dialog != null)
            Dialogs.onEdt(() -> {
                dialog.editCancel(null);
                return null;
            });
        RequestFactory.deregisterExemplar(store);
    }

    /** Opens the dialog as Edit > Administer Users does, signed on as the user. */
    private void open(String userId) throws Exception
    {
        // Reads the user through the store's operation 0 request and signs on as it before the
        // dialog is made.
        UserManager.setCurrentUser(UserManager.getUser(userId, true));
        JFrame frame = new JFrame();
        // make is posted to the event thread and not waited on. The wait is for the field to be
        // set and the dialog's window to show.
        Dialogs.later(() -> dialog = UserAdministrationDialog.make(frame));
        Dialogs.waitUntil(() -> dialog != null && dialog.getWindow().isShowing());
    }

    private List<String> shownIds() throws Exception
    {
        return Dialogs.onEdt(() -> {
            List<String> ids = new ArrayList<String>();
            // Each row's value in idColumn, as text, in the table model's order.
            for (int i = 0; i < dialog.userTableModel.getRowCount(); i++)
                ids.add(dialog.userTableModel.getValueAt(i, dialog.idColumn).toString());
            return ids;
        });
    }

    private static JDialog waitForField(String name) throws Exception
    {
        // Polls up to 200 times at 50 ms, about ten seconds, for any showing JDialog holding a
        // component of the name, then fails naming it.
        for (int i = 0; i < 200; i++)
        {
            JDialog found = Dialogs.onEdt(() -> {
                for (java.awt.Window w : java.awt.Window.getWindows())
                {
                    if (w instanceof JDialog && w.isShowing() && Dialogs.named((JDialog) w, name) != null)
                        return (JDialog) w;
                }
                return null;
            });
            if (found != null)
                return found;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with " + name);
    }

    private static void type(JDialog d, String field, String text) throws Exception
    {
        Dialogs.onEdt(() -> {
            ((JTextField) Dialogs.named(d, field)).setText(text);
            return null;
        });
    }

    @Test
    public void anAdministratorCreatesAUserFromTheDefaultProfileAndSavesItsChanges() throws Exception
    {
        open("SYSADMIN");
        // An administrator with MODIFY sees all three stored users.
        assertEquals(3, shownIds().size());

        // Posted with later, so this thread goes on to find and fill the create dialog the call
        // brings up.
        Dialogs.later(() -> dialog.createNewUser());
        JDialog create = waitForField("CREATE_USER_ID");
        type(create, "CREATE_USER_ID", "NIGHTOP");
        type(create, "CREATE_USER_NAME", "Night operator");
        Dialogs.click(create, "OK");
        // Waits for both the store's add and the new id in the table before the user is read back.
        Dialogs.waitUntil(() -> store.added.size() == 1 && shownIds().contains("NIGHTOP"));

        // User.initialize reads the property set the create sent, so the checks are on what
        // reached the store.
        User created = new User();
        created.initialize(store.added.get(0));
        assertEquals("NIGHTOP", created.getUserId());
        assertEquals("Night operator", created.getName());
        // the new user has the default user's permissions
        assertTrue(created.isPermitted("KFW/USER/*/VIEW"));
        assertFalse(created.isPermitted("KFW/USER/*/MODIFY"));

        // The new user is selected: modify its name, then apply.
        Dialogs.later(() -> dialog.modifyUser());
        JDialog modify = waitForField("MODIFY_USER_NAME");
        type(modify, "MODIFY_USER_NAME", "Night shift operator");
        Dialogs.click(modify, "OK");
        // editApply runs on the event thread and is waited on, so saved holds its request when
        // read. The last saved entry is the one checked.
        Dialogs.onEdt(() -> {
            dialog.editApply(null);
            return null;
        });

        PropertySet saved = store.saved.get(store.saved.size() - 1);
        assertEquals(SecurityKey.protectString("NIGHTOP"), saved.getProperty("-12000"));
        assertEquals("Night shift operator", saved.getProperty("-1022"));
    }

    @Test
    public void withoutThePermissionToModifyUsersOnlyTheOwnEntryIsShown() throws Exception
    {
        open("OPER1");

        // OPER1 lacks MODIFY, so the table holds only one row, its own.
        assertEquals(1, shownIds().size());
        assertEquals("OPER1", shownIds().get(0));
    }

    @Test
    public void theSignedOnUserStaysAsItWasWhenSavingTheOwnEntryFails() throws Exception
    {
        open("SYSADMIN");
        // Set after opening, so the reads that opening makes still succeed and only the save
        // fails.
        store.failSave = true;
        int row = shownIds().indexOf("SYSADMIN");
        Dialogs.onEdt(() -> {
            // Selecting SYSADMIN's own row makes the modify change the signed-on user.
            dialog.selectUserRow(row);
            return null;
        });
        Dialogs.later(() -> dialog.modifyUser());
        JDialog modify = waitForField("MODIFY_USER_NAME");
        type(modify, "MODIFY_USER_NAME", "Night shift administrator");
        Dialogs.click(modify, "OK");
        // Apply is posted with later. The failure shows a message, and the wait below disposes the
        // first showing JDialog holding a JOptionPane.
        Dialogs.later(() -> dialog.editApply(null));
        // the dialog tells of the failed save
        Dialogs.waitUntil(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows())
            {
                if (w instanceof JDialog && w.isShowing() && Dialogs.find((JDialog) w, JOptionPane.class) != null)
                {
                    w.dispose();
                    return true;
                }
            }
            return false;
        });

        // After the failed save, the signed-on user still has its stored name.
        assertEquals("System Administrator", UserManager.getCurrentUser().getName());
    }
}
