/*
 * Decides whether situation and policy actions are available for node-status selections, and runs
 * them. The array form of isEnabled applies selection-count and menu-context rules, then consults
 * the single-item form. That form checks the item's type and state, the right-click context under
 * "-1021A" and the permissions of the user stored under "USER". The two execute methods either
 * hand start, stop and edit work to ManagedNodeStatusObjectsDialog.runActions or open a
 * ManagedNodeStatusObjectsDialog listing situations or policies for one managed system.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.ManagedNodeStatusRow;
import candle.fw.pres.dialogs.workflow.WorkflowEditorPanelHandler;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.util.Hashtable;

/**
 * This class represents the ManagedNodeStatusObjectsActionHandler object.
 * 
 */

public class ManagedNodeStatusObjectsActionHandler extends ActionHandlerAdapter {
	/**
	 * These are the two list actions; the same values also name the right-click context found
	 * under "-1021A".
	 */
	protected static final String POLICIES_PARM = "NSO_POLICIES";
	protected static final String SITUATIONS_PARM = "NSO_SITUATIONS";

	protected static final String START_SITUATION = "START_SITUATION";
	protected static final String STOP_SITUATION = "STOP_SITUATION";
	protected static final String EDIT_SITUATION = "EDIT_SITUATION";
	protected static final String START_POLICY = "START_POLICY";
	protected static final String STOP_POLICY = "STOP_POLICY";
	protected static final String EDIT_POLICY = "EDIT_POLICY";

    /**
     * Check to see if the action handler is enabled.
     */
    public boolean isEnabled( Hashtable h,
                              Object[] selection, 
                              Object[] actionData, 
                              int minimumSelCount)
    {
       // In order for the main item to be enabled, everything in the selection must be enabled.

       boolean result = true;

       int max = selection.length;

       // The first element of actionData is the action command compared against the constants.
       String actionCmd = (String)actionData[0];
       
	   if (actionCmd.equals(EDIT_SITUATION)) { // Cannot allow multiple selects. From right-button menu.
	   }
	   else if (actionCmd.equals(POLICIES_PARM)) {
          // Immed return here:
		  User currUser = UserManager.getCurrentUser();
		  // For the policies list, a user who holds this feature permission gets the action
		  // disabled at once.
		  if (currUser.isPermitted("KFW/FEATURE/EE/ENABLE")) {
			  	return false;
		  }
	   }
       
       // Edit and list actions allow only a single selection
  	   if ( actionCmd.equals(EDIT_SITUATION) ||  actionCmd.equals(EDIT_POLICY) ||
	         actionCmd.equals(SITUATIONS_PARM)  ||  actionCmd.equals(POLICIES_PARM)) {
  		   
  	     // With a right-click context, an edit needs the matching list (edit situation from the
  	     // situations list, edit policy from the policies list) and exactly one item; the list
  	     // actions themselves are disabled there.
  	     String command = (String)h.get("-1021A"); // cmd of right-click action
  	     if (command != null) { // From right-click menu
  		   if (command.equals(SITUATIONS_PARM) && actionCmd.equals(EDIT_SITUATION)) {
		       result = ((max == 1) && isEnabled(h, selection[0], actionData));
   		   }
   		   else if (command.equals(POLICIES_PARM) && actionCmd.equals(EDIT_POLICY)) {          
		       result = ((max == 1) && isEnabled(h, selection[0], actionData));
   		   }
  	       else {
 			  result = false;
 		   }
  	     }
  	     else if (!actionCmd.equals(POLICIES_PARM)  &&  !actionCmd.equals(SITUATIONS_PARM)) {
  	           result = false;
           }
		   else {   
             result = (max == 1) && isEnabled(h, selection[0], actionData);
           }
  		   
  	   }
       else {  
		   // Every other action needs every selected item enabled. The loop stops at the first
		   // failure, and an empty selection leaves the result true.
		   for (int i=0; i < max && result; i++) {
			  result = isEnabled(h, selection[i], actionData);
		   }
       }

       return result;
    }

