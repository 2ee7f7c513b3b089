/*
 * Maps the command string in args[0] to operations on the query selection dialog, found in the
 * context under CONTEXT_DIALOG. isEnabled reports whether the command is allowed, and execute
 * carries it out. A command matching none of the three strings is reported disabled and does
 * nothing.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.ActionHandlerAdapter;

import java.util.Hashtable;

/**
 * Handles the create, copy and delete query actions of the
 * {@link QuerySelectionDialog}.
 * <p>
 */
public class QueryActionHandler extends ActionHandlerAdapter
{

    private static final String IBMCopyright =
    "\nLicensed Materials - Property of Examplecorp\n"
        + "5724-C04\n"
        + "Copyright Examplecorp Corp. 2005 All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with\n"
        + "Examplecorp Corp.\n";

    public boolean isEnabled(
		Hashtable	context,
		Object		all,		
		Object[]	args)
    {
		boolean result=false;
	
		QuerySelectionDialog dialog=(QuerySelectionDialog)
			context.get(QuerySelectionDialog.CONTEXT_DIALOG);
			
		// args needs at least one element, and the first must be a String, or the cast and lookup
		// fail.
		String command = (String)args[0];
			
	
		// Creating a new query does not depend on the dialog's state; the other two commands ask
		// the dialog.
		if (command.equals("CREATE_NEWQUERY")) {
			result=true; //always allowed
		}
		else if (command.equals("CREATE_ANOTHERQUERY")) {
			result=dialog.isAllowedForCopying();
		}
		else if (command.equals("DELETE_QUERY")) {
			result=dialog.isAllowedForDeletion();
		}

			
			
		return result;
    }

    public void execute(
		Hashtable	context,
		Object		all,		
		Object[]	args)
    {
		QuerySelectionDialog dialog=(QuerySelectionDialog)
			context.get(QuerySelectionDialog.CONTEXT_DIALOG);
	
		String command = (String)args[0];
	
			if (command.equals("CREATE_NEWQUERY")) {
				dialog.createQuery();
			}
			else if (command.equals("CREATE_ANOTHERQUERY")) {
				dialog.createAnotherQuery();
			}
			else if (command.equals("DELETE_QUERY")) {
				dialog.deleteQuery();
			}
				    
    }
    
}
