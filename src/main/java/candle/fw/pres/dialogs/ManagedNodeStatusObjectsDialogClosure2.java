/*
 * Worker thread that sends a start or stop request for situations or policies without blocking the
 * Swing event thread, then reports the outcome on that thread. The run method builds one request
 * from the captured fields and executes it. Whatever happens, the finally block posts a Runnable
 * that writes a formatted status line to the dialog and clears its busy cursor. All state is fixed
 * in the constructor, so each instance describes exactly one operation and is meant to be started
 * once.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.UIFeedbackMgr;
import candle.kjr.trace.Function;
import candle.kjr.trace.classOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import javax.swing.SwingUtilities;

class ManagedNodeStatusObjectsDialogClosure2 extends Thread
{
    /**
     * True sends a SITUATION request built from finalOp; false sends a POLICY request built from
     * finalPolicyOpt.
     */
    private final boolean finalIsSit;
    private final int finalOp;
    private final Array distribution;
    private final Array sitNames;
    /**
     * Read in the status step even for situation requests, so it must not be null there.
     */
    private final String finalPolicyOpt;
    private final Function f_RAS1;
    /**
     * Shown in the status text as the number of objects handled, but only when the request did not
     * throw.
     */
    private final int sitCount;
    private final ManagedNodeStatusObjectsDialog contextDlg;
    
    ManagedNodeStatusObjectsDialogClosure2(boolean isSit, int op, Array dist, Array sNames, String pOpt,
            Function ras, int sc, ManagedNodeStatusObjectsDialog dlg)
    {
        super();
        finalIsSit = isSit;
        finalOp = op;
        distribution = dist;
        sitNames = sNames;
        finalPolicyOpt = pOpt;
        f_RAS1 = ras;
        sitCount = sc;
        contextDlg = dlg;
    }
    
    public void run()
    {
        boolean fOK = true;
        try {
            PBasedRequest req = null;
            
            // Situations carry the distribution and names as request constraints, while policies
            // carry them in a two-entry PropertySet passed to the factory.
            if (finalIsSit) {
                req = RequestFactory.makeRequest("SITUATION", finalOp, "", "");

                // Add constraints
                req.putConstraint("-17005", distribution);
                req.putConstraint("-1053", sitNames);
                req.putConstraint("-1021A","SITUATION");
            }
            else {
                PropertySet props = new PropertySet(2);
                props.putProperty("16906",distribution);
                props.putProperty("16900",sitNames);
                
                req = RequestFactory.makeRequest("POLICY", 1,
                        finalPolicyOpt, "",props);
            }
            
            // execute request
            req.execute();
        }
        catch(Exception e) {
            // A failure is only traced and recorded in fOK, so the status line is the user's sole
            // sign that something went wrong.
            if (f_RAS1.isTracing(classOf.Error)) {
                f_RAS1.print("Exception in start/stop request: " + e);
            }
            fOK = false;
        }
        finally {
            // tell whether we succeeeded or not
            final boolean fOK2 = fOK;
            
            // Swing components must be touched on the event thread, so the status update and
            // cursor reset are queued there rather than run on this worker.
            SwingUtilities.invokeLater(new Runnable(){
                public void run()
                {
                    // put details of operation in status bar
                    String[] args = new String[3];
                    args[0] = "";
                    args[1] = "";
                    args[2] = "";
                    String statusFormat = ManagedNodeStatusObjectsDialog.msgBundle.getString("MANAGED_NODES_STRT_TEXT");
                    
                    // The verb is chosen from the operation: finalOp 7 or policy option "16912"
                    // gives the start-done text, and any other combination, for example op 3 with
                    // option "16911", gives the stop-done text.
                    if (finalOp != 7 &&
                            !finalPolicyOpt.equals("16912")) {
                        args[0] = ManagedNodeStatusObjectsDialog.bundle.getString("MNSO_STOPDONE");
                    }
                    else {
                        args[0] = ManagedNodeStatusObjectsDialog.bundle.getString("MNSO_STRTDONE");
                    }
                    
                    if (fOK2 == true) {
                        args[1] = (new Integer(sitCount)).toString();
                    }
                    else {
                        // A literal placeholder replaces the count when the request threw, so a
                        // failed run never reports sitCount objects as done.
                        args[1] = "*0*";
                    }
                    
                    if (finalIsSit) {
                        args[2] = ManagedNodeStatusObjectsDialog.bundle.getString("MNSO_SITTEXT");
                    }
                    else {
                        args[2] = ManagedNodeStatusObjectsDialog.bundle.getString("MNSO_POLTEXT");
                    }
                    
                    // The three args fill the bundle's MANAGED_NODES_STRT_TEXT pattern in order:
                    // verb, count, then the situation or policy noun.
                    String statusText = FixMessageFormat.format(statusFormat,args);
                    contextDlg.setStatus(statusText);
                    
                    // Turn off waiting cursor
                    UIFeedbackMgr.setForegroundBusy(contextDlg.getWindow(),
                            false,true, false);
                }
            });
        }
    }
}
