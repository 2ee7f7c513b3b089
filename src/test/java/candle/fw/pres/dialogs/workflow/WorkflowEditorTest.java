/*
 * Tests the workflow editor dialog against an in-memory policy store that is registered with
 * RequestFactory, signed on as a user with view and modify rights on POLICY objects. Each test
 * opens the modal editor from a later event, finds its dialog by title and then its adapter, and
 * drives fields by component name on the event dispatch thread. The assertions then check what the
 * store received, or which controls stay disabled. The Swing helpers poll up to 200 times, 50 ms
 * apart, which is about ten seconds, and onEdt carries results and failures back from the event
 * thread. After each test the editor is cancelled and the store deregistered, so no test sees
 * another's dialog or requests.
 */
package candle.fw.pres.dialogs.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.FrameMgr;
import candle.fw.pres.ResString;
import candle.fw.pres.dialogs.EditButtonPanel;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edit > Workflow Editor: a policy is created with its options and an
 * activity and saved through the POLICY requests; a policy that a newer editor
 * saved is shown but cannot be changed.
 */
public class WorkflowEditorTest
{
    /** The portal's policies: POLICY 16900 list, save and remove. */
    static class Policies implements RequestExemplar
    {
        /**
         * Policies keyed by object ID in insertion order, so a list request returns them in the
         * order they were stored.
         */
        final Map<String, PBased> policies = new LinkedHashMap<String, PBased>();

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            // Answers only POLICY requests and returns null for any other type; the request points
            // back to this store to be executed.
            return "POLICY".equals(type) ? new PBasedRequest(type, op, objectType, id, this, group) : null;
        }

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased constraints)
        {
            // Constraints are ignored, and the request is made just as it would be without them.
            return makeRequest(type, op, objectType, id, group);
        }

        public void executeRequest(PBasedRequest request)
        {
            String id = (String) request.getObjectID();
            // Operation 0 lists, 1 saves and 2 removes; any other code leaves the request
            // untouched. For example, a save of "A" followed by a list gives an Array holding that
            // one policy.
            switch (request.getOperation())
            {
                case 0:
                    // A new Array is built on each list request, so the result holds the policies
                    // as they are at that moment.
                    Array all = new Array();
                    for (PBased p : policies.values())
                        all.add(p);
                    request.setResult(all);
                    break;
                case 1:
                    // A save under an ID already present replaces the earlier policy.
                    policies.put(id, request.getObject());
                    break;
                case 2:
                    policies.remove(id);
                    break;
            }
        }

        /**
         * Copy and destroy notices need no work because nothing is tracked per request.
         */
        public void requestDestroyed(PBasedRequest request) {}

        public void requestCopied(PBasedRequest request) {}
    }

    private final Policies store = new Policies();
    private WorkflowEditorDialog editor;

    @BeforeClass
    public static void started() throws Exception
    {
        // The image bundle is loaded and a FrameMgr made only if none exists, once for the class,
        // before any dialog is built.
        KfwImageBundle.getBundle();
        if (FrameMgr.getFrameMgr() == null)
            new FrameMgr();
    }

    @Before
    public void signOn() throws Exception
    {
        // Rights nest as realm KFW, then type POLICY, then any object "*", then VIEW and MODIFY
        // both true; the user data carries that realm under -2012 and the name text under -1022.
        PropertySet permissions = new PropertySet();
        permissions.putProperty("VIEW", Boolean.TRUE);
        permissions.putProperty("MODIFY", Boolean.TRUE);
        PropertySet all = new PropertySet();
        all.putProperty("*", permissions);
        PropertySet objects = new PropertySet();
        objects.putProperty("POLICY", all);
        PropertySet realm = new PropertySet();
        realm.putProperty("KFW", objects);
        PropertySet data = new PropertySet();
        data.putProperty("-1022", "Policy author");
        data.putProperty("-2012", realm);
        User user = new User();
        user.initialize(data);
        UserManager.setCurrentUser(user);
        // Registering the store routes the editor's POLICY requests to it for the whole test.
        RequestFactory.registerExemplar(store);
    }

    @After
    public void close() throws Exception
    {
        // Cancelling on the event thread closes the modal editor, so the next test does not find
        // the old dialog under the same title.
        if (editor != null)
            onEdt(() -> {
                editor.editCancel(null);
                return null;
            });
        RequestFactory.deregisterExemplar(store);
    }

    /** Opens the editor as Edit > Workflow Editor does. */
    private void open(String name, String version) throws Exception
    {
        AtomicReference<WorkflowEditorDialog> made = new AtomicReference<WorkflowEditorDialog>();
        String title = KfwBundle.getBundle().getString("KFWz003304");
        // The modal dialog's constructor does not return while the dialog is open, so it is built
        // from a later event while this thread waits for the title; made is only set once the
        // dialog closes.
        SwingUtilities.invokeLater(() -> made.set(new WorkflowEditorDialog(new JFrame(), null, null, null, name, version)));
        JDialog window = waitFor(title);
        // the modal editor is made by the time it shows; its constructor has not returned
        editor = onEdt(() -> (WorkflowEditorDialog) candle.fw.pres.DialogAdapter.findDialogAdapter(window));
    }

    private Component named(String name)
    {
        // Returns the first match in depth-first order, or null when none matches.
        return find(editor.getWindow(), c -> name.equals(c.getName()));
    }

    private AbstractButton button(String text)
    {
        return (AbstractButton) find(editor.getWindow(),
            c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
    }

    /** Answers the next input dialog with the text. */
    private static void answer(String text) throws Exception
    {
        // Looks, up to 200 times and 50 ms apart, for a showing JDialog that holds a JOptionPane.
        // The input value is set before the OK value, because setting the value closes the pane
        // and the caller then reads the input.
        for (int i = 0; i < 200; i++)
        {
            JOptionPane pane = onEdt(() -> {
                for (Window w : Window.getWindows())
                {
                    if (w.isShowing() && w instanceof JDialog)
                    {
                        JOptionPane p = (JOptionPane) find((Container) w, c -> c instanceof JOptionPane);
                        if (p != null)
                            return p;
                    }
                }
                return null;
            });
            if (pane != null)
            {
                onEdt(() -> {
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

    @Test
    public void aNewPolicyIsSavedWithItsOptionsAndActivities() throws Exception
    {
        open(null, null);
        onEdt(() -> {
            // The button with this resource text is pressed before the fields are filled, and
            // every name refers to a component of the editor's window.
            button(ResString.getString("KFWwfb001")).doClick();
            ((JTextComponent) named("POLICY_NAME")).setText("Restart_Disk_Cleanup");
            ((JTextComponent) named("POLICY_DESCRIPTION")).setText("Clean up when the disk fills");
            ((JCheckBox) named("AUTO_START")).setSelected(true);
            ((JComboBox) named("ACTIVITY_KIND")).setSelectedIndex(0);
            return null;
        });
        // Adding an activity opens a modal input dialog, so the click is sent as a later event;
        // calling it through onEdt would block until the dialog closed, leaving nothing to answer
        // it.
        SwingUtilities.invokeLater(() -> ((AbstractButton) named("ADD_ACTIVITY")).doClick());
        answer("NT_Disk_Space_Low");
        // The list is polled because the activity is added only after the input dialog returns.
        waitUntil(() -> ((JList) named("ACTIVITY_LIST")).getModel().getSize() == 1);
        onEdt(() -> {
            assertEquals("Wait until NT_Disk_Space_Low is True",
                         ((JList) named("ACTIVITY_LIST")).getModel().getElementAt(0).toString());
            // editApply sends the save, so the store now holds the policy under its name.
            editor.editApply(null);
            return null;
        });

        PBased saved = store.policies.get("Restart_Disk_Cleanup");
        assertEquals("Clean up when the disk fills", saved.getProperty("16945"));
        assertEquals("*YES", saved.getProperty("16931"));
        assertEquals("*NO", saved.getProperty("16932"));
        assertEquals("N", saved.getProperty("16946"));
        assertEquals(WorkflowEditorPanelHandler.VERSION, saved.getProperty("16938"));
        // Activities are an Array under ACTIVITIES, and the first holds the name typed into the
        // input dialog.
        PBased activity = (PBased) ((Array) saved.getProperty(WorkflowEditorPanelHandler.ACTIVITIES)).at(0);
        assertEquals("KFWwf022aa", activity.getProperty("-1021"));
        assertEquals("NT_Disk_Space_Low", activity.getProperty("-1020"));
        // the saved policy is listed and selected again, so its name is no longer editable
        onEdt(() -> {
            // After the save the name field is read-only.
            assertFalse(((JTextComponent) named("POLICY_NAME")).isEditable());
            return null;
        });
    }

    @Test
    public void aPolicyOfANewerEditorIsShownButCannotBeChanged() throws Exception
    {
        // Stores a policy with version 710. getVersionFromHandler turns "710" into "?710", and
        // okToEdit refuses that while it accepts the editor's own VERSION.
        PropertySet newer = new PropertySet();
        newer.putProperty("16941", "Escalate_Outage");
        newer.putProperty("16945", "Made by a later editor");
        newer.putProperty("16938", "710");
        store.policies.put("Escalate_Outage", newer);
        assertEquals("?710", WorkflowEditorPanelHandler.getVersionFromHandler("710"));
        assertFalse(WorkflowEditorPanelHandler.okToEdit("?710"));
        assertTrue(WorkflowEditorPanelHandler.okToEdit(WorkflowEditorPanelHandler.VERSION));

        open("Escalate_Outage", "?710");
        // Polled until the list request has filled the description in.
        waitUntil(() -> "Made by a later editor".equals(((JTextComponent) named("POLICY_DESCRIPTION")).getText()));
        onEdt(() -> {
            assertEquals("Made by a later editor", ((JTextComponent) named("POLICY_DESCRIPTION")).getText());
            // The description is read-only, and Add activity, OK and Apply are disabled, so the
            // policy cannot be saved from here.
            assertFalse(((JTextComponent) named("POLICY_DESCRIPTION")).isEditable());
            assertFalse(((AbstractButton) named("ADD_ACTIVITY")).isEnabled());
            assertFalse(editor.getButtonPanel().getButton(EditButtonPanel.OKAY).isEnabled());
            assertFalse(editor.getButtonPanel().getButton(EditButtonPanel.APPLY).isEnabled());
            return null;
        });
    }

    // ---------------------------------------------------------------- Swing helpers

    interface Match
    {
        boolean matches(Component c);
    }

    static Component find(Container c, Match match)
    {
        // Searches pre-order, descending into each child before its next sibling; the container
        // passed in is never tested itself.
        for (Component child : c.getComponents())
        {
            if (match.matches(child))
                return child;
            if (child instanceof Container)
            {
                Component found = find((Container) child, match);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static JDialog waitFor(String title) throws Exception
    {
        // Matches only a showing JDialog whose title equals the text exactly.
        for (int i = 0; i < 200; i++)
        {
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
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            // The condition runs on the event thread on every try, so it may read Swing state
            // directly.
            if (onEdt(condition))
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met");
    }

    static <T> T onEdt(Callable<T> code) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        // invokeAndWait blocks until the code has run, so this must not be called from the event
        // thread. Assertion errors are wrapped in an Exception so that a failed assert inside
        // still reaches the test as a failure.
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.set(code.call());
            }
            catch (Exception e)
            {
                failure.set(e);
            }
            catch (AssertionError e)
            {
                failure.set(new Exception(e));
            }
        });
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }
}
