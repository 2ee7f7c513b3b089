/*
 * Builds a dialog that hosts the navigator view editor panel, loaded from a serialized panel
 * resource, with a single close button. The constructor loads the panel through loadPanel, which
 * hands this dialog to the panel's handler. It then sizes the window, splits the divider near the
 * middle and centers the dialog on screen. If the panel cannot be loaded, the constructor throws
 * FailedOperationException instead.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.Navigator;
import candle.fw.pres.ResString;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JSplitPane;

public class NavigatorViewEditorDialog extends DialogAdapter
{
    private static Unit unit = new Unit("NavigatorViewEditorDialog", "candle.fw.pres.dialogs", "1.3");

    private CPanel panel;
    private CPanelHandler panelHandler;
    Navigator navigator;

    public NavigatorViewEditorDialog(Container parent, String title, Navigator nav)
    {
        super(parent, true, 0, true );

        Function f = null;
        f = unit.entry( entryOf.Public, "NavigatorViewEditorDialog(Container,String,Navigator)");

        setTitle(title);

        // set up the button panel with the close button
        Array buttonNameList = new Array();
        buttonNameList.add(new Integer(8));
        buttonNameList.add( new JButton( ResString.getString("CLOSE")) );

        getButtonPanel().setButtonPanel(buttonNameList);

        // get hold of the navigator adapter
        navigator = nav;

        setResizable(true);

        // loadPanel already stores the panel in this field and sets panelHandler, so this
        // assignment repeats the same value.
        panel = loadPanel();
        if( panel != null )
        {
            getClientPane().add(panel, "Center" );

            // The window is packed first to lay out the panel, then setSize replaces the packed
            // size with a fixed 600x500.
            getWindow().pack();
            setStatus(" ");

            // set the initial size of the dialog to something reasonable.
            getWindow().setSize( new Dimension(600,500) );

            // set the initial division of the split pane to expose both tree frames
            Window w = getWindow();
            JSplitPane splitter =
                (JSplitPane) panel.getComponent(NavigatorViewEditorPanelHandler.RootContainerId);
            if( splitter != null )
            {
                // The divider is computed from the window width just set, e.g. (600 - 19) / 2 - 1
                // = 289 with integer division; the null check skips this when the panel has no
                // component under that id.
                splitter.setDividerLocation( ((w.getSize()).width - 19) / 2 - 1);
            }

            // Centers the window, e.g. a 1280x1024 screen and a 600x500 window give a location of
            // (340, 262).
            Dimension scrSize = dialog.getToolkit().getScreenSize();
            dialog.setLocation((scrSize.width - getWindow().getSize().width) / 2, (scrSize.height - getWindow().getSize().height) / 2);

            f.exit();
        }
        else
        {
            if( f.isTracing(classOf.Error))
            {
                f.print("Error: Construction of Navigator View Editor dialog has failed");
            }
            // This path throws without calling f.exit(), so the caller never receives a dialog
            // without a panel.
            throw new FailedOperationException();
        }
    }

    public void editAction(EditEvent event)
    {
        Function f = null;
        f = unit.entry( entryOf.Public, "editAction(EditEvent)");

        // end() runs before close so both run on every close-button action.
        end();

        // always close the dialog
        this.close();

        f.exit();
    }

    public void editHelp(EditEvent event)
    {
        Function f = null;
        f = unit.entry( entryOf.Public, "editHelp(EditEvent)");

        HelpManager.loadTopic("kfw.dialog.editnavigatorviews", null);

        f.exit();
    }

    public void cleanup()
    {
        super.cleanup();
        if ( panel != null)
        {
            panel.cleanup();
        }

        // Clearing the references lets the panel, handler and navigator be released once the
        // dialog is gone.
        panel = null;
        panelHandler = null;
        navigator = null;
    }

    private CPanel loadPanel()
    {
        Function f = null;
        f = unit.entry( entryOf.Private, "loadPanel()");

        String pff = "panels/NavigatorViewEditorPanel.ser";

        // obtain a new instance
        panel = KfwBundle.getBundle().getPanel(pff, false);
        if ( panel != null )
        {
            // set the model with the adaptor.
            panelHandler = panel.getClassHandler();
            // The handler receives this dialog itself as its data object, not a data pool.
            panelHandler.setData(this);
        }

        return( (CPanel)(f.exitFunction( panel )) );
    }
}
