package candle.fw.pres.dialogs;

import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.TopologyChangeEvent;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.SGraphContext;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * This plug-in handles the following parameters :
 * <br>DELETEMGSYS		(navigator view)
 * <br>DELETEMGSYS2		(table view)
 */

public class DeleteMSActionHandler extends ActionHandlerAdapter implements Runnable {

    public static String revisionNumber = "1.1" ;
    private static boolean revisionNumberDumped = false ;

    private javax.swing.JDialog pleaseWaitDialog = null;
    private Hashtable executeContext;
    private Object[] executeTargets;
    private Object[] executeParms;

    private static final Bundle bundle = KfwBundle.getBundle();
    private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    private final static String dialogTitle =			bundle.getString("PLEASE_WAIT_TEXT");
    private final static String dialogText = 			bundle.getString("REMOVING_MS_TEXT");
    private final static String deleteFailedTitle = 	bundle.getString("REMOVING_MS_FAILED");

    private final static String continueRemoving = 		bundle.getString("DELETE_REMOVING");
    private final static String continueWillRemove = 	bundle.getString("DELETE_WILL_REMOVE");
    private final static String continueTitle = 		bundle.getString("DELETE_CONTINUE_TITLE");

    private final static String error1 =		msgBundle.getString("MGSYS_REQUEST_CREATION_FAILED") ;
    private final static String error2 =		msgBundle.getString("MGSYS_REQUEST_INVALID") ;
    private final static String error3 =		msgBundle.getString("MGSYS_REQUEST_EXECUTION_FAILED") ;
    private final static String error4 =		msgBundle.getString("MGSYS_REQUEST_RESULTS_INVALID") ;
    private final static String error5 =		msgBundle.getString("MGSYS_RESULT_NOT_YET_AVAILABLE") ;
    private final static String error6 =		msgBundle.getString("MGSYS_REQUEST_CLEANUP_FAILED") ;
    private final static String error7 =		msgBundle.getString("MGSYS_REQUEST_IMPLEMENTATION_UNAVAILABLE") ;
    private final static String error8 =		msgBundle.getString("MGSYS_REQUEST_SERVER_UNAVAILABLE") ;
    private final static String error9 =		msgBundle.getString("MGSYS_PROPERTYBASED") ;

    /*
     * modal "please wait" dialog centered on the screen.
     */
    private static class PleaseWaitDialog extends JDialog {
        public PleaseWaitDialog(Frame owner) {
            super(owner, dialogTitle, true);

            // The user cannot dismiss the wait dialog; it is hidden only by setForegroundFree.
            setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
            setSize(230,80);
            this.getContentPane().add(new javax.swing.JLabel(dialogText));
            setResizable(false);
            Dimension dScreen = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dDW = getSize();
            java.awt.Point pt = new java.awt.Point();
            // The dialog is centred only when the screen is larger than it in both directions;
            // otherwise its default location is kept.
            if ((dScreen.height > dDW.height) && (dScreen.width > dDW.width)) {
                pt.x = (dScreen.width - dDW.width) / 2;
                pt.y = (dScreen.height - dDW.height) / 2;
                setLocation(pt);
            }
        }
    }

    static Unit unit = null ;

    //*************************************************************************
    // trace unit
    //*************************************************************************
    static {
        unit = new Unit ("DeleteMSActionHandler", "candle.fw.pres.dialogs", "1.1") ;
    }


