/*
 * Drives the running client through its workplace window as a user would: each test clicks menus,
 * buttons or dialog controls through the ClientStartTest and Gestures helpers, then waits with
 * waitFor for the expected window, dialog or state. Each lambda handed to waitFor yields null
 * until its condition holds and a non-null value after, so a wait for something to close is
 * written as x ? null : x. One frame, opened in start() and closed in stop(), serves every test,
 * so the workspace shown carries from one test to the next; tests that need a known workspace
 * begin with ViewSteps.home(). Swing state is read through onEdt, on the event thread.
 */
package candle.fw.pres;

import static candle.fw.pres.ClientStartTest.click;
import static candle.fw.pres.ClientStartTest.clickMenu;
import static candle.fw.pres.ClientStartTest.find;
import static candle.fw.pres.ClientStartTest.onEdt;
import static candle.fw.pres.ClientStartTest.showingDialog;
import static candle.fw.pres.ClientStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.SystemStateMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.ListenerDispatcher;
import candle.kjr.swing.StatusBar;
import candle.kjr.trace.Client;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the menus and the toolbar of the workplace window, as the
 * program runs from its start against the stand-in server: new and closed windows, About, help
 * topics, trace options, back and forward through the workspaces shown, refresh now, every N
 * seconds, paused and resumed, print preview, and the navigator, toolbar and status bar hidden
 * and shown again.
 */
public class WindowJobsTest
{
    /**
     * The workplace window from start(); static so every test and showing() reach the same frame.
     */
    static JFrame frame;

    @BeforeClass
    public static void start() throws Exception
    {
        frame = ViewSteps.start();
    }

    @AfterClass
    public static void stop()
    {
        // Tracing settings hold for the whole process and the trace options test turns Metrics on;
        // the level is set here before the client stops.
        Client.setLevel(-1);
        ViewSteps.stop();
    }

    static Workspace workspace() throws Exception
    {
        // Looks up the Workspace for the application context on the event thread.
        return onEdt(() -> CNPClientMgr.getWorkspace(CNPAppContextMgr.getSafeAppContext()));
    }

    /** whether the window shows some of a component of the type (on the event thread) */
    static boolean showing(Class type)
    {
        // A component counts only while showing with a non-empty visible rectangle, so one laid
        // out but squeezed to nothing or scrolled away does not; the type must be a JComponent
        // class, since the match casts to it.
        return !find(frame, c -> type.isInstance(c) && c.isShowing() && !((JComponent) c).getVisibleRect().isEmpty()).isEmpty();
    }

    @Test
    public void openNewWindowShowsTheWorkspaceAgainCloseEndsItAndExitAsksFirst() throws Exception
    {
        JFrame second = ClientStartTest.openNewWindow(frame);
        // Close ends only the second window; the first frame must stay up.
        clickMenu(second, "Close");
        waitFor(() -> second.isShowing() ? null : second, 20);
        assertTrue(frame.isShowing());

        // Exit asks first; No keeps the session
        clickMenu(frame, "Exit");
        JDialog confirm = (JDialog) waitFor(() -> showingDialog("Exit Confirmation"), 20);
        // No dismisses the confirmation and the session goes on, so later tests keep their frame.
        click(find(confirm, c -> c instanceof AbstractButton && "No".equals(((AbstractButton) c).getText())).get(0));
        waitFor(() -> confirm.isShowing() ? null : confirm, 20);
        assertTrue(frame.isShowing());
    }

    /** the navigator contexts a new window cloned, cleaned up as it closes, listen no more to the server state */
    @Test
    public void aClosedNewWindowLeavesNoServerStateListenerBehind() throws Exception
    {
        Field field = PBasedModel.class.getDeclaredField("pbasedListeners");
        field.setAccessible(true);
        // The listeners are read from the system state manager, a PBasedModel, through its private
        // pbasedListeners field; the count taken before the window opens is the baseline.
        ListenerDispatcher listeners = (ListenerDispatcher) field.get(SystemStateMgr.getManager());
        int before = listeners.listenerCount();
        JFrame second = ClientStartTest.openNewWindow(frame);
        clickMenu(second, "Close");
        waitFor(() -> second.isShowing() ? null : second, 20);
        // Waits until the count drops back to the baseline; second is only the non-null value that
        // ends the wait.
        waitFor(() -> listeners.listenerCount() == before ? second : null, 20);
    }

