/*
 * Decides whether each managed system list action is enabled and runs it for the selected tree
 * row. Both methods read the calling dialog from the "DIALOG_CONTEXT" key, the selected row from
 * "-4007", and the action key from args[0]. Work is handed to the dialog's create and delete
 * methods.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.pres.ActionHandlerAdapter;

import java.util.Hashtable;

public class ManagedSystemListActionHandler extends ActionHandlerAdapter {
	private static final 
	String IBMCopyright =
	"\nLicensed Materials - Property of Example Vendor\n" +
	"0000-X00\n" +
	"Copyright Example Vendor Corp. All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with\n" +
	"Example Vendor Corp.\n";
	
	/**
	 * The ROOT row enables nothing. With no selected row, recordType stays empty, so only
	 * CREATE_NEW_MSL can come back true.
	 */
	public boolean isEnabled(Hashtable context, Object target, Object[] args) {
		boolean ret_val = false;

		ManagedSystemListDialog callingDialog = 
	     		(ManagedSystemListDialog) context.get("DIALOG_CONTEXT");
		String actionKey = (String)args[0];
        
    		PBased currentRow = (PBased) context.get("-4007");

    		String recordType = new String();
    		// The -1 default keeps the child-count test defined when there is no row, although
    		// without a row recordType is never NODELIST.
    		Number numChildren = new Long(-1L);
	
		if (null != currentRow) {
			recordType = (String) currentRow.getProperty("-1021");
			numChildren = (Number) currentRow.getProperty("-16605");
		}
		// we don't care what's enabled on the ROOT object
		if (!recordType.equals("ROOT")) {
			if (actionKey.equals("CREATE_NEW_MSL")) {
				ret_val = true;
			} else if (actionKey.equals("CREATE_ANOTHER_MSL")) {
				// Another list can be created only from a NODELIST row whose child count is
				// non-zero; a count of 0 disables it.
				ret_val = recordType.equals("NODELIST") &&
							numChildren.longValue() != 0;
			} else if (actionKey.equals("DELETE_MSL")) {
				if (recordType.equals("NODELIST")) {
					String nodeListName = (String) currentRow.getProperty("-1022");
					// NODELIST rows whose name begins with '*' cannot be deleted, so "*X" returns
					// false and "X" returns true. An empty name would throw here.
					ret_val  = nodeListName.charAt(0) != '*';
				}
				
			}
		}
        
		return(ret_val);
	}

	/**
	 * The method to be overridden in order to provide the execute
	 * capability for Actions.
	 */
	public void execute(Hashtable context, Object target, Object[] args) {
		ManagedSystemListDialog callingDialog = 
	     		(ManagedSystemListDialog) context.get("DIALOG_CONTEXT");
		String actionKey = (String)args[0];
		
		PBased currentRow = (PBased) context.get("-4007");
		
		// Nothing runs without a selected row, even for CREATE_NEW_MSL, which isEnabled can report
		// as enabled.
		if (null != currentRow) {
			if (actionKey.equals("CREATE_NEW_MSL") ) {
				callingDialog.createNewMSL(currentRow);
			} else if (actionKey.equals("CREATE_ANOTHER_MSL") ) {
				callingDialog.createAnotherMSL(currentRow);
			} else if (actionKey.equals("DELETE_MSL")) {
				callingDialog.deleteMSL(currentRow);
			}
		} 
	}
}
