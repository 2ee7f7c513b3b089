/*
 * Drives the Managed System List dialog on the Swing event thread while Systems, an in-memory
 * RequestExemplar, answers every MANAGEDSYSTEMS request the dialog makes. Before each test,
 * signOn() gives a user VIEW and MODIFY on every MANSYSTEM object and registers the store. Each
 * test opens the dialog, selects the first application in the navigator and names a new list;
 * answer() fills in the input prompt for that name. Saves land in store.lists keyed by the list's
 * id, so assertions read the saved object straight from that map. Work whose result is needed runs
 * through Dialogs.onEdt, and calls that wait on a modal prompt are queued with Dialogs.later so
 * the test thread can answer the prompt.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.Workplace;
import candle.fw.pres.adapters.TreeAdapter;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edit > Managed System Lists: a new list is named under an application,
 * the systems assigned to it in the list form are saved, and the OK button stays
 * off while the list is empty.
 */
public class ManagedSystemListTest
{
    /** The portal's managed systems and the lists saved (MANAGEDSYSTEMS requests). */
    static class Systems implements RequestExemplar
    {
        /**
         * Saved lists keyed by the request's object id, which is the name typed for the list, kept
         * in insertion order; operation 1 puts into it and operation 2 removes from it.
         */
        final Map<String, PBased> lists = new LinkedHashMap<String, PBased>();
        /** Saves fail while set, as when the server is down. */
        boolean savesFail;

        /**
         * Only MANAGEDSYSTEMS requests are built with this store as their executor; every other
         * type gets null, so this exemplar answers nothing else.
         */
        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            return "MANAGEDSYSTEMS".equals(type) ? new PBasedRequest(type, op, objectType, id, this, group) : null;
        }