    @Test
    public void helpMenuShowsTheTopicAndAboutTheVersion() throws Exception
    {
        clickMenu(frame, "Contents and Index");
        Window help = (Window) waitFor(() -> {
            // Any showing window counts if one of its editor panes has the topic's title as its
            // document title, so the help window need not be known by title or class.
            for (Window w : Window.getWindows())
            {
                // the title of the topic's page, help/kfw.menu.contents.htm
                if (w.isShowing() && !find(w, c -> c instanceof JEditorPane && "Contents and Index".equals(
                        ((JEditorPane) c).getDocument().getProperty(Document.TitleProperty))).isEmpty())
                    return w;
            }
            return null;
        }, 20);
        onEdt(() -> {
            // Disposing the help window means the next topic's check waits for it to be shown
            // again.
            help.dispose();
            return null;
        });
        // every other topic has a page of its own too, titled as its menu item: help/kfw.menu.welcome.htm
        clickMenu(frame, "Welcome");
        // The same help window object must show again, now with the Welcome page.
        waitFor(() -> help.isShowing() && !find(help, c -> c instanceof JEditorPane && "Welcome".equals(
                ((JEditorPane) c).getDocument().getProperty(Document.TitleProperty))).isEmpty() ? help : null, 20);
        onEdt(() -> {
            help.dispose();
            return null;
        });

        // The About item is found by the text the bundle gives for it.
        clickMenu(frame, KfwBundle.getBundle().getString("ABOUT_TEXT"));
        JDialog about = (JDialog) waitFor(() -> showingDialog("About"), 20);
        // The label is the one whose text holds 6.1.0 after its first character; String.valueOf
        // turns a null label text into the string null, so the match never throws.
        JLabel text = onEdt(() -> (JLabel) find(about, c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).indexOf("6.1.0") > 0).get(0));
        assertTrue(text.getText(), text.getText().indexOf("Build test") > 0);
        // a click anywhere closes it
        onEdt(() -> {
            // A single left click at (5, 5) on the label, dispatched on the event thread.
            text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        waitFor(() -> about.isShowing() ? null : about, 20);
    }

    @Test
    public void traceOptionsChangeTheTracedClasses() throws Exception
    {
        Unit unit = new Unit("WindowJobsTest", "candle.fw.pres", "1.0");
        // A fresh Unit's public entry does not trace Metrics before the dialog, so the true after
        // OK comes from the dialog.
        assertFalse(unit.entry(entryOf.Public, "test()").isTracing(classOf.Metrics));
        clickMenu(frame, "Trace Options...");
        JDialog dialog = (JDialog) waitFor(() -> showingDialog("Trace Options"), 20);
        // The box is set on the event thread without a click; only OK then applies it.
        onEdt(() -> {
            ((JCheckBox) find(dialog, c -> c instanceof JCheckBox && "Metrics".equals(((JCheckBox) c).getText())).get(0)).setSelected(true);
            return null;
        });
        click(find(dialog, c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())).get(0));
        waitFor(() -> dialog.isShowing() ? null : dialog, 20);
        assertTrue(unit.entry(entryOf.Public, "test()").isTracing(classOf.Metrics));
    }