    //*************************************************************************
    //*************************************************************************
    //
    // methods to support plug-in
    // first we define a method that says whether the plug-in should be
    // enabled or not
    //
    //*************************************************************************
    public boolean isEnabled (Hashtable context, Object[] targets,
                              Object[] parms, int icontext) {

        Function function = null ;
        function = unit.entry(entryOf.Public, "isEnabled");

        // The version line is traced once per class load, on the first isEnabled call.
        if (! revisionNumberDumped) {
            revisionNumberDumped = true ;
            String x = "VERSION_INFO:  DeleteMSActionHandler:  " + revisionNumber;
            function.print(x) ;
        }

        // Without a first parameter the plug-in cannot tell which view invoked it, so it is
        // disabled.
        if ((parms == null) || (parms.length < 1)) {
            if (function.isTracing(classOf.Detail)) {
                function.print("no parameters specified") ;
            }
            function.exitFunction(false) ;
            return false;
        }

        boolean result = false ;
        // Only DELETEMGSYS (navigator) and DELETEMGSYS2 (table) enable anything; any other
        // parameter leaves result false.
        String parm = parms[0].toString() ;

        //
        // navigator view of mgsys
        //
        if (parm.equals("DELETEMGSYS")) {
            result = isEnabledForNavigator(context, targets, parms, icontext) ;
        }

        //
        // table view of mgsys
        //
        if (parm.equals("DELETEMGSYS2")) {
            result = isEnabledForTable(context, targets, parms, icontext) ;
        }

        function.exitFunction(result) ;
        return result;
    }


    //*************************************************************************
    // determine if it's ok to "delete" an mgsys from the nav view
    //*************************************************************************
    private boolean isEnabledForNavigator(Hashtable context, Object[] targets, Object[] parms, int icontext) {

        Function function = null ;
        function = unit.entry(entryOf.Public, "isEnabledForNavigator");

        // The navigator delete acts on exactly one node; a null or multi-element selection
        // disables it. An empty, non-null array is not caught here.
        if ((targets == null) || (targets.length > 1)) {
            if (function.isTracing(classOf.Detail)) {
                function.print("too many targets so no configure option") ;
            }
            function.exitFunction(false) ;
            return false;
        }

        boolean result = false ;

        if (targets[0] instanceof PBasedModel) {
            String objType = "";
            PBasedModel model = (PBasedModel)targets[0];

            // exit if the node is available
            Object retVal = model.getProperty("-1034");
            // The property must be a Boolean; a missing or differently typed value disables the
            // delete, the same as a true value does.
            if (retVal instanceof Boolean) {
                if (((Boolean) retVal).booleanValue()) {
                    if (function.isTracing(classOf.Detail)) {
                        function.print("failed because available = true") ;
                    }
                    function.exitFunction(result) ;
                    return result ;
                }
            } else {
                if (function.isTracing(classOf.Detail)) {
                    if (retVal != null) {
                        function.print("failed because available is a " + retVal.getClass().getName()) ;
                    } else {
                        function.print("failed because available is not a known property") ;
                    }
                }
                function.exitFunction(result) ;
                return result ;
            }

            // exit if the node is not an agent/subagent
            retVal = model.getProperty("-1021A");
            // Only nodes whose type is exactly AGENT or SUBAGENT may be deleted; the match is case
            // sensitive.
            if (retVal instanceof String) {
                objType = (String)retVal;
                if (objType.equals("AGENT") || objType.equals("SUBAGENT")) {
                    result = true ;
                }
                else {
                    if (function.isTracing(classOf.Detail)) {
                        function.print("failed because objectType = '" + objType + "'") ;
                    }
                    function.exitFunction(result) ;
                    return result ;
                }
            } else {
                if (function.isTracing(classOf.Detail)) {
                    if (retVal != null) {
                        function.print("failed because objType is a " + retVal.getClass().getName()) ;
                    } else {
                        function.print("failed because objType is not a known property") ;
                    }
                }
                function.exitFunction(result) ;
                return result ;
            }
        } else {
            if (function.isTracing(classOf.Detail)) {
                function.print("failed because this is a " + targets[0].getClass().getName()) ;
            }
            function.exitFunction(result) ;
            return result ;
        }

        function.exitFunction(result) ;
        return result ;
    }


