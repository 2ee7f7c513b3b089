/*
 * Builds and keeps one shared edit definition for the situation editor. It names
 * SituationEditAdapter as its class and holds, under "-4001", a layout list naming TabbedAdapter
 * with five tab definitions for the condition, distribution, advice, action and until panels. The
 * window name from the app context is copied under "-20002" into the STATE ("-1029") sets of the
 * definition, the layout and each tab. The first call to make creates the instance and registers
 * it with SingletonManager. Later calls rewrite the window name in place, so every caller shares
 * and changes the same object.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBasedList;
import candle.fw.model.PropertySet;
import candle.fw.pres.EditDefinition;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import java.util.Enumeration;

public class SituationEditDefinition extends EditDefinition {

    static Unit unit = null;

    static {
        unit = new Unit("SituationEditDefinition", "candle.fw.pres.adapters", "1.1");
    }

    /**
     * The single instance; it is set only in make and is never replaced once created.
     */
    private static SituationEditDefinition self;

    public static SituationEditDefinition make(CNPAppContext appCtx) {
        final Function function = unit.entry(entryOf.Public, "make()");

        // The single instance is created once; later calls update its CNP Window Name.
        if(self == null){
            self = new SituationEditDefinition(appCtx);
            SingletonManager.add(self);
        } else {
            // Example: make(ctxA) builds the instance with name A everywhere; a later make(ctxB)
            // overwrites each "-20002" entry with B on the same object that the first caller
            // holds.
            self.updateSituationEditDefinition(appCtx);
        }

        return (SituationEditDefinition) function.exitFunction(self);
    }

    protected SituationEditDefinition(CNPAppContext appCtx) {
        final Function function = unit.entry(entryOf.Public, "SituationEditDefinition()");
        boolean validCnpWindowName = true;
        String cnpWindowName = null;

        // A null context or a null or empty window name leaves the definition without any "-20002"
        // entries. Only the null-context case is traced here.
        if (appCtx == null) {
            if (function.isTracing(classOf.Error)) {
                function.print("Input CNPAppContext is null. SituationEditDefinition cannot do bindings");
            }
            validCnpWindowName = false;
        } else {
            cnpWindowName = appCtx.getWindowName();

            if (cnpWindowName == null || cnpWindowName.length() == 0) {
                validCnpWindowName = false;
            }
        }

        putProperty("-1021", "candle.fw.pres.adapters.SituationEditAdapter");
        putProperty("-1021A", "kfw.SituationEditAdapter");

        if (validCnpWindowName) {
            // The STATE set is reused if one already exists and is created only when absent, so
            // the name is written into one set.
            PropertySet eDefState = (PropertySet) getProperty("-1029");
            if (eDefState == null) {
                eDefState = new PropertySet();
                putProperty("-1029", eDefState);
            }
            eDefState.putProperty("-20002", cnpWindowName);
        }

        // This list is what SituationEditAdapter reads under "-4001" and hands to ObjectFactory to
        // build its root adapter.
        PBasedList layout = new PBasedList();
        layout.putProperty("-1021", "candle.fw.pres.adapters.TabbedAdapter");
        layout.putProperty("-1021A", "kfw.TabbedAdapter");

        // state property is created before the CNP Window Name is added
        PropertySet state = new PropertySet();
        if (validCnpWindowName) {
            state.putProperty("-20002", cnpWindowName);
        }

        layout.putProperty("-1029", state);
        putProperty("-4001", layout);

        PropertySet tab0 = new PropertySet();

        tab0.putProperty("-1021", "candle.fw.pres.dialogs.SituationConditionPanel");
        tab0.putProperty("-1021A", "kfw.SituationConditionPanel");
        // "-4003" goes from 0 to 4, in the same order the tabs are added to the layout list.
        tab0.putProperty("-4003", 0);
        tab0.putProperty("-3000", "SITCONDITION");

        PropertySet state0 = new PropertySet();
        // Only the condition tab's state gets "-3006" set to true.
        state0.putProperty("-3006", true);

        if (validCnpWindowName) {
            state0.putProperty("-20002", cnpWindowName);
        }

        tab0.putProperty("-1029", state0);
        layout.add(tab0);

        PropertySet tab1 = new PropertySet();
        tab1.putProperty("-1021", "candle.fw.pres.dialogs.SituationDistributionPanel");
        tab1.putProperty("-1021A", "kfw.SituationDistributionPanel");
        tab1.putProperty("-4003", 1);
        tab1.putProperty("-3000", "SYSTEMS");

        PropertySet state1 = new PropertySet();

        if (validCnpWindowName) {
            state1.putProperty("-20002", cnpWindowName);
        }

        tab1.putProperty("-1029", state1);
        layout.add(tab1);
        //
        PropertySet tab2 = new PropertySet();
        tab2.putProperty("-1021", "candle.fw.pres.dialogs.SituationAdvicePanel");
        tab2.putProperty("-1021A", "kfw.SituationAdvicePanel");
        tab2.putProperty("-4003", 2);
        tab2.putProperty("-3000", "SITADVICE");

        PropertySet state2 = new PropertySet();

        if (validCnpWindowName) {
            state2.putProperty("-20002", cnpWindowName);
        }

        tab2.putProperty("-1029", state2);
        layout.add(tab2);
        //
        PropertySet tab3 = new PropertySet();
        tab3.putProperty("-1021", "candle.fw.pres.dialogs.SituationActionPanel");
        tab3.putProperty("-1021A", "kfw.SituationActionPanel");
        tab3.putProperty("-4003", 3);
        tab3.putProperty("-3000", "TAKEACTION");

        PropertySet state3 = new PropertySet();

        if (validCnpWindowName) {
            state3.putProperty("-20002", cnpWindowName);
        }

        tab3.putProperty("-1029", state3);
        layout.add(tab3);
        //
        PropertySet tab4 = new PropertySet();
        tab4.putProperty("-1021", "candle.fw.pres.dialogs.SituationUntilPanel");
        tab4.putProperty("-1021A", "kfw.SituationUntilPanel");
        tab4.putProperty("-4003", 4);
        tab4.putProperty("-3000", "SITUNTIL");

        PropertySet state4 = new PropertySet();

        if (validCnpWindowName) {
            state4.putProperty("-20002", cnpWindowName);
        }

        tab4.putProperty("-1029", state4);
        layout.add(tab4);

        function.exit();
    }

    /**
     * Writes the new window name into the instance's own STATE set, then the layout's STATE set,
     * then each tab definition's STATE set. A missing set is traced and skipped, and the rest are
     * still updated.
     */
    private void updateSituationEditDefinition(CNPAppContext appCtx) {

        final Function function = unit.entry(entryOf.Public, "updateSituationEditDefinition()");

        boolean validCnpWindowName = true;
        String cnpWindowName = null;
        PropertySet fieldProperties = null;
        PBasedList layout = null;
        PropertySet definition = null;
        Enumeration adapterDefs = null;

        if (appCtx == null) {
            if (function.isTracing(classOf.Error)) {
                function.print("Input CNPAppContext is null. SituationEditDefinition cannot do bindings");
            }
            validCnpWindowName = false;
        } else {
            cnpWindowName = appCtx.getWindowName();

            // Unlike the constructor, an empty name is traced here too. An invalid name leaves all
            // earlier window names unchanged, so make(ctxA) then make(null) keeps A.
            if (cnpWindowName == null || cnpWindowName.length() == 0) {

                if (function.isTracing(classOf.Error)) {
                    function.print("Input CNPAppContext does not contain CNP Window Name. SituationEditDefinition cannot do bindings");
                }

                validCnpWindowName = false;
            }
        }

        if (validCnpWindowName) {
            // Add CNP Window Name to STATE Property of self
            fieldProperties = (PropertySet) self.getProperty("-1029");

            // This is null when the instance was first built with an invalid name, because the
            // constructor then never creates the top STATE set; the layout and tab STATE sets
            // always exist.
            if (fieldProperties == null) {

                if (function.isTracing(classOf.Error)) {
                    function.print("STATE Property not found in Self. CNP_WINDOW_NAME not added");
                }
            } else {
                fieldProperties.putProperty("-20002", cnpWindowName);
            }

            // Add CNP Window Name to STATE Property of RootAdapter
            layout = (PBasedList) self.getProperty("-4001");

            if (layout == null) {

                if (function.isTracing(classOf.Error)) {
                    function.print("LAYOUT Property not found. CNP_WINDOW_NAME not added to RootAdapter");
                }
            } else {
                fieldProperties = (PropertySet) layout.getProperty("-1029");

                if (fieldProperties == null) {

                    if (function.isTracing(classOf.Error)) {
                        function.print("STATE Property not found in RootAdapter. CNP_WINDOW_NAME not added");
                    }
                } else {
                    fieldProperties.putProperty("-20002", cnpWindowName);
                }

                // Add CNP Window Name to STATE Properties of Adapters
                adapterDefs = layout.elements();

                if (adapterDefs == null) {

                    if (function.isTracing(classOf.Error)) {
                        function.print("Error: Adapter definitions not found for SituationEditDefinition. CNP Window Name: "
                                + cnpWindowName);
                    }
                } else {

                    while (adapterDefs.hasMoreElements()) {
                        // Every layout element is cast to PropertySet; in this definition all five
                        // tabs are PropertySets holding a STATE set.
                        definition = (PropertySet) adapterDefs.nextElement();
                        fieldProperties = (PropertySet) definition.getProperty("-1029");

                        if (fieldProperties == null) {

                            if (function.isTracing(classOf.Error)) {
                                function.print("STATE Property not found in adapterDef. CNP_WINDOW_NAME not added");
                            }
                        } else {
                            fieldProperties.putProperty("-20002", cnpWindowName);
                        }
                    }
                }
            }
        }

        function.exit();
    }

}