    @Test
    public void backAndForwardGoThroughTheWorkspacesShown() throws Exception
    {
        ViewSteps.home();
        // saveAway returns the name the current workspace was saved under, the workspace Backward
        // is expected to return to.
        String saved = ViewSteps.saveAway();
        ViewSteps.switchTo("Logical Disks");
        click(Gestures.button("Backward"));
        ViewSteps.showsWorkspace(saved);
        click(Gestures.button("Forward"));
        ViewSteps.showsWorkspace("Logical Disks");
        // Logical Disks shows four rows once Forward has brought it back.
        assertEquals(4, ClientStartTest.table(frame).getRowCount());

        // the list beside Backward: the workspace picked from it with the mouse opens
        AbstractButton backward = Gestures.button("Backward");
        click(onEdt(() -> {
            List<Component> bar = find(backward.getParent(), c -> c instanceof AbstractButton);
            // The button right after Backward among the toolbar's buttons opens its history list.
            return bar.get(bar.indexOf(backward) + 1);
        }));
        List<Component> items = (List<Component>) waitFor(() -> {
            // The history list's item is matched by the saved workspace's name.
            List<Component> found = Gestures.showingNow(c -> c instanceof JMenuItem && saved.equals(((JMenuItem) c).getText()));
            return found.isEmpty() ? null : found;
        }, 20);
        // The item is clicked at its middle as a mouse gesture, since the list is to be used with
        // the mouse.
        Gestures.click(Gestures.middle(items.get(0)));
        ViewSteps.showsWorkspace(saved);
    }