    /**
     * Check to see if the action handler is enabled.
     */
    public boolean isEnabled( Hashtable h, 
                              Object selection, 
                              Object[] actionData) {
       boolean result = false;


	   // Table rows count only when "INODESTS.O4ONLINE" is Y in either case; null or any other
	   // value disables.
	   if (selection instanceof PBasedTable.Row) { 
	   	   PBasedTable.Row ibmRow = (PBasedTable.Row)selection;
		   String hbad = (String)ibmRow.getProperty("INODESTS.O4ONLINE");
    	   result = (hbad != null && hbad.equalsIgnoreCase("Y") );
   	   }
   	   else if (selection instanceof ManagedNodeStatusRow) {
	       // Node-status rows are always eligible at this stage.
	       result = true;
       }
       else if (selection instanceof PBasedModel) {
    	  String cval = (String)((PBased)selection).getProperty("-1021"); 
    	  // Tree nodes need "-1034" true (true when absent) and a "-1021" value of AGENT, SUBAGENT
    	  // or ROOT; any other selection type stays disabled.
    	  Boolean mval = (Boolean)((PBased)selection).getProperty("-1034", new Boolean(true));
    	  result = (mval.booleanValue() && (cval.equals("AGENT") || cval.equals("SUBAGENT") || cval.equals("ROOT")));
       }
       
	
	   // Additional check for policies ACTION based on the enable policies flag and workflow policy status
	   String command = (String)h.get("-1021A"); // cmd of right-click action
  	   
	   // From a right-click menu, situation actions need the situations context and policy actions
	   // need the policies context; any other action is disabled.
	   if (result && command != null) { // From right-click menu
		    String actionCmd = (String)actionData[0]; // Right-click selection
		    
		    if (actionCmd.equals(START_SITUATION) ||  actionCmd.equals(STOP_SITUATION) || actionCmd.equals(EDIT_SITUATION)) {
		    	   result = command.equals(SITUATIONS_PARM);
			}
		    else  if (actionCmd.equals(START_POLICY) ||  actionCmd.equals(STOP_POLICY) || actionCmd.equals(EDIT_POLICY)) {
	     	   // Check the flag to see if the actions are enabled
			   User currUser = UserManager.getCurrentUser();
	     	   // Holding this feature permission disables every policy action outright, before the
	     	   // context or user checks.
	     	   if (currUser.isPermitted("KFW/FEATURE/EE/ENABLE")) {
	     		   return false;
	     	   }

	           result = (command.equals(POLICIES_PARM));
			   // For 'edit' needs also to check the workflow policies
	           if (actionCmd.equals(EDIT_POLICY) && (selection instanceof ManagedNodeStatusRow)) {
	                 ManagedNodeStatusRow mrow = (ManagedNodeStatusRow)selection;
			         String nsoObjectName = (String)mrow.getProperty("-1024");
			         if (nsoObjectName != null) {
			        	 result = WorkflowEditorPanelHandler.okToEdit(nsoObjectName);
			         }
	           }
			} 
			else {  // Not policies or situations ??
				result = false;
			}
	   }
       
	    /////////////////////////////////
	    // Check for user permissions  //
	    /////////////////////////////////
	   if (result) {
		    String actionCmd = (String)actionData[0];
		    // Permissions are checked only when a user is stored in h; without one the earlier
		    // result stands.
		    User currUser = (User)h.get("USER");

		    if (currUser != null) {
		        if ( actionCmd.equals(SITUATIONS_PARM) ) {			  
		            result = currUser.isPermitted("KFW/SITUATION/*/VIEW");
		        }
		        else if (actionCmd.equals(START_SITUATION) ||  actionCmd.equals(STOP_SITUATION) ) {
		           result = currUser.isPermitted("KFW/SITUATION/*/START_STOP");
				}
		        else if (actionCmd.equals(EDIT_SITUATION) ) {
		        	// Situation editing is refused while any situation properties dialog is open.
		        	if (SituationPropertiesDialog.instanceCount() != 0)  result = false;
		            else result = currUser.isPermitted("KFW/SITUATION/*/MODIFY");
				}
		        else if ( actionCmd.equals(POLICIES_PARM) ) {			  
		            result = currUser.isPermitted("KFW/POLICY/*/VIEW");
		        }
		        else if (actionCmd.equals(START_POLICY) ||  actionCmd.equals(STOP_POLICY) ) {
		           result = currUser.isPermitted("KFW/POLICY/*/START_STOP");
				}
		        else if (actionCmd.equals(EDIT_POLICY) ) {
		           result = currUser.isPermitted("KFW/POLICY/*/MODIFY");
				}
		        else {
		           // Any action not listed above is disabled.
		           result = false;
				}
		    }		    

	   }	
	   return result;
   }

