package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.EditEvent;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Container;

public class NavigatorViewPropertiesDialog extends BaseNavigatorPropertiesDialog {
	
    // Minimum navigator name length
    private static int MIN_NAV_NAME_LENGTH = 1;
    // Maximum navigator name length
    private static int MAX_NAV_NAME_LENGTH = 48;
    // Minimum navigator description length
    private static int MIN_NAV_DESCRIPTION_LENGTH = 0;
    // Maximum navigator description length
    private static int MAX_NAV_DESCRIPTION_LENGTH = 64;
    
    private static Unit unit = null;
    
    static { 
        unit = 
            new Unit("NavigatorViewPropertiesDialog", "candle.fw.pres.dialogs", "1.4"); 
    }

    private static final String IBMCopyright = 
        "\n" +
        "Licensed Materials - Property of Example Corp.\n" +
        "5724-C04\n" +
        "Copyright Example Corp. 2005 All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Corp.\n";

    boolean isReadOnly;
    // ---------------------------------------------------------------------
    /**
     * Constructor
     *
     * @param					cadre parent container of the dialog
     * @param					title title of the dialog
     * @param					navDescription navigator view description being edited
     * @param					isReadOnly whether the properties may be changed
     * @exception				None
     * @return					None
     * @see						CPanel
     */
    public NavigatorViewPropertiesDialog(Container cadre, String title, PBased navDescription, boolean isReadOnly)
    {
		// The panel resource path is resolved by the base dialog; the two nulls are passed through
		// unchanged.
		super(cadre,"panels/NavigatorViewPropertiesPanel.ser", title, null, null, navDescription, isReadOnly);
	 	// Kept here as well so editOK can skip saving entirely for read-only views.
	 	this.isReadOnly = isReadOnly;
    }
    
    /**
     * Stores the edited name and description, saves them and closes the dialog.
     * 
     * @param ee
     * @return None
     * @exception none
     */
    public void editOK( EditEvent ee ) {
       	Object entryObject = null;
   		Function function = unit.entry(entryOf.Public, "editOK(EditEvent)");
    
        // Pulls the current widget values into the data pool; must run before getData below or the
        // previous values are read.
        panel.getData();
        
        if (viewDescription != null && !isReadOnly) {
            String n = (String) getData("-1022");
            String d = (String) getData("-1023");
            String name = null;
            String desc = null;
            // A blank or all-whitespace name leaves the stored name unchanged, while a blank
            // description is stored as an empty string, so only the description can be cleared.
            if (n != null && (name = n.trim()).length() > 0)
                viewDescription.putProperty("-1022", name.trim());
            if (d != null && (desc = d.trim()).length() > 0)
                viewDescription.putProperty("-1023", d.trim());
            else
                viewDescription.putProperty("-1023", "");
            // On failure the exception is kept in dialogException and the dialog is cancelled
            // rather than closed, so the caller can tell a failed save from a successful one.
            try {
                saveViewDescription();
            } catch (Exception e) {
                dialogException = e;                
	                                    editCancel(ee);
    	                                function.exit();
        	                            return;
            }
        }
        // close the dialog
        close();
    		function.exit();
    }
    
    /**
     * Shows the help topic for this dialog.
     * 
     * @param ee
     * @return None
     * @exception none
     */
    public void editHelp( EditEvent ee ) {
       	Object entryObject = null;
   		Function function = unit.entry(entryOf.Public, "editHelp(EditEvent)");
                
        HelpManager.loadTopic("kfw.dialog.navigatorviewproperties",null);
    
		function.exit();
    }
    
    /**
     * Minimum length for the name ("-1022") or description ("-1023") field.
     * 
     * @param key
     * @return int, -1 for any other key
     * @exception None
     */
    protected int getMinLength(String key) {
        // Keys are compared with equals, so a null key throws NullPointerException rather than
        // returning -1.
        if (key.equals("-1022"))
            return MIN_NAV_NAME_LENGTH;
        else if (key.equals("-1023"))
            return MIN_NAV_DESCRIPTION_LENGTH;
        // -1 marks a key this dialog does not constrain.
        return -1;
    }

    /**
     * Maximum length for the name ("-1022") or description ("-1023") field.
     * 
     * @param key
     * @return int, -1 for any other key
     * @exception None
     */
    protected int getMaxLength(String key) {
        if (key.equals("-1022"))
            return MAX_NAV_NAME_LENGTH;
        else if (key.equals("-1023"))
            return MAX_NAV_DESCRIPTION_LENGTH;
        // -1 marks a key this dialog does not constrain.
        return -1;
    }
    
