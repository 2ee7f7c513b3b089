/*
 * Wraps a LinkWizard as an Adapter for a Workspace. The constructor binds the adapter to the
 * workspace's application context, builds the wizard over the workspace's parent container, and
 * shows it at once. cleanup undoes the binding with detachObject, runs the superclass cleanup, and
 * then drops the wizard and workspace references.
 */
package candle.fw.pres.adapters;

import candle.fw.pres.Adapter;
import candle.fw.pres.Workspace;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.swing.wizard.link.LinkWizard;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Container;

/**
 * Factory for Workspace Link Wizard Adapter
 *
 */
public class WorkspaceLinkWizardAdapter extends Adapter {

static Unit unit;
static {unit = new Unit("WorkspaceLinkWizardAdapter", "candle.fw.pres.adapters", "1.2");} //$NON-NLS-1$ //$NON-NLS-2$

private LinkWizard lw;
private Workspace ws;
private WorkplacePeer workplace;
private LinkSourcePeer source;

public static WorkspaceLinkWizardAdapter make(Workspace ws) {
    Function function = unit.entry(entryOf.Public, "make(Workspace)"); //$NON-NLS-1$
    WorkspaceLinkWizardAdapter adapter = null;

    adapter = new WorkspaceLinkWizardAdapter(ws);

    return (WorkspaceLinkWizardAdapter) function.exitFunction(adapter);
}

public WorkspaceLinkWizardAdapter(Workspace ws) {
   Function     function = unit.entry(entryOf.Public, "WorkspaceLinkWizardAdapter"); //$NON-NLS-1$

   // snag the workspace
   this.ws = ws;
   // The one Workspace object fills all three fields, because it is handed to the wizard both as
   // the workplace and as the link source.
   this.workplace = ws;
   this.source = ws;

   // register this adapter against the workspace's cnp app
   if(ws == null)
   {
       if (function.isTracing(classOf.Error))
           function.print("Error: Input Workspace is null"); //$NON-NLS-1$
   }
   else {
        CNPAppContext app = ws.getAppContext();
        if(app == null)
        {
            if (function.isTracing(classOf.Error))
                function.print("Error: Input Workspace not bound to CNP Window");  //$NON-NLS-1$
         } else {
                // Binding registers this adapter with the app context; cleanup calls detachObject
                // on the same context to undo it.
                app.bindObject(this);
               }
    }

   Container container = (Container) ws.getParentContainer().getComponent();
   lw = new LinkWizard(container, workplace, source, null,
           CNPAppContextMgr.getSafeAppletIfBrowserClient());

   // The wizard is made visible during construction, so make returns an adapter whose wizard is
   // already showing.
   lw.setVisible(true);

   function.exit();
}

/**
 * @return the Link Wizard component
 */
public Object getComponent() {
    return lw;
}

/**
 * cleanup
 */
protected void cleanup() {
    Function function = unit.entry(entryOf.Public, "cleanup()"); //$NON-NLS-1$

    // remove this adapter from the workspace cnp app
    if(ws == null)
    {
        if (function.isTracing(classOf.Error))
            function.print("Error: Workspace is null");  //$NON-NLS-1$
    } else {
             CNPAppContext app = ws.getAppContext();
             if(app == null)
             {
                if (function.isTracing(classOf.Error))
                    function.print("Error: Workspace not bound to CNP Window"); //$NON-NLS-1$
             } else {
                     app.detachObject(this);
                    }
           }
    super.cleanup();
    // The fields are cleared last, after detaching and after the superclass cleanup; from then on
    // getComponent returns null.
    lw = null;
    ws = null;
    workplace = null;
    source = null;
    function.exit();
 }

}