   /**
    * Handle the menu item click
    */ 
   public void execute( Hashtable h,
                        Object[] selection,
                        Object[] actionData,
                        int mode ) {

	   // Only a ManagedNodeStatusRow array is handled; other selections are ignored.
	   if (!(selection instanceof ManagedNodeStatusRow[] )) return;
	   
	   ManagedNodeStatusObjectsDialog.runActions(h, (String)actionData[0], (ManagedNodeStatusRow[])selection );
   }

   /**
    * Handle the menu item click - for single modal (for Situations and Policies)
    */ 
   public void execute( Hashtable h,
                        Object selection,
                        Object[] actionData ) {

       // For tree-table produce a dialog associated with the menu item click.
      	
       String mdaName = null;
       String affinity = null;

	   // Resolves the managed system name and affinity used by the list dialog.
	   if (selection instanceof PBasedModel) { // Tree Table item selected
         String ctype = (String)((PBased)selection).getProperty("-1021");
         affinity = (String)((PBased)selection).getProperty("-1032");

         // For the ROOT node, the name comes from the first entry of the "-1043" list in the
         // "-16601" managed-system list for the node's affinity; a missing list is an error.
         if (ctype.equals("ROOT")) {
	          PBased root = ManagedSystemListHelper.GetManagedSystemLists( "-16601"
	                                                                   , affinity);
	          if (root == null) {
	              throw new IllegalStateException("Could not obtain MS name for *HUB");
	          }

	          Array arrayL = (Array)root.getProperty("-1043");
	          PBased mdaNodeD = (PBased)arrayL.at(0);
	          mdaName = (String)mdaNodeD.getProperty("-1020");
         }
         else {
            mdaName = (String)((PBased)selection).getProperty("NODE");
         }
	   }
	   else if (selection instanceof PBasedTable.Row) {
  	       PBasedTable.Row ibmRow = (PBasedTable.Row)selection;
  	       String myNode = ((String)ibmRow.getProperty("INODESTS.NODE"));
  	       String myOrigin = ((String)ibmRow.getProperty("INODESTS.ORIGINNODE"));
		   // Table rows use the origin node and fall back to the node itself; the affinity
		   // defaults to an empty string.
		   if (myOrigin == null) {
			   myOrigin = myNode;
		   }
		   mdaName = myOrigin;
 		   affinity = (String)ibmRow.getProperty("INODESTS.AFFINITIES", "");
   	   }
       
       String actionCmd = (String)actionData[0];
       if (actionCmd.equals(POLICIES_PARM) || actionCmd.equals(SITUATIONS_PARM)) {
    	   // The selection and affinity are stored in h before the dialog is made, and the
    	   // dialog's parent is taken from "-18007".
    	   h.put("-13029", selection);
    	   h.put("-1032", affinity);
           ManagedNodeStatusObjectsDialog mnsod = ManagedNodeStatusObjectsDialog.make((Container)h.get("-18007"), mdaName, h, actionCmd);            
		   mnsod.run();
       }
       else if (selection instanceof ManagedNodeStatusRow) {
         ManagedNodeStatusRow[] menuSelection = new ManagedNodeStatusRow[1];
         menuSelection[0] = (ManagedNodeStatusRow)selection;
		 ManagedNodeStatusObjectsDialog.runActions(h, (String)actionData[0], menuSelection );
       }           
   }

}