    /**
     * 
     * @param None
     * @return String
     * @exception None
     */
    protected String getPropertiesNamePromptText() {
        return msgBundle.getString("NAVIGATOR_VIEW_NAME_PROMPT");
    }
    
    /**
     * 
     * @param None
     * @return String
     * @exception None
     */
    protected String getPropertiesDescPromptText() {
        return msgBundle.getString("NAVIGATOR_VIEW_DESCRIPTION_PROMPT");
    }

    // ---------------------------------------------------------------------
    /**
     * All second-stage panel initialization happen here.
     *
	 * @return						the initialized panel
     * @see                         None
     */
    protected CPanel initPanel(CPanel p) 
    {
       	Object entryObject = null;
   		Function function = unit.entry(entryOf.Private, "initPanel(CPanel)");
        
        // Initialize data pool values
 		if (viewDescription != null) {
            // Seeds the fields with the current name and description so an unchanged OK writes the
            // same values back.
            panelDataPool.setInitialValue("-1022", candle.fw.util.NamedAttributeHelper.getNAME(viewDescription));
            panelDataPool.setInitialValue("-1023", candle.fw.util.NamedAttributeHelper.getDESCRIPTION(viewDescription));
        }
                
        // Set this dialog onto the panel handler
        ((NavigatorViewPropertiesPanelHandler) (p.getClassHandler())).setDialog(this);
        
    	return (CPanel) function.exitFunction(p);
    }
    
	/**
	 * Sends the edited view description as one TOPOLOGY request; any failure is rethrown as
	 * FailedOperationException carrying the UPDATE_TOPOLOGY message.
	 */
	private void saveViewDescription() 
	{
        Object entryObject = null;
   		Function function = unit.entry(entryOf.Private, "saveViewDescription()");
        
        // The full description is printed only at detail trace level.
        if (function.isTracing(classOf.Detail)) {
            function.print("Navigator view properties being saved for navigator: " + viewDescription.getProperty("-1022"));
            function.print("" + viewDescription);
        }
        PBasedRequest cmdRequest = null;
        try {
            // cmdRequest stays null if makeRequest throws, which is why the error trace checks it
            // before printing.
            cmdRequest = RequestFactory.makeRequest("TOPOLOGY", 1, (String) viewDescription.getProperty("-5003"), viewDescription.getProperty("-1020"));
            PropertySet saveRequestSet = new PropertySet();
            // The four keys are always copied, even when absent; the four optional keys below are
            // copied only when present, so the request carries no entries for them.
            saveRequestSet.putProperty("-1020", viewDescription.getProperty("-1020"));
            saveRequestSet.putProperty("-1022", viewDescription.getProperty("-1022"));
            saveRequestSet.putProperty("-1023", viewDescription.getProperty("-1023"));
            saveRequestSet.putProperty("-5003", viewDescription.getProperty("-5003"));
            
            if (viewDescription.containsProperty("-5004"))
                saveRequestSet.putProperty("-5004", viewDescription.getProperty("-5004"));
            if (viewDescription.containsProperty("-5008"))
                saveRequestSet.putProperty("-5008", viewDescription.getProperty("-5008"));
            if (viewDescription.containsProperty("-1036"))
                saveRequestSet.putProperty("-1036", viewDescription.getProperty("-1036"));
            if (viewDescription.containsProperty("-1100"))
                saveRequestSet.putProperty("-1100", viewDescription.getProperty("-1100"));
            cmdRequest.setObject(saveRequestSet);
            // The constraint uses CREATE_TOPOLOGY's first value even though this path updates an
            // existing view.
            cmdRequest.putConstraint("-2031", NavigatorViewEditorPanelHandler.CREATE_TOPOLOGY.first);
            cmdRequest.execute();
        } catch (Exception e) {
            if (function.isTracing(classOf.Error)) {
                function.print("EXCEPTION: Navigator view save description request unsuccessful: " + e.toString());
                if (cmdRequest != null)
                    function.print("EXCEPTION: Request Definition: " + cmdRequest.toString());
            }
            // function.exit is not called on this path; the exception leaves the trace unit
            // without an exit record.
            throw new FailedOperationException((String) NavigatorViewEditorPanelHandler.UPDATE_TOPOLOGY.second, e);
        }
					    
		function.exit();
	}

}