    //*************************************************************************
    // determine if it's ok to "delete" an mgsys from the table view
    //*************************************************************************
    private boolean isEnabledForTable(Hashtable context, Object[] targets, Object[] parms, int icontext) {

        Function function = null ;
        function = unit.entry(entryOf.Public, "isEnabledForTable");

        // Starts true and is cleared by the first row that fails, which also ends the loop; every
        // selected row must pass for the action to be enabled.
        boolean result = true ;

        if ((targets == null) || (targets.length < 1)) {
            if (function.isTracing(classOf.Detail)) {
                function.print ("No targets specified");
            }
            result = false ;
        }

        for (int i = 0; ((targets != null) && (i < targets.length)) && result; i++) {
            if (targets[i] instanceof PBasedTable.Row) {
                PBasedTable.Row row = (PBasedTable.Row)targets[i] ;

                // debugging
                if (function.isTracing(classOf.Detail)) {
                    Enumeration en = row.propertyNames() ;
                    String key ;
                    String val ;
                    while (en.hasMoreElements()) {
                        key = en.nextElement().toString() ;
                        val = row.getProperty(key, "", true).toString() ;
                        function.print("... " + key + " ==> " + val) ;
                    }
                }

                // A missing availability property reads as "", which counts as not online, so such
                // rows do not block the delete; only "Y", in any case, does.
                String available = row.getProperty("INODESTS.O4ONLINE", "", true).toString() ;
                if (function.isTracing(classOf.Detail)) {
                    function.print("availability = " + available) ;
                }
                if (available.equalsIgnoreCase("Y")) {
                    result = false ;
                }
            } else {
                // Any selection that is not a table row disables the whole action.
                result = false ;
                if (function.isTracing(classOf.Detail)) {
                    function.print("Wrong type:  " + targets[i].getClass().getName());
                }
            }
        } //eo_for
        function.exitFunction(result) ;
        return result ;

    }


    //*************************************************************************
    //*************************************************************************
    //
    // methods to support the execute plug-in
    //
    //*************************************************************************
    public void execute(Hashtable context, Object target, Object[] parms) {
        // Wraps a single target into an array so both entry points share the multi-target path.
        Object[] targets = new Object[1];
        targets[0] = target;
        execute(context, targets, parms, 0);
    }


    //**********************************************************
    // the deletes are executed in a separate thread.
    //
    // so, here we save the arguments and start the thread;
    // its run method does the setForegroundBusy/Free calls
    // around the executeInBackground
    //
    // when executeInBackground completes, we setForegroundFree
    // and finish up by exiting.
    //**********************************************************

    public void execute(Hashtable context, Object[] targets, Object[] parms, int icontext) {

        Function function = null ;
        function = unit.entry(entryOf.Public, "execute");

        // save the parms and force execute in a thread
        executeContext = context;
        executeTargets = targets;
        executeParms = parms;
        // The deletes block on server requests and may wait on dialogs, so they run off the Swing
        // thread; the arguments are held in fields because Runnable.run takes none, so a second
        // execute before run reads them would replace them.
        new Thread(this, "DELETE_MS").start();

        function.exit();
    }


    //*************************************************************************
    //**********************************************************
    // run (the body of the delete thread)
    // we do the sets of the setForegroundBusy/Free in here
    // then start the executeInBackground stuff
    //*************************************************************************

    public void run() {

        Function function = null ;
        function = unit.entry(entryOf.Public, "run");

        // the call to this executes on the swing thread
        SwingUtilities.invokeLater(new Runnable() { public void run(){ setForegroundBusy(executeContext); }});

        // execute the deletes
        executeInBackground(executeContext, executeTargets, executeParms, 0);

        // Queued after the deletes finish; invokeLater keeps it ordered after the busy call queued
        // above.
        SwingUtilities.invokeLater(new Runnable() { public void run(){ setForegroundFree(executeContext); }});

        function.exit();
    }


    //*************************************************************************
    // executeInBackground works out which kind of delete to do; it runs
    // in the background thread.
    //**********************************************************
    public void executeInBackground(Hashtable context, Object[] targets, Object[] parms, int icontext) {

        Function function = null ;
        function = unit.entry(entryOf.Public, "executeInBackground");

        if ((parms == null) || (parms.length < 1)) {
            function.exit();
            return;
        }

        String parm = parms[0].toString() ;

        //
        // navigator view of mgsys
        //
        if (parm.equals("DELETEMGSYS")) {
            executeNavigator(context, targets, parms, icontext) ;
        }
        //
        // table view of mgsys
        //
        if (parm.equals("DELETEMGSYS2")) {
            executeTable(context, targets, parms, icontext) ;
        }

        function.exit();
    }


