package candle.fw.pres.dialogs;

import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.EditEvent;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JOptionPane;

/**
 * <p/>
 * This dialog is used to edit the properties of a Navigator item.  Each
 * Navigator item can declare a distribution of managed systems and/or
 * managed system lists that should be associated with the item.
 * <p/>
 * Properties data fields include...
 * <ul>
 * <li>item name
 * <li>optional description
 * <li>distribution of managed systems or managed system lists
 * </ul>
 */
public class NavigatorItemPropertiesDialog
    extends BaseNavigatorPropertiesDialog
{

    /***********************************************************************
    LOCAL CONSTANTS
     **********************************************************************/

    private static final int PHYSICAL_VIEW_ID = 0;

    private static int MIN_NAV_ITEM_NAME_LENGTH = 1;

    private static int MAX_NAV_ITEM_NAME_LENGTH = 96;

    private static int MIN_NAV_ITEM_DESCRIPTION_LENGTH = 0;

    private static int MAX_NAV_ITEM_DESCRIPTION_LENGTH = 64;

    private static final Integer MS_TYPE = new Integer(0);
    private static final Integer MSL_TYPE = new Integer(1);


    private static Unit unit = new Unit("NavigatorItemPropertiesDialog",
                                        "candle.fw.pres.dialogs", "1.4");


    /***********************************************************************
    CONSTRUCTORS
     **********************************************************************/

    /**
     * Method to build a NavigatorItemPropertiesDialog dialog instance...
     *
     * @param parent    the parent window for this dialog
     * @param title     the dialog title
     * @param itemDef   the object defining the Navigator item descriptor attributes
     * @param viewDef   the object defining the Navigator view descriptor attributes
     * @param readOnly  property indicating if dialog is only intended for viewing
     */
    public static NavigatorItemPropertiesDialog make(Container parent,
                                                     String title,
                                                     PBased itemDef,
                                                     PBased viewDef,
                                                     boolean readOnly)
    {
        Function f = null;

        f = unit.entry(entryOf.Public, "make(Container,String,PBased,PBased,boolean)");

        return (NavigatorItemPropertiesDialog)
            (f.exitFunction(new NavigatorItemPropertiesDialog(parent, title, itemDef, viewDef, readOnly)));
    }


    /**
     * Method to build an NavigatorItemPropertiesDialog dialog instance...
     *
     * @param parent    the parent window for this dialog
     * @param title     the dialog title
     * @param itemDef   the object defining the Navigator item descriptor attributes
     * @param viewDef   the object defining the Navigator view descriptor attributes
     */
    public NavigatorItemPropertiesDialog(Container parent,
                                         String title,
                                         PBased itemDef,
                                         PBased viewDef)
    {
        super(parent, "panels/NavigatorItemPropertiesPanel.ser", title, new Dimension(550, 500), itemDef, viewDef, false);
    }


    /**
     * Method to build an NavigatorItemPropertiesDialog dialog instance...
     *
     * @param parent    the parent window for this dialog
     * @param title     the dialog title
     * @param itemDef   the object defining the Navigator item descriptor attributes
     * @param viewDef   the object defining the Navigator view descriptor attributes
     * @param readOnly  property indicating if dialog is only intended for viewing
     */
    public NavigatorItemPropertiesDialog(Container parent,
                                         String title,
                                         PBased itemDef,
                                         PBased viewDef,
                                         boolean readOnly)
    {
        super(parent, "panels/NavigatorItemPropertiesPanel.ser", title, new Dimension(550, 500), itemDef, viewDef, readOnly);
    }


    /**
     * Method to launch the managed system list editor dialog...
     */
    protected void launchMSLEditor()
    {
        Function f = null;

        f = unit.entry(entryOf.Public, "launchMSLEditor()");

        // use this dialog as the parent
        Container thisDialog = dialog;

        // The list editor is opened modally with this dialog as parent, so run() returns only
        // after the user closes it.
        ManagedSystemListDialog mslDialog = ManagedSystemListDialog.make( thisDialog, null, true );
        mslDialog.init();
        mslDialog.run();

        // calling initPanel() causes the model data and the panel-related
        // initial data to be reloaded and reset.  only the model data changes,
        // but calling this method is the easiest way to cause the panel handler
        // instance to refresh it's available distribution list with the
        // managed system list editor changes.
        initPanel( panel );
        // initPanel only sets initial values in panelDataPool, so the panel has to be reloaded
        // from the pool to show them.
        panel.setData( panelDataPool );

        f.exit();
    }


    /**
     * Method to get the min length associated with a field id...
     *
     * @return    the min length associated with the field
     */
    protected int getMinLength( String id )
    {
        // Field ids other than the name and description have no minimum and get -1.
        if( id.equals( "-1022" ))
        {
            return( MIN_NAV_ITEM_NAME_LENGTH);
        }
        else if( id.equals( "-1023" ))
        {
            return( MIN_NAV_ITEM_DESCRIPTION_LENGTH);
        }
        return( -1);
    }


    /**
     * Method to get the max length associated with a field id...
     *
     * @return    the max length associated with the field
     */
    protected int getMaxLength( String id )
    {
        // Field ids other than the name and description have no maximum and get -1.
        if( id.equals( "-1022" ))
        {
            return( MAX_NAV_ITEM_NAME_LENGTH);
        }
        else if( id.equals( "-1023" ))
        {
            return( MAX_NAV_ITEM_DESCRIPTION_LENGTH);
        }
        return( -1);
    }


    /**
     * Method that handles OK toolbar button clicks...
     *
     * @param event    event that caused the callback
     */
    public void editOK(EditEvent event)
    {
        Function f = null;

        f = unit.entry(entryOf.Public, "editOK(EditEvent)");

        // initiate a data refresh to get any pending edition values...
        panel.getData();

        // track any changes that occur to the item objects
        boolean changed = haveChangesOccurred();

        // was there any complete, expected data to be saved?
        if( this.itemDescription != null )
        {
             // The panel values for the name and description are read here, after panel.getData()
             // has pulled any pending edits into the data pool.
             String itemName = (String) getData( "-1022" );
             String itemDesc = (String) getData( "-1023" );

            // overwrite the name property...
            if( itemName != null )
            {
                // A name that is empty after trimming is never written, so the item keeps its
                // previous name instead of being blanked.
                itemName = itemName.trim();
                if( itemName.length() > 0 )
                {
                    itemDescription.putProperty( "-1022", itemName );
                }
            }
            // overwrite the description property...
            if( itemDesc != null )
            {
                // A description that is blank after trimming is stored as "", so clearing the
                // field does remove the old description.
                itemDesc = itemDesc.trim();
                if( itemDesc.length() > 0 )
                {
                    itemDescription.putProperty( "-1023", itemDesc );
                }
                else
                {
                    itemDescription.putProperty( "-1023", "" );
                }
            }
            else
            {
                // A null description is stored as "", the same as an empty one.
                itemDescription.putProperty( "-1023", "" );
            }

            // get the assigned distribution list
            Object assignedList = getData( "ASSIGNED_LIST" );

            // if the original item data changed in any way, save the updated item data
            if( changed )
            {
                // A null assigned list is saved as an empty Array, so the save request always
                // carries a distribution, possibly empty.
                if( assignedList != null )
                {
                    saveItem((Array) assignedList );
                }
                else
                {
                    saveItem( new Array() );
                }
            }
        }

        // close the dialog
        this.close();

        f.exit();
    }


    public void editHelp(EditEvent event)
    {
        Function f = null;

        f = unit.entry(entryOf.Public, "editHelp(EditEvent)");

        HelpManager.loadTopic("kfw.dialog.navigatoritemproperties", null);

        f.exit();
    }


    protected String getPropertiesNamePromptText()
    {
        return msgBundle.getString("NAVIGATOR_ITEM_NAME_PROMPT");
    }


    protected String getPropertiesDescPromptText()
    {
        return msgBundle.getString("NAVIGATOR_ITEM_DESCRIPTION_PROMPT");
    }


    /**-------------------- initPanel ---------------------------

     Provides the initial set of name/value pairs (data) used to
     populate the panel, and passes this dialog instance along
     to the panel handler.

     ------------------------------------------------------*/
    protected CPanel initPanel(CPanel panel)
    {
        Function f = null;

        f = unit.entry(entryOf.Private, "initPanel(CPanel)");

        // declare the lists that represent the distribution table...
        Array assignedList = new Array();
        Array msList = new Array();
        Array mslList = new Array();

        // populate the assigned list with the current distribution descriptors
        if( itemDescription != null )
        {
            // getItem shows a failed restore request and throws, so the dialog never offers an
            // empty distribution that a later OK would save over the item's real one.
            PBased itemDef = getItem(itemDescription);
            initializeAssigned(itemDef, assignedList);

            // the name property is what an end-user sees as the "item name"...
            panelDataPool.setInitialValue( "-1022",
                                           NamedAttributeHelper.getNAME(itemDef) );

            // the description property is freeform...
            String desc = NamedAttributeHelper.getDESCRIPTION(itemDef);
            // A missing description becomes "" so that haveChangesOccurred can compare current and
            // initial values without a null.
            if(desc == null)
            {
                desc = "";
            }
            panelDataPool.setInitialValue( "-1023", desc );
        }

        // populate the available list with all possible choices for distribution
        PBased mslDescription =
            ManagedSystemListHelper.GetManagedSystemLists("-16600", null, false);

        // When the lists cannot be fetched, both available lists stay empty, but the assigned list
        // is still shown.
        if( mslDescription != null )
        {
            // populate the available managed systems...
            DistributionPanelHandler.populateAvailableList(msList, (Sequence) mslDescription.getProperty("-1043"), assignedList, true);

            // populate the available managed system lists...
            DistributionPanelHandler.populateAvailableList(mslList, (Sequence) mslDescription.getProperty("NODELIST"), assignedList, false);
        }

        // pass along the current data to the panel...
        panelDataPool.setInitialValue( "ASSIGNED_LIST", assignedList );
        // msList and mslList are filled only with entries that are not already in assignedList, so
        // assignedList must be complete before this point.
        panelDataPool.setInitialValue( "MS_LIST", msList );
        panelDataPool.setInitialValue( "MSL_LIST", mslList );

        // grant read-only dialog access, if necessary...
        if( itemDescription != null )
        {
            // Read-only mode can only be switched on here, never off. It becomes true if the
            // dialog was opened read-only, if the view access level is 0, or if any of the item's
            // object access levels is 0.
            boolean read_only = this.readOnly;

            // a view with access level 0 restricts the item to read-only.

           if (!read_only && viewDescription != null)
            {
                Integer access = (Integer)viewDescription.getProperty("-5008");
                if (access != null && access.intValue() == 0 )
                    read_only = true;
            }

            // any of the item's object access levels being 0
            // restricts the item to read-only...

            if (!read_only)
            {
                Array objAccess = (Array) itemDescription.getProperty("-5009");

                if (objAccess != null && objAccess.size() > 0)
                {
                    // A single 0 entry is enough to make the item read-only, so the loop stops at
                    // the first one.
                    for (int i = 0; i < objAccess.size(); i++)
                    {
                        if (((Integer) objAccess.at(i)).intValue() == 0 )
                        {
                            read_only = true;
                            break;
                        }
                    }
                }
            }

            // READ_ONLY is set only when an item is being edited. With no item, the panel receives
            // no value for it.
            panelDataPool.setInitialValue("READ_ONLY", new Boolean(read_only));
        }

        // this instance must be informed that an assigned list change is an event worth reporting...
        ((NavigatorItemPropertiesPanelHandler) panel.getClassHandler()).setDialog( this );

        return( (CPanel)(f.exitFunction(panel)) );
    }


    /**
     * Method to determine if the item's properties have changed since
     * initial dialog population
     *
     * @return    true if item's properties have changed
     */
    private boolean haveChangesOccurred()
    {
        Function f = null;

        f = unit.entry(entryOf.Private, "haveChangesOccurred()");

        // default is that no changes have occurred
        boolean result = false;

        // A read-only dialog always reports no changes, so editOK never saves anything.
        if( !readOnly )
        {
            // test if the name has changed
            result = !panelDataPool.getCurrentValue( "-1022" ).equals(
                panelDataPool.getInitialValue( "-1022" ));

            // if no changes found, test if the description has changed
            if( !result )
            {
                result = !panelDataPool.getCurrentValue( "-1023" ).equals(
                    panelDataPool.getInitialValue( "-1023" ));
            }

            // if no changes found, test if the list distributions have changed
            if( !result )
            {
                // The assigned lists compare equal only when they hold the same (id, type) pairs
                // in the same order, so reordering alone counts as a change.
                result = !panelDataPool.getCurrentValue( "ASSIGNED_LIST" ).equals(
                    panelDataPool.getInitialValue( "ASSIGNED_LIST" ));
            }
        }

        return( f.exitFunction( result ) );
    }


    /**
     * Method to get the navigator item managed system and managed system list
     * descriptors corresponding to the one represented by this object...
     *
     * @return    the item object containing the item's distribution lists
     */
    private PBased getItem(PBased nii)
    {
        Function f = null;

        f = unit.entry(entryOf.Private, "getItem(PBased)");

        PBased managedSystems = null;

        // req is declared outside the try block so the catch can still print the request
        // definition if execute() fails.
        PBasedRequest req = null;

        try
        {
            // create the item restore request
            req = RequestFactory.makeRequest("TOPOLOGY",
                                             0,
                                             (String) viewDescription.getProperty("-5003"),
                                             viewDescription.getProperty("-1020"));

            // define the item whose distribution is being restored
            req.putConstraint("NODE", nii.getProperty("-1020"));

            // request flags
            req.putConstraint("-2017", new Integer(1));
            // Any failure is shown to the user and thrown as a FailedOperationException.
            req.putConstraint("-1049", new Integer(1));

            // pass along the item's optional property, when present
            if (nii.containsProperty("-1032"))
            {
                req.putConstraint("-1032", nii.getProperty("-1032"));
            }

            // execute the restore results to get the item description
            req.execute();
            managedSystems = (PBased) req.getResult();
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("EXCEPTION: Navigator item managed system restore request unsuccessful: " + e.toString());
                if (req != null)
                {
                    f.print("EXCEPTION: Request Definition: " + req.toString());
                }
            }
            // The failure is shown to the user, and the FailedOperationException stops the dialog
            // before it shows an empty distribution.
            JOptionPane.showMessageDialog(dialog,
                FixMessageFormat.format(msgBundle.getString("OPERATION_FAILURE_TEXT"), new String[] {e.toString()}),
                bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
            throw new FailedOperationException();
        }

        return( (PBased) (f.exitFunction( managedSystems )) );
    }


    /**
     * Method to initialize the assigned list based on current distribution details...
     *
     * @param nii               item object containing existing distribution details
     * @param assignedList    list to be initialized based on item distribution details
     */
    private void initializeAssigned(PBased nii, Array assignedList)
    {
        Function f = null;

        f = unit.entry(entryOf.Private, "initializeAssigned(PBased,Array)");

        // prepare a fresh assigned list
        assignedList.clear();

        // do we have a valid item object
        if (nii != null)
        {
            Sequence msInput = (Sequence) nii.getProperty("-1043");

            // if we have managed systems to assign then assign them
            if (msInput != null && msInput.size() > 0)
            {
               // populateAssignedList adds to the same Array that was passed in and returns it, so
               // assigning the result back changes nothing. Managed systems are always added
               // before managed system lists.
               assignedList = (Array) populateAssignedList(assignedList, msInput, MS_TYPE);
            }

            Sequence mslInput = (Sequence) nii.getProperty("NODELIST");

            // if we have managed system lists to assign then assign them
            if (mslInput != null && mslInput.size() > 0)
            {
               assignedList = (Array) populateAssignedList(assignedList, mslInput, MSL_TYPE);
            }
        }

        f.exit();
    }


    /**
     * Method to populate the assigned list with the object identifiers corresponding to
     * a specified managed system object type represented within an input object definition...
     *
     * @param assignedList       list being filled with distribution details
     * @param itemDistribution  list from which assigned distribution objects are published
     * @param objectType          the object type represented by the assigned objects
     */
    private Array populateAssignedList(Array assignedList, Sequence itemDistribution, Integer objectType)
    {
        Function f = null;

        f = unit.entry(entryOf.Private, "populateAssignedList(Array,Sequence,Integer)");

        // traverse the object definitions and build the assigned list data
        for (int i = 0; i < itemDistribution.size(); i++)
        {
            PBased item = (PBased) itemDistribution.at(i);
            if (item != null)
            {
                Object noid = item.getProperty("-1020");
                if (noid != null)
                {
                    // Each entry is a Pair of (object id, MS_TYPE or MSL_TYPE). Entries that are
                    // null or have no id are skipped.
                    assignedList.add(new Pair(noid, objectType));
                }
            }
        }

        return( (Array) f.exitFunction(assignedList) );
    }


    /**
     * Method to save the item and it's current distribution descriptors.
     *
     * @param assignedList    the assigned list corresponding to managed object distribution
     */
    private void saveItem(Array assignedList)
    {
        Function f = null;

        f = unit.entry(entryOf.Private, "saveItem(Array)");

        if (f.isTracing(classOf.Detail))
        {
            f.print("Assigned entries being saved for navigator item: " + itemDescription.getProperty("-1022"));
            if (assignedList != null && assignedList.size() > 0)
            {
                f.print("" + assignedList);
            }
        }

        // prepare identifiers for the managed objects assigned to the navigator item
        String[] distribution = null;

        if (assignedList != null && assignedList.size() > 0)
        {
            distribution = new String[assignedList.size()];

            for (int i = 0; i < distribution.length; i++)
            {
                Pair distItem = (Pair) assignedList.at(i);
                // Only the id part of each Pair goes into the request, so the type is dropped. Two
                // assigned entries {(A,0),(B,1)} become {"A","B"}.
                distribution[i] = (String) (distItem.first);
           }
        }

        // prepare the request carrying the update
        PBasedRequest req = null;

        try
        {
            // create the item modify request
            req = RequestFactory.makeRequest("TOPOLOGY",
                                             1,
                                             (String) viewDescription.getProperty("-5003"),
                                             viewDescription.getProperty("-1020"));

            // init a default properties object placed on request...
            PropertySet milestone = new PropertySet();
            milestone.putProperty("-1022", itemDescription.getProperty("-1022"));

            // deploy the description.
            milestone.putProperty("-1023", itemDescription.getProperty("-1023", ""));


            // carry the item identifier, when present
            if(itemDescription.containsProperty("-1020"))
            {
                milestone.putProperty("-1020",itemDescription.getProperty("-1020"));
            }

            // place the assigned managed systems and/or managed system lists
            // on the request to denote current item distribution...
            if (distribution != null && distribution.length > 0)
               milestone.putProperty("-17005", distribution);
            else
                milestone.putProperty("-17005", new String[0]);

            req.setObject(milestone);

           req.putConstraint("-2031", NavigatorViewEditorPanelHandler.ADD_NODE.first);
            req.execute();
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("EXCEPTION: Navigator item save request unsuccessful: " + e.toString());
                if (req != null)
                {
                    f.print("EXCEPTION: Request Definition: " + req.toString());
                }
            }
            // The failure is shown to the user, and the FailedOperationException stops editOK
            // before it closes the dialog.
            JOptionPane.showMessageDialog(dialog,
                FixMessageFormat.format(msgBundle.getString("OPERATION_FAILURE_TEXT"), new String[] {e.toString()}),
                bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
            throw new FailedOperationException();
        }
    }


}
