/*
 * Runs the situation editor from the layout definition stored under "-4001": activate builds an
 * adapter graph from that definition and then activates the default editor, if any. The root
 * adapter made by ObjectFactory supplies the component and layout component, and cleanup ends the
 * child adapters and the root. A flag cleared at the start of editApply and set in
 * updateClientAdapter reports whether validation succeeded.
 */
package candle.fw.pres.adapters;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.pres.Adapter;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditDefinition;
import candle.fw.pres.EditEvent;
import candle.fw.pres.PresentationAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;

public class SituationEditAdapter extends EditAdapter {

    static Unit unit = null;

    static {
        unit = new Unit("SituationEditAdapter", "candle.fw.pres", "1.1");
    }

    private PresentationAdapter root;

    // set once the edit has been validated
    private boolean validatedOK;

    private static class dummyDialogAdapter extends DialogAdapter {

        private final SituationEditAdapter owner;

        private dummyDialogAdapter(SituationEditAdapter owner) {
            this.owner = owner;
        }
    }

    public SituationEditAdapter() {
        // Splitting is turned off for this editor; the root adapter built later is also made
        // unsplittable.
        final Function function = unit.entry(entryOf.Public,
                "SituationEditAdapter()");
        setSplittable(false);
        function.exit();
    }

    public EditDefinition getEditDefinition() {
        final Function function = unit.entry(entryOf.Public,
                "getEditDefinition()");
        // Returns the shared SituationEditDefinition, with its window name entries refreshed from
        // this adapter's appContext.
        return (EditDefinition) function.exitFunction(
                SituationEditDefinition.make(appContext));
    }

    /**
     * Ignores the adapter passed in; this editor's children come only from the graph built in
     * createAdapterGraph.
     */
    public void addComponent(Adapter comp) {
    }

    public void activate() {
        final Function function = unit.entry(entryOf.Public,
                "activate()");
        // The graph is built before the default editor is looked up; if no default editor is
        // found, nothing more is activated.
        createAdapterGraph();
        activateDefaultEditor();
        function.exit();
    }

    protected void createAdapterGraph() {
        final Function function = unit.entry(entryOf.Public,
                "createAdapterGraph()");
        // In the shared SituationEditDefinition, this property is the tabbed layout list whose
        // entries are the five tab definitions.
        MutablePBased def = (MutablePBased) getProperty("-4001");
        try {
            setCNPWindowName(def);
            removeAndEndAllAdapters();
            // The root is made from the definition, synced from its state, given listeners, added,
            // and then used as the parent when the rest of the graph is built from the same
            // definition.
            root = (PresentationAdapter) ObjectFactory.make(def);
            root.updateComponentFromState();
            root.registerComponentListeners();
            root.setSplittable(false);
            addAdapter(root);
            createAdapterGraph(root, def);
        } catch (Exception e) {
            if (function.isTracing(classOf.Error)) {
                function.print("EXCEPTION: UnknownException --> Error "
                        + "constructing root of Graph, Exception: "
                        + e.toString());
                function.print("EXCEPTION: Def to evaluate: "
                        + def.toString());
            }

        }
        function.exit();
    }

    private void activateDefaultEditor() {
        Function function = unit.entry(entryOf.Public, "activateDefaultEditor()");
        EditAdapter defaultEditor = getDefaultEditor();
        if (defaultEditor != null) {
            defaultEditor.activate();
        }
        function.exit();
    }

    protected void updateClientAdapter() {
        // Because editApply clears the flag before it delegates, isValidated is true only if this
        // method has run since the last editApply began.
        validatedOK = true;
    }

    public boolean isValidated() {
        return validatedOK;
    }

    public void editOk(EditEvent ehe) {
        // Goes straight to the inherited apply and skips this class's editApply, so the validation
        // flag is not cleared here.
        super.editApply(ehe);
    } // editOk()

    public void editApply(EditEvent ehe) {
        final Function function = unit.entry(entryOf.Public,
                "editApply(EditEvent)");
        validatedOK = false;
        super.editApply(ehe);
        function.exit();
    } // editApply()

    public Object getComponent() {
        return root != null ? root.getComponent() : null;
    }

    public Object getLayoutComponent() {
        return root != null ? root.getLayoutComponent() : null;
    }

    public void cleanup() {
        final Function function = unit.entry(entryOf.Public, "cleanup()");
        // Child adapters are ended first, then the inherited cleanup runs. Last, the root is ended
        // and dropped.
        Enumeration adapters = getAdapters();
        if (adapters != null) {
            while (adapters.hasMoreElements()) {
                ((Adapter) adapters.nextElement()).end();
            }
        }
        super.cleanup();
        if (root != null) {
            root.end();
            root = null;
        }
        function.exit();
    }

}