    //**********************************************************
    //**********************************************************
    //**********************************************************
    //**********************************************************
    // navigator view of mgsys
    //**********************************************************
    public void executeNavigator(Hashtable context, Object[] targets, Object[] parms, int icontext) {

        Function function = null ;
        function = unit.entry(entryOf.Public, "executeNavigator");

        String nodeName = "";
        String thruNode = "";
        String user = "";

        // Only the first target is used; the navigator action is enabled only for a single
        // selection.
        if (targets[0] instanceof PBasedModel) {

            PBasedModel model = (PBasedModel)targets[0] ;

            // get the name of the mgsys we want to delete
            Object retVal = model.getProperty("NODE");
            if (retVal instanceof String) {
                nodeName = (String)retVal;
                user = UserManager.getCurrentUser().getUserId();
                if (function.isTracing(classOf.Detail)) {
                    function.print("nodeName = '" + nodeName + "'") ;
                    function.print("user = '" + user + "'") ;
                }
            }
        }

        // proceed if we have something to work with
        if ((nodeName != null) && (nodeName.length() > 0)) {

            // issue findthrunode request
            try {

                // get the kid node that we originally got from the nav node
                PropertySet props = new PropertySet();
                props.putProperty("KIDNODE", nodeName);

                // make the findthrunode request
                PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "REPORT", "FindThruNode");
                request.addConstraints(props);
                request.execute();
                Object result = request.getResult();

                if (result instanceof PBasedTable) {
                    PBasedTable table = (PBasedTable)result;
                    if (table.getRowCount() > 0) {
                        Object rowcol = table.getCell(0, 0);
                        if (rowcol != null) {
                            thruNode = rowcol.toString();
                        }
                    }
                }
                else if (function.isTracing(classOf.Detail)) {
                    if (result == null) {
                        function.print("table was null");
                    }
                    else {
                        function.print("table was a " + result.getClass().getName());
                    }
                }
            } catch (Exception error) {
                // A failed lookup is only traced; the thrunode then stays empty and the delete is
                // skipped without telling the user.
                if (function.isTracing(classOf.Detail)) {
                    function.print(error.toString());
                }
            }

            // if we got a thrunode, go ahead with the deathwish
            if ((thruNode != null) && (thruNode.length() > 0)) {
                // A null adapter means no dependent-node check or confirmation happens for
                // navigator deletes.
                deleteIt(user, nodeName, thruNode, null);

                //
                // get the adapter object from the context they passed in,
                // then refresh that adapter's workspace models.
                //
                Object retObj = context.get("-4301");
                // The refresh only happens when the context carries an Adapter under this key.
                if (retObj instanceof Adapter) {
                    ((Adapter)retObj).getWorkspace().refreshModels(1);
                }
            }
        }

