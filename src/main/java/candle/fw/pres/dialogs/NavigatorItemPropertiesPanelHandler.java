package candle.fw.pres.dialogs;

import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * <p/>
 * Class that handles callback actions declared for the Navigator item properties editor panel...
 * <ul>
 * <li>LAUNCH_MSL_EDITOR (launch managed system list editor)
 * </ul>
 */
public class NavigatorItemPropertiesPanelHandler
    extends DistributionPanelHandler
    implements DistributionPanelListener,
               ActionListener
{
    /***********************************************************************
    LOCAL ATTRIBUTES and CONSTRUCTORS
     **********************************************************************/
    private static Unit unit = new Unit("NavigatorItemPropertiesPanelHandler",
                                        "candle.fw.pres.dialogs", "1.1");

    // Button for launching the managed system list editor
    private JButton editMSL;

    // dialog reference
    private BaseNavigatorPropertiesDialog dialog;

    /**
     * Method constructor.
     */
    public NavigatorItemPropertiesPanelHandler()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "NavigatorItemPropertiesPanelHandler()");
        f.exit();
    }

    /**
     * Method to assign action references to button instances...
     */
    public void afterPanelBuilt()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "afterPanelBuilt()");

        super.afterPanelBuilt();

        // bind the edit button...
        editMSL = (JButton) tPanel().getComponent("LAUNCH_MSL_EDITOR");
        // Without the managed-system VIEW permission the button is disabled and no listener is
        // attached, so launchMSLEditor can never be reached from it.
        if( !UserManager.getCurrentUser().isPermitted( "KFW/MANSYSTEM/*/VIEW" ))
        {
            editMSL.setEnabled( false );
        }
        else
        {
            editMSL.addActionListener( this );
        }

        // register an item assignment listener to determine the enablement
        // of Navigator item properties dialog OK toolbar button.
        registerComponentListeners();

        f.exit();
    }


    /**
     * Method to track changes to the assigned list entries...
     *
     * @param al    the assigned list corresponding to the current panel state
     */
    public void assignedListModified(Array al)
    {
        // dialog is set by initPanel through setDialog. Calling this earlier would throw a
        // NullPointerException. OK is only ever enabled here, never disabled, and only when the
        // name field is valid.
        if( dialog.isFieldValid(BaseNavigatorPropertiesDialog.NameId) )
        {
            // enable the OK button
            dialog.enableOK(true);
        }
    }


    /**
     * Method to register the dialog associated with this navigator item properties
     * panel handler instance...
     *
     * @param dialog    the dialog containing this item properties editor panel
     */
    void setDialog(DialogAdapter dialog)
    {
        // The dialog passed in must be a BaseNavigatorPropertiesDialog, or this cast throws
        // ClassCastException.
        this.dialog = (BaseNavigatorPropertiesDialog) dialog;
    }


    /**
     * Method to register component listeners...
     */
    private void registerComponentListeners()
    {
        Function f = null;
        f = unit.entry(entryOf.Private, "registerComponentListeners()");

        // register this handler as the assigned list listener with the distribution panel...
        addDistributionPanelListener(this);

        f.exit();
    }


    /**
     * Method to release component listeners...
     */
    private void deregisterComponentListeners()
    {
        Function f = null;
        f = unit.entry(entryOf.Private, "deregisterComponentListeners()");

        removeDistributionPanelListener(this);

        f.exit();
    }


    /**
     * Method to handle button click events...
     *
     * @param event    event that generated the action
     */
    public void actionPerformed(ActionEvent event)
    {
        Function f = null;

        f = unit.entry(entryOf.Private, "actionListener(ActionEvent)");

        if (event.getSource() == editMSL)
        {
            // Only NavigatorItemPropertiesDialog supports launching the list editor. Other
            // property dialogs ignore the button.
            if( dialog instanceof NavigatorItemPropertiesDialog )
            {
                // cast the dialog and launch the item managed system list editor...
                ((NavigatorItemPropertiesDialog) dialog).launchMSLEditor();
            }
        }
        else
        {
            // Every other source is passed on to the distribution handler's own buttons.
            super.actionPerformed(event);
        }

        f.exit();
    }
}