        /**
         * Builds through the five-argument overload and adds the constraints only when a request
         * was built, so a null for another type is returned without a call on it.
         */
        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased constraints)
        {
            PBasedRequest request = makeRequest(type, op, objectType, id, group);
            if (request != null)
                request.addConstraints(constraints);
            return request;
        }

        /**
         * One managed-system entry, with the name stored under "-1020" and the affinity string
         * under "-1032"; the saved list's members are later read back by "-1020".
         */
        private static PropertySet node(String name, String affinity)
        {
            PropertySet node = new PropertySet();
            node.putProperty("-1020", name);
            node.putProperty("-1032", affinity);
            return node;
        }

        /**
         * Dispatches on the operation: 1 saves, 2 removes, and any other is a read; reads with
         * object type "-16604" return the saved list for the id, or null if none, and all other
         * reads return the portal's systems and lists.
         */
        public void executeRequest(PBasedRequest request)
        {
            String id = (String) request.getObjectID();
            // The failure check comes before the plain save, so a failing save throws before lists
            // is touched and the earlier state of the list stays as it was.
            if (request.getOperation() == 1 && savesFail)
                throw new IllegalStateException("the server is not available");
            else if (request.getOperation() == 1)
                lists.put(id, request.getObject());
            else if (request.getOperation() == 2)
                lists.remove(id);
            else if ("-16604".equals(request.getObjectType()))
                request.setResult(lists.get(id));
            else
            {
                // the managed systems (-1043) and the lists (NODELIST) of the portal
                Affinity nt = Affinity.globalAffinity();
                // WINHOST2 is added before WINHOST1, yet the first test expects WINHOST1 at index
                // 0 of the form's available list, so the form does not keep this order.
                Array systems = new Array();
                systems.add(node("Primary:WINHOST2:NT", nt.toString()));
                systems.add(node("Primary:WINHOST1:NT", nt.toString()));
                PropertySet answer = new PropertySet();
                answer.putProperty("-1043", systems);
                // An empty NODELIST means the portal starts with no lists, so every list a test
                // sees was created by that test.
                answer.putProperty("NODELIST", new Array());
                request.setResult(answer);
            }
        }

        public void requestDestroyed(PBasedRequest request) {}

        public void requestCopied(PBasedRequest request) {}
    }

    /**
     * JUnit makes a new test instance per test method, so each test gets an empty store.
     */
    private final Systems store = new Systems();
    private ManagedSystemListDialog dialog;

    @BeforeClass
    public static void started() throws Exception
    {
        // Runs once for the class, before any dialog is built.
        Dialogs.clientStarted();
        // the workplace the dialog's panes look their toolbar setting up in
        if (Workplace.getWorkplace() == null)
            new Workplace();
    }

    /**
     * The permissions are nested as realm KFW, object type MANSYSTEM and object "*", each object
     * granting VIEW and MODIFY. The user must be current before the dialog is opened.
     */
    @Before
    public void signOn() throws Exception
    {
        PropertySet permissions = new PropertySet();
        permissions.putProperty("VIEW", Boolean.TRUE);
        permissions.putProperty("MODIFY", Boolean.TRUE);
        PropertySet all = new PropertySet();
        all.putProperty("*", permissions);
        PropertySet objects = new PropertySet();
        objects.putProperty("MANSYSTEM", all);
        PropertySet realm = new PropertySet();
        realm.putProperty("KFW", objects);
        PropertySet data = new PropertySet();
        data.putProperty("-1022", "List editor");
        data.putProperty("-1032", Affinity.globalAffinity().toString());
        data.putProperty("-2012", realm);
        User user = new User();
        user.initialize(data);
        UserManager.setCurrentUser(user);
        // Registered after the user is set, so every MANAGEDSYSTEMS request the dialog then makes
        // reaches this store.
        RequestFactory.registerExemplar(store);
    }

    @After
    public void close() throws Exception
    {
        // The dialog is still null when a test failed before open(), and then there is nothing to
        // cancel.
        if (dialog != null)
            Dialogs.onEdt(() -> {
                dialog.editCancel(null);
                return null;
            });
        // Deregistered so the next test's store is the only one answering.
        RequestFactory.deregisterExemplar(store);
    }

    /** Answers the next input dialog with the text. */
    private static void answer(String text) throws Exception
    {
        // Polls up to 200 times with 50 ms sleeps, about ten seconds in all, for a showing JDialog
        // that holds a JOptionPane; each search runs on the event thread, and the sleep runs on
        // the test thread.
        for (int i = 0; i < 200; i++)
        {
            JOptionPane pane = Dialogs.onEdt(() -> {
                for (Window w : Window.getWindows())
                {
                    if (w.isShowing() && w instanceof JDialog)
                    {
                        JOptionPane p = Dialogs.find((Container) w, JOptionPane.class);
                        if (p != null)
                            return p;
                    }
                }
                return null;
            });
            if (pane != null)
            {
                // The input value is set before the OK value, because setting the value closes the
                // prompt and the caller then reads the input value.
                Dialogs.onEdt(() -> {
                    pane.setInputValue(text);
                    pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
                    return null;
                });
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no input dialog");
    }

    /** Opens the dialog as Edit > Managed System Lists does. */
    private void open() throws Exception
    {
        // Built and initialised on the event thread, with a new frame as the owner.
        dialog = Dialogs.onEdt(() -> {
            ManagedSystemListDialog d = ManagedSystemListDialog.make(new JFrame(), null);
            d.init();
            return d;
        });
        // run() is queued rather than awaited, so the test thread is not held while it runs;
        // waitUntil then blocks until the window is on screen.
        Dialogs.later(() -> dialog.run());
        Dialogs.waitUntil(() -> dialog.getWindow().isShowing());
    }

    /** Names a new list under the application and waits for its form. */
    private void newList(PBased application, String name) throws Exception
    {
        // Queued because createNewMSL opens the input prompt and only returns once answer() has
        // filled it in from this thread.
        Dialogs.later(() -> dialog.createNewMSL(application));
        answer(name);
        // The list form, with its MS_LIST of available systems, appears only after the name is
        // accepted.
        Dialogs.waitUntil(() -> Dialogs.named(dialog.getWindow(), "MS_LIST") != null);
    }

    /** Assigns the first available system to the list and saves it. */
    private void assignFirst() throws Exception
    {
        // Select, Add and Apply run in one event-thread task, so the save happens before this
        // method returns.
        Dialogs.onEdt(() -> {
            ((JList) Dialogs.named(dialog.getWindow(), "MS_LIST")).setSelectedIndex(0);
            ((JButton) Dialogs.named(dialog.getWindow(), "ADD_BUTTON")).doClick();
            dialog.editApply(null);
            return null;
        });
    }

    @Test
    public void aNewListIsSavedWithTheSystemsAssignedToIt() throws Exception
    {
        open();
        // the user opens and selects the application the list is for
        PBased application = Dialogs.onEdt(() -> {
            PBasedTree tree = (PBasedTree) dialog.getNavigatorModel();
            PBased app = (PBased) tree.childNodeAt(tree.getRootNode(), 0);
            TreeAdapter navigator = (TreeAdapter) dialog.getNavigatorAdapter();
            navigator.expandObject(app);
            navigator.selectObject(app, true);
            return app;
        });

        newList(application, "NT_SERVERS");

        Dialogs.onEdt(() -> {
            JList available = (JList) Dialogs.named(dialog.getWindow(), "MS_LIST");
            // Both systems from executeRequest are offered, with WINHOST1 first.
            assertEquals(2, available.getModel().getSize());
            assertEquals("Primary:WINHOST1:NT", available.getModel().getElementAt(0).toString());
            // an empty list cannot be saved
            assertFalse(dialog.getButtonPanel().getButton(EditButtonPanel.OKAY).isEnabled());

            // Adding one system is what turns OK on.
            available.setSelectedIndex(0);
            ((JButton) Dialogs.named(dialog.getWindow(), "ADD_BUTTON")).doClick();
            assertTrue(dialog.getButtonPanel().getButton(EditButtonPanel.OKAY).isEnabled());
            dialog.editApply(null);
            return null;
        });

        // The map key is "NT_SERVERS" because the saved request's object id is the name typed in
        // the prompt.
        PBased saved = store.lists.get("NT_SERVERS");
        // The members are under "-1043", the same key the store used for the portal's systems, and
        // they hold only the one system added.
        Array members = (Array) saved.getProperty("-1043");
        assertEquals(1, members.size());
        assertEquals("Primary:WINHOST1:NT", ((PBased) members.at(0)).getProperty("-1020"));
    }

    @Test
    public void movingOffAnUntouchedListAsksNothing() throws Exception
    {
        open();
        TreeAdapter navigator = Dialogs.onEdt(() -> (TreeAdapter) dialog.getNavigatorAdapter());
        PBased application = Dialogs.onEdt(() -> {
            PBasedTree tree = (PBasedTree) dialog.getNavigatorModel();
            PBased app = (PBased) tree.childNodeAt(tree.getRootNode(), 0);
            navigator.expandObject(app);
            navigator.selectObject(app, true);
            return app;
        });
        newList(application, "NT_SERVERS");
        assignFirst();
        // After the save, the navigator's selection is the new list itself.
        Object list = Dialogs.onEdt(() -> navigator.getSelectedObject());

        // the saved list opened again and left untouched for its application
        Dialogs.later(() -> navigator.selectObject(application, true));
        Dialogs.later(() -> navigator.selectObject(list, true));
        Dialogs.later(() -> navigator.selectObject(application, true));
        Thread.sleep(1000);
        // The title of any showing dialog with a JOptionPane is returned, so a failure names the
        // prompt that appeared; null means that none did.
        assertEquals(null, Dialogs.onEdt(() -> {
            for (Window w : Window.getWindows())
            {
                if (w.isShowing() && w instanceof JDialog && Dialogs.find((Container) w, JOptionPane.class) != null)
                    return ((JDialog) w).getTitle();
            }
            return null;
        }));
        assertEquals(application, Dialogs.onEdt(() -> navigator.getSelectedObject()));
    }

    /** Answers the next confirmation with Yes. */
    private static void yes() throws Exception
    {
        // Polls until some showing dialog holds a JOptionPane, then answers the first one found
        // with Yes.
        Dialogs.waitUntil(() -> Dialogs.onEdt(() -> {
            for (Window w : Window.getWindows())
            {
                JOptionPane p = (w.isShowing() && w instanceof JDialog) ? Dialogs.find((Container) w, JOptionPane.class) : null;
                if (p != null)
                {
                    p.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void createAnotherAndDeleteActOnTheListJustCreated() throws Exception
    {
        open();
        // Read on the test thread; this adapter receives the toolbar actions sent below.
        ManagedSystemListDialog.MSLTreeAdapter navigator = (ManagedSystemListDialog.MSLTreeAdapter) dialog.getNavigatorAdapter();
        // the application is selected, not opened: the new list opens it
        PBased application = Dialogs.onEdt(() -> {
            PBasedTree tree = (PBasedTree) dialog.getNavigatorModel();
            PBased app = (PBased) tree.childNodeAt(tree.getRootNode(), 0);
            navigator.selectObject(app, true);
            return app;
        });
        newList(application, "NT_SERVERS");
        assignFirst();

        // the toolbar's Create Another, then Delete, on the list just created
        Dialogs.later(() -> navigator.actionPerformed(new ActionAdapterEvent(navigator, ManagedSystemListDialog.Action.CREATE_ANOTHER, null)));
        answer("NT_COPY");
        // Waits until the navigator selects the copy, whose "-1022" holds the name typed.
        Dialogs.waitUntil(() -> "NT_COPY".equals(((PBased) navigator.getSelectedObject()).getProperty("-1022")));
        Dialogs.onEdt(() -> {
            dialog.editApply(null);
            return null;
        });
        // The copy carries the one system assigned to NT_SERVERS.
        assertEquals(1, ((Array) store.lists.get("NT_COPY").getProperty("-1043")).size());
        Dialogs.later(() -> navigator.actionPerformed(new ActionAdapterEvent(navigator, ManagedSystemListDialog.Action.DELETE, null)));
        // Yes confirms the delete, and the store's operation 2 then removes the key; the loop
        // waits for that removal.
        yes();
        Dialogs.waitUntil(() -> !store.lists.containsKey("NT_COPY"));
    }

    @Test
    public void editsASaveFailedOnAreSavedByTheNextApply() throws Exception
    {
        open();
        PBased application = Dialogs.onEdt(() -> {
            PBasedTree tree = (PBasedTree) dialog.getNavigatorModel();
            PBased app = (PBased) tree.childNodeAt(tree.getRootNode(), 0);
            ((TreeAdapter) dialog.getNavigatorAdapter()).selectObject(app, true);
            return app;
        });
        newList(application, "NT_SERVERS");

        // the first Apply fails on the server and says so; the second one saves the list
        store.savesFail = true;
        // Queued, because the failing Apply raises a prompt that holds the event thread until
        // yes() answers it.
        Dialogs.later(() -> {
            ((JList) Dialogs.named(dialog.getWindow(), "MS_LIST")).setSelectedIndex(0);
            ((JButton) Dialogs.named(dialog.getWindow(), "ADD_BUTTON")).doClick();
            dialog.editApply(null);
        });
        yes();
        // Cleared only after the prompt is answered, so the first save has already failed and the
        // second Apply is the one that stores the list.
        store.savesFail = false;
        Dialogs.onEdt(() -> {
            dialog.editApply(null);
            return null;
        });
        assertEquals(1, ((Array) store.lists.get("NT_SERVERS").getProperty("-1043")).size());
    }

    @Test
    public void closingTheDeletePromptKeepsTheList() throws Exception
    {
        open();
        ManagedSystemListDialog.MSLTreeAdapter navigator = (ManagedSystemListDialog.MSLTreeAdapter) dialog.getNavigatorAdapter();
        PBased application = Dialogs.onEdt(() -> {
            PBasedTree tree = (PBasedTree) dialog.getNavigatorModel();
            PBased app = (PBased) tree.childNodeAt(tree.getRootNode(), 0);
            navigator.selectObject(app, true);
            return app;
        });
        newList(application, "NT_SERVERS");
        assignFirst();

        // Delete, and the prompt's window closed instead of answered
        Dialogs.later(() -> navigator.actionPerformed(new ActionAdapterEvent(navigator, ManagedSystemListDialog.Action.DELETE, null)));
        Dialogs.waitUntil(() -> Dialogs.onEdt(() -> {
            for (Window w : Window.getWindows())
            {
                if (w.isShowing() && w instanceof JDialog && Dialogs.find((Container) w, JOptionPane.class) != null)
                {
                    // A WINDOW_CLOSING event closes the prompt without a Yes or No answer.
                    w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                    return true;
                }
            }
            return false;
        }));
        // The sleep gives any delete time to reach the store before the check.
        Thread.sleep(1000);
        assertTrue(store.lists.containsKey("NT_SERVERS"));
    }
}