        function.exit();
    }


    //**********************************************************
    //**********************************************************
    //**********************************************************
    //**********************************************************
    // table view of mgsys
    //**********************************************************

    public void executeTable(Hashtable context, Object[] targets, Object[] parms, int icontext) {

        Function function = null ;
        function = unit.entry(entryOf.Public, "executeTable");

        int nattempts = 0;
        // The user is read once and reused for every target in the selection.
        String user = UserManager.getCurrentUser().getUserId();
        if (function.isTracing(classOf.Detail)) {
            function.print("user = '" + user + "'") ;
        }

        // for each thing they want to delete
        for (int i = 0; i < targets.length; i++) {

            String nodeName = "";
            String thruNode = "";

            if (targets[i] instanceof PBasedTable.Row) {
                PBasedTable.Row row = (PBasedTable.Row)targets[i];

                // get the name of the mgsys we want to delete
                nodeName = row.getProperty("INODESTS.NODE", "", true).toString();

                // issue findthrunode request
                try {
                    // get the kid node that we originally got from the target
                    PropertySet props = new PropertySet();
                    props.putProperty("KIDNODE", nodeName);

                    PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "REPORT", "FindThruNode");
                    request.addConstraints(props);

                    try {
                        // try to execute the findthrunode request
                        request.execute();
                    } catch (Exception e) {
                        // A failure to execute the lookup abandons all remaining targets and skips
                        // the final refresh, unlike a failure in building the request, which only
                        // skips this one target.
                        if (function.isTracing(classOf.Error)) {
                            function.print("FindThruNode failed") ;
                            function.print(e.toString()) ;
                        }
                        function.exit();
                        return;
                    } //eo_catch

                    Object result = request.getResult();

                    if (result instanceof PBasedTable) {
                        PBasedTable table = (PBasedTable)result;
                        if (table.getRowCount() > 0) {
                            Object rowcol = table.getCell(0, 0);
                            if (rowcol != null) {
                                thruNode = rowcol.toString();
                                if (function.isTracing(classOf.Detail)) {
                                    function.print("thruNode = " + thruNode);
                                }
                            }
                        }
                    }
                    else if (function.isTracing(classOf.Detail)) {
                        if (result == null) {
                            function.print("table was null");
                        }
                        else {
                            function.print("table was a " + result.getClass().getName());
                        }
                    }

                } catch (Exception error) {
                    function.print(error.toString());
                }


                // if we got a thrunode, go ahead with the deathwish
                if ((thruNode != null) && (thruNode.length() > 0)) {
                    Object retObj = context.get("-4301");
                    // Table deletes need a TableAdapter to read the dependent rows; without one
                    // the target is skipped and not counted.
                    if (retObj instanceof TableAdapter) {
                        deleteIt(user, nodeName, thruNode, (TableAdapter)retObj);
                        // Counts attempts rather than successes, so the view is refreshed even if
                        // a delete failed or was declined.
                        nattempts++;
                    }
                }
            }
        } //eo_for number of targets

        // refresh view to get rid of deleted nodes.
        if (nattempts > 0) {
            try {
                Object retObj = context.get("-4301");
                if (retObj instanceof TableAdapter) {
                    ((TableAdapter)retObj).getWorkspace().refreshModels(1);
                }
            } catch (Exception e) {}
        }

        function.exit();
    }


    //**********************************************************
    // deleteIt is the real method to issue the request to delete
    // the mgsys; deleteIt is called by both flavors of the execute
    // methods.  the parameter of adapter will be null if it came
    // from the nav view, otherwise it will have a value.
    //**********************************************************

    private boolean deleteIt(String user, String nodeName, String thruNode, TableAdapter adapter) {

        Function function = null ;
        function = unit.entry(entryOf.Public, "deleteIt(String,String,String,TableAdapter");

        if (function.isTracing(classOf.Detail)) {
            function.print("cmwuid = " + user) ;
            function.print("nodeName = " + nodeName) ;
            function.print("thruNode = " + thruNode) ;
        }

        // Stays empty for navigator deletes, so the confirmation below only ever appears for table
        // deletes.
        Vector otherNodes = new Vector();

        // if we found THRUNODEs that match mgsys
        if (adapter != null) {
            String[][] data = getTableData(adapter);
            if (data == null) {
                function.exitFunction(false) ;
                return false;
            }
            if (data != null) {
                int len = data.length;
                if (function.isTracing(classOf.Detail)) {
                    function.print("there are " + len + " rows of data") ;
                }
                for (int i = 0; i < len; i++) {
                    if (function.isTracing(classOf.Detail)) {
                        function.print("comparing:  '" + nodeName + "' to '" + data[i][2] + "'") ;
                    }
                    // Column 2 holds the thrunode and column 1 the managed system, as built by
                    // getDataFromTable; a row whose thrunode matches nodeName names a node reached
                    // through the one being deleted.
                    if (data[i][2].equals(nodeName)) {
                        if (function.isTracing(classOf.Detail)) {
                            function.print("... comparing:  '" + nodeName + "' to '" + data[i][1] + "'") ;
                        }
                        // A row whose managed system equals its own thrunode is the node itself,
                        // so it is skipped; otherwise it would recurse into deleting itself
                        // forever.
                        if (data[i][1].equals(nodeName)) {
                            continue;
                        }

                        // another node is reached through this mgsys
                        if (function.isTracing(classOf.Detail)) {
                            function.print("found another match") ;
                        }
                        otherNodes.addElement(data[i][1]);
                    }
                }
            }
        }

        if (otherNodes.size() > 0) {
            // The label is the bundle's removing text, then the node name, then the will-remove
            // text, with no spaces added between them.
            final JLabel label = new JLabel(continueRemoving + nodeName + continueWillRemove);
            String multi = "";
            // One dependent node per line, separated by newlines without a trailing one; for
            // dependents A and B the text is "A\nB".
            for (int i = 0; i < otherNodes.size(); i++) {
                if (i > 0) {
                    multi = multi + "\n";
                }
                multi = multi + otherNodes.elementAt(i).toString();
            }

            final JTextArea textArea = new JTextArea(multi);
            JScrollPane scrollArea = new JScrollPane(textArea);
            scrollArea.setPreferredSize(new java.awt.Dimension(200, 120));
            textArea.setBackground(java.awt.Color.lightGray);

            final JPanel aPanel = new JPanel();
            aPanel.add(label);
            aPanel.add(scrollArea);

            // get the answer to the "dialog"
            okToContinue = false;
            Runnable doForegroundWork = new Runnable() {
                public void run() {
                    if (JOptionPane.showConfirmDialog(null, aPanel, continueTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        okToContinue = true;
                    }
                }
            };
            try {
                // The confirm dialog must be built and shown on the Swing thread; invokeAndWait
                // blocks this background thread until the user answers, so the result is known
                // before the next step reads it.
                SwingUtilities.invokeAndWait(doForegroundWork);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // okayed by the user?
            if (okToContinue) {
                for (int i = 0; (i < otherNodes.size()) && okToContinue; i++) {
                    // Recursion handles the dependent nodes first, each one reached through
                    // nodeName, so nodeName itself becomes their thrunode; the loop stops at the
                    // first dependent whose delete returns false, and the remaining ones are left
                    // alone.
                    okToContinue = deleteIt(user, otherNodes.elementAt(i).toString(), nodeName, adapter);
                }
            }
            // we're outta here
            if (! okToContinue) {
                function.exitFunction(false) ;
                return false;
            }
        }


        try {
            // for trace
            if (function.isTracing(classOf.Detail)) {
                function.print("\n**********") ;
                function.print("LSTUSRPRF = '" + user + "'") ;
                function.print("NODE      = '" + nodeName + "'") ;
                function.print("THRUNODE  = '" + thruNode + "'") ;
                function.print("**********\n") ;
            }

            // put the props we need out into a PropertySet
            PropertySet props = new PropertySet();
            // The request is built as a property set of constraints; O4ONLINE is set to "D"
            // alongside the user, the node and its thrunode.
            props.putProperty("O4ONLINE", "D");
            props.putProperty("LSTUSRPRF", user);
            props.putProperty("NODENM", nodeName);
            props.putProperty("THRUNODE", thruNode);

            // make the deletemgsys request
            PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "REPORT", "DeleteManagedSystem");
            request.addConstraints(props);
            request.execute();

        } catch (Exception error) {
            // Stays null unless a RequestException carries one of the codes -101 to -109, in which
            // case the matching bundle message is shown.
            String errorDialogText = null;

            //
            // for the known errors, we look for a Request exception and
            // get the code so we know which of the errors came up.
            //
            if (error instanceof RequestException) {
                int errorCode = ((RequestException) error).getErrorCode();
                switch (errorCode) {
                    case -101:
                        errorDialogText=error1;
                        break;
                    case -102:
                        errorDialogText=error2;
                        break;
                    case -103:
                        errorDialogText=error3;
                        break;
                    case -104:
                        errorDialogText=error4;
                        break;
                    case -105:
                        errorDialogText=error5;
                        break;
                    case -106:
                        errorDialogText=error6;
                        break;
                    case -107:
                        errorDialogText=error7;
                        break;
                    case -108:
                        errorDialogText=error8;
                        break;
                    case -109:
                        errorDialogText=error9;
                        break;
                }
            }

            //
            // if its not one of our known errors, we get the error string and
            // put that out.
            //
            if (errorDialogText == null) {
                errorDialogText = error.toString() ;
            }

            //
            // lastly, create the dialog and trace some stuff
            //
            JOptionPane.showMessageDialog(null, errorDialogText,
                deleteFailedTitle, JOptionPane.ERROR_MESSAGE);

            function.print(error.toString());

        } finally {

            // Runs whether the delete succeeded or threw, and only for deletes started from the
            // table view; the navigator view passes a null adapter and relies on the workspace
            // refresh instead.
            if (adapter != null) {

                // get to the model
                SGraphContext context = (SGraphContext) adapter.getWorkspace().getNavigator().getCurrentContext();
                PBasedGraph model = (PBasedGraph)context.getModel();

                //find our node in the model
                PropertySet criteria = new PropertySet(1);
                criteria.putProperty("NODE",nodeName);
                // Finds the node in the navigator graph by its NODE property so the tree can be
                // told of the topology change; if nothing matches, the tree is left as it is.
                Enumeration selNodes = model.findNode(criteria, 2);

                if ((selNodes != null)&&(selNodes.hasMoreElements())) {

                    // set up the parent and the children
                    PBasedModel selectedNode = (PBasedModel)selNodes.nextElement();
                    // The cast assumes the navigator model is also a PBasedTree; a root node gives
                    // a null parent, which is why the parent fields below are only filled when one
                    // exists.
                    PBasedModel parentNode = (PBasedModel) ((PBasedTree)model).getParentNode(selectedNode);

                    TopologyChangeEvent tce = new TopologyChangeEvent();
                    tce.nodeId = (String) selectedNode.getProperty("-1020");
                    tce.nodeType = (String) selectedNode.getProperty("-1021");
                    if (parentNode != null) {
                        tce.parentId = (String) parentNode.getProperty("-1020");
                        tce.parentType = (String) parentNode.getProperty("-1021");
                    }
                    // The event carries the node's and its parent's ids and types, read from the
                    // same property keys on both nodes.
                    tce.action = 2;

                    // remodel it
                    context.setModelObjectTopologyChange(selectedNode, parentNode, tce);

                    // set busy feedback again
                    this.setForegroundBusy(this.executeContext);
                }
            }
        }

        // Returns true even when the request threw, since the error has already been shown to the
        // user; false is returned only when the user declines, a dependent delete fails or the
        // dependent rows cannot be read.
        function.exitFunction(true) ;
        return true;
    }

    /**
     * Written from the Swing thread inside the confirm dialog and read afterwards on the
     * background thread; invokeAndWait orders the two, and recursive calls of deleteIt reuse this
     * same field.
     */
    public boolean okToContinue;


    //*************************************************************************
    //*************************************************************************
    // p.s.  these are not part of the plug-in stuff
    //
    // helpers that turn the busy feedback on and off while the
    // deletes run
    //
    //*************************************************************************
    private void setForegroundBusy(Hashtable context) {

        Function function = null ;
        function = unit.entry(entryOf.Public, "setForegroundBusy");

        // Cleared first, so a dialog from an earlier call is not hidden by the next
        // setForegroundFree.
        pleaseWaitDialog = null;

        // get the object out of context
        Component guiComponent = null;

        Object obj = context.get("-4301");
        if (obj instanceof Adapter) {
            Adapter adapter = (Adapter) obj;
            guiComponent = (Component) adapter.getComponent();
        }

        // Turn on the busy for the parent
        if (guiComponent != null) {
            Component parent = null;
            // The dialog is shown only when the parent is a Frame; otherwise the component's busy
            // feedback is used.
            if (parent instanceof Frame) {
                pleaseWaitDialog = new PleaseWaitDialog((Frame) parent);
                pleaseWaitDialog.setVisible(true);
            }
            else {
                UIFeedbackMgr.setForegroundBusy(guiComponent, true, true);
            }
        }
        function.exit();
    }

    //**********************************************************
    private void setForegroundFree(Hashtable context) {

        Function function = null ;
        function = unit.entry(entryOf.Public, "setForegroundFree");

        // get the object out of context
        Component guiComponent = null;

        Object obj = context.get("-4301");
        if (obj instanceof Adapter) {
            Adapter adapter = (Adapter) obj;
            guiComponent = (Component) adapter.getComponent();
        }

        if (guiComponent != null) {
            // Hides the dialog if one was shown, otherwise clears the busy state that
            // setForegroundBusy set on the same component.
            if (pleaseWaitDialog != null) {
                pleaseWaitDialog.setVisible(false);
            }
            else {
                UIFeedbackMgr.setForegroundBusy(guiComponent, false, true);
            }
        }

        function.exit();
    }


    //*************************************************************************
    //*************************************************************************
    //
    // retrieve the table data from the PBasedTable (warning returns more than 1 row/node)
    // we return here a 2 subscript array of [][]
    // (empty if there is no data) or null if the data could not be read.
    // if there is data it is returned as...
    // <CMWUID>     <MGSYS>    <THRUNODE>
    //
    //*************************************************************************
    private String[][] getTableData(PresentationAdapter adapter) {

        Function function = null ;
        function = unit.entry(entryOf.Public, "getTableData");

        String[][] anArray = null ;

        try {

            PBasedTable table = null ;
            int nCols = 3 ;

            // get the model request out to see if we need to go forward

            PBasedRequest request = adapter.getContext().getModelRequest();


            // for our vect
            Vector myvect = new Vector();

            // get current page and total pages
            int currentPage = request.getCurrentPage();
            int totalPages = request.getTotalPages();


            // current page 0 with a single page
            //
            // then we can just get the table from the result of that request and do it
            // the original way.
            if ((currentPage == 0) && (totalPages == 1)) {
                table = null;
                Object result = request.getResult();
                if (result instanceof PBasedTable) {
                    table = (PBasedTable)result;
                    myvect = this.getDataFromTable(table);
                }
            }

            // otherwise
            //
            // they wanted all of the rows, so we have to do the return to get
            // each of the rows and put that row into a vect that we'll make into
            // the final array
            else {
                // Pages are taken as 1 through totalPages, with each page reloaded into the model
                // before its result is read.
                for (int i=1; i<=totalPages; i++) {

                    // move to next page, refill table, then
                    // copy the data into my vect to be turned
                    // into the output list
                    request.setCursorToPage(i);
                    adapter.getContext().restoreModel(request, 0);

                    // get the table from the results and add to our vect
                    Object result = request.getResult();
                    if (result instanceof PBasedTable) {
                        table = (PBasedTable)result;
                        Vector excess = getDataFromTable(table);
                        for (int a=0; a<excess.size(); a++) {
                            myvect.addElement(excess.elementAt(a));
                        }
                    }
                }

                // set cursor back to where we started
                request.setCursorToPage(currentPage);
                adapter.getContext().restoreModel(request, 0);
            }


            // create our actual size/shape for the array
            anArray = new String[myvect.size()][nCols];


            // turn it into our output array
            String val = null ;
            Object[] cols = null ;
            for (int i=0; i<myvect.size(); i++) {
                cols = (Object[])myvect.elementAt(i);
                for (int col=0; col<nCols; col++) {
                    Object o = cols[col];
                    // Null cells become "" so callers can call equals on every element without a
                    // null check.
                    if (o != null) {
                        val = o.toString();
                        anArray[i][col] = val;
                    } else {
                        anArray[i][col] = "";
                    }
                }
            }

            function.exitFunction(anArray) ;
            return anArray ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        function.exitFunction(null) ;
        return null ;
    }


    //*************************************************************************
    //*************************************************************************
    //
    // so in given a page of data (the table), look through each row for cmwuid,agent,thrunode
    // and build a vector with each row in it.  each of these elements will be a
    // string array of these three values.
    //
    //*************************************************************************
    private Vector getDataFromTable(PBasedTable table) {

        Function function = null ;
        function = unit.entry(entryOf.Public, "getDataFromTable");

        Vector returnVect = new Vector();

        int nRows = table.getRowCount();
        for (int i=0; i<nRows; i++) {
            // Takes table columns 0, 2 and 6 in that order; a null cell in any of them throws here
            // and getTableData returns null.
            String[] cols = new String[3];
            cols[0] = table.getCell(i,0).toString();
            cols[1] = table.getCell(i,2).toString();
            cols[2] = table.getCell(i,6).toString();
            if (function.isTracing(classOf.Detail)) {
                function.print(cols[0] + ":  " + cols[1] + " --> " + cols[2]);
            }
            returnVect.addElement(cols);
        }

        function.exit();
        return returnVect;
    }

}