    /** a workspace saved as the default of its Navigator item is the item's default at the next logon */
    @Test
    public void aWorkspaceSavedAsTheDefaultIsTheDefaultOfItsItemAtTheNextLogon() throws Exception
    {
        ViewSteps.home();
        clickMenu(frame, "Save Workspace As...");
        JDialog saveAs = (JDialog) waitFor(() -> showingDialog("Save Workspace As"), 20);
        // WS_NAME and WS_ASSIGN_AS_DEFAULT_OPTION are the component names of the name field and
        // the default box; doClick toggles the box, so it must start cleared.
        onEdt(() -> {
            ((JTextComponent) find(saveAs, c -> "WS_NAME".equals(c.getName())).get(0)).setText("Default Disks");
            ((JCheckBox) find(saveAs, c -> "WS_ASSIGN_AS_DEFAULT_OPTION".equals(c.getName())).get(0)).doClick();
            return null;
        });
        click(find(saveAs, c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())).get(0));
        ViewSteps.showsWorkspace("Default Disks");
        // the item's workspace group from the server, as the Navigator asks for it at a logon
        Navigator navigator = workspace().getNavigator();
        PBased workspace = onEdt(() -> {
            navigator.getWorkspaceGroup(navigator.getSelectedModel(), false);
            return navigator.getDefaultWorkspaceDef(navigator.getSelectedModel());
        });
        // The default's -1022 must hold the name typed in the dialog.
        assertEquals("Default Disks", workspace.getProperty("-1022"));
    }

    /** the save prompt of a changed workspace that allows no modifications, closed with its close box, keeps the workspace as Cancel does */
    @Test
    public void closingTheReadOnlySavePromptKeepsTheWorkspace() throws Exception
    {
        ViewSteps.home();
        clickMenu(frame, "Save Workspace As...");
        JDialog saveAs = (JDialog) waitFor(() -> showingDialog("Save Workspace As"), 20);
        // doClick toggles WS_EDITABLE_OPTION so the saved workspace allows no modifications, which
        // the save prompt below depends on.
        onEdt(() -> {
            ((JTextComponent) find(saveAs, c -> "WS_NAME".equals(c.getName())).get(0)).setText("Locked Disks");
            ((JCheckBox) find(saveAs, c -> "WS_EDITABLE_OPTION".equals(c.getName())).get(0)).doClick();
            return null;
        });
        click(find(saveAs, c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())).get(0));
        ViewSteps.showsWorkspace("Locked Disks");
        // Splitting the view changes the workspace, so leaving it brings the save prompt; the wait
        // holds until two table views show.
        click(ViewPlacementTest.viewButton("Split vertically"));
        waitFor(() -> ViewPlacementTest.viewsNow(frame, JTable.class).size() == 2 ? frame : null, 20);

        clickMenu(frame, "Logical Disks");
        JDialog prompt = (JDialog) waitFor(() -> showingDialog("Save Workspace"), 20);
        onEdt(() -> {
            // WINDOW_CLOSING is the event the close box sends.
            prompt.dispatchEvent(new WindowEvent(prompt, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        waitFor(() -> prompt.isShowing() ? null : prompt, 20);
        // The pause leaves time for a Save As dialog to appear should closing the prompt open one,
        // so its absence below means something.
        Thread.sleep(2000);
        assertNull(onEdt(() -> showingDialog("Save Workspace As")));
        // The title still names Locked Disks, so the switch to Logical Disks did not happen.
        assertTrue(frame.getTitle().indexOf("Locked Disks") >= 0);

        clickMenu(frame, "Logical Disks");
        JDialog again = (JDialog) waitFor(() -> showingDialog("Save Workspace"), 20);
        // No discards the change, so this time the switch goes ahead.
        click(find(again, c -> c instanceof AbstractButton && "No".equals(((AbstractButton) c).getText())).get(0));
        ViewSteps.showsWorkspace("Logical Disks");
    }

    @Test
    public void refreshNowRequeriesAndRefreshEveryCanBePausedAndStopped() throws Exception
    {
        ViewSteps.home();
        JTable table = ClientStartTest.table(frame);
        Object model = onEdt(() -> table.getModel());
        click(Gestures.button("Refresh Now (F5)"));
        // A new table model with four rows shows the requery ran; the model captured before the
        // click is compared by identity.
        waitFor(() -> table.getModel() != model && table.getRowCount() == 4 ? table : null, 20);

        Workspace workspace = workspace();
        clickMenu(frame, "30 Seconds");
        waitFor(() -> workspace.isAutoRefreshActive() ? workspace : null, 20);
        // 30 Seconds stores the interval as a Long 30 under -2021; On Demand below removes it
        // again.
        assertEquals(new Long(30), workspace.getProperty("-2021"));
        clickMenu(frame, "Pause Refresh");
        waitFor(() -> workspace.isAutoRefreshActive() ? null : workspace, 20);
        clickMenu(frame, "Resume Refresh");
        waitFor(() -> workspace.isAutoRefreshActive() ? workspace : null, 20);
        clickMenu(frame, "On Demand");
        waitFor(() -> workspace.isAutoRefreshActive() ? null : workspace, 20);
        assertNull(workspace.getProperty("-2021"));
        ViewSteps.saveAway();
    }

    @Test
    public void printPreviewShowsThePageOfTheWorkspace() throws Exception
    {
        clickMenu(frame, "Print Preview...");
        JDialog preview = (JDialog) waitFor(() -> showingDialog("Print Preview..."), 20);
        List<Component> page = onEdt(() -> find(preview, c -> c instanceof JLabel && ((JLabel) c).getIcon() instanceof ImageIcon));
        // Exactly one JLabel holding an ImageIcon is the single page of the preview.
        assertEquals(1, page.size());
        click(find(preview, c -> c instanceof AbstractButton && "Cancel".equals(((AbstractButton) c).getText())).get(0));
        waitFor(() -> preview.isShowing() ? null : preview, 20);
    }

    @Test
    public void navigatorToolbarAndStatusBarAreHiddenAndShownAgain() throws Exception
    {
        Workplace workplace = Workplace.getWorkplace();
        String[] items = { "Show Navigator", "Toolbar", "Status Bar" };
        // The first pass hides all three and the second shows them again; each item toggles, so
        // the test needs all three shown at its start.
        for (int i = 0; i < 2; i++)
        {
            boolean shown = i == 1;
            for (int j = 0; j < items.length; j++)
                clickMenu(frame, items[j]);
            waitFor(() -> showing(JTree.class) == shown && showing(StatusBar.class) == shown ? frame : null, 20);
            // The toolbar counts as shown while its Refresh Now (F5) button is showing.
            assertEquals(shown, onEdt(() -> !find(frame, c -> c instanceof AbstractButton && c.isShowing()
                && "Refresh Now (F5)".equals(((AbstractButton) c).getToolTipText())).isEmpty()));
            // Both workplace properties must follow the same shown flag after each pass.
            assertEquals(Boolean.valueOf(shown), workplace.getProperty("-19000"));
            assertEquals(Boolean.valueOf(shown), workplace.getProperty("-19001"));
        }
    }
}
