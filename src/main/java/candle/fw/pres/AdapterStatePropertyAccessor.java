package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.BinaryPredicate;

/**
 * This implementation of the Accessor
 * is used for accessing the State properties for
 * Adapter for CNP.
 * The definition's "useId" selects the property: the model property
 * ("-1022") is read and set on the ModelObject itself, all other
 * properties on the ModelObject's State ("-1029").
 */

public class AdapterStatePropertyAccessor extends AccessorAdapter {

    static Unit unit = null;

    static {
        unit = new Unit("AdapterStatePropertyAccessor", "candle.fw.pres", "1.4"); //$NON-NLS-1$ //$NON-NLS-2$
    }


   /**
    * The single instance is created eagerly, when the class is loaded, and registers itself with
    * SingletonManager in the constructor.
    */
   private static AdapterStatePropertyAccessor self =
        new AdapterStatePropertyAccessor();

        /**
         * This class can not be constructed using new.
         */
    private AdapterStatePropertyAccessor() {
        Function function = unit.entry(entryOf.Private,
                                       "AdapterStatePropertyAccessor()");
        SingletonManager.add(this);
        function.exit();
    }

    /**
     * Returns the single instance of this accessor.
     *
     * @return the single instance of AdapterStatePropertyAccessor.
     */

    public static Accessor make() {
        Function function = unit.entry(entryOf.Public, "make()"); //$NON-NLS-1$
        return (Accessor)function.exitFunction(self);

    }

   /**
    * Set the value associated with the key
    * (specified in the Definition), in the ModelObject.
    * @param anAdapterDefinition is the Adapter definition that contains
    *       instructions on how the object is to be set.
    * @param aProperty is the default property key, replaced by the
    *       definition's "useId" property.
    * @param aModelObject is the ModelObject that is to be set.
    * @param aValue is the value to set in the ModelObject.
    */
    public void setValue(PBased anAdapterDefinition,
                         String aProperty,
                         Object aModelObject,
                         Object aValue) {
        Function function = unit.entry(entryOf.Public,
                                       "setValue(PBased,String,Object,Object)"); //$NON-NLS-1$
        MutablePBased State;
        MutablePBased PropObj = null;
        // The definition's "useId" overrides the passed key; when the definition has none, the
        // passed key is kept, and it may still be null.
        aProperty = (String) anAdapterDefinition.getProperty(
                        "useId", aProperty);


        // Anything that is not a MutablePBased is ignored silently, so nothing is set and no error
        // is raised.
        if (aModelObject instanceof MutablePBased) {
            PropObj = (MutablePBased) aModelObject;
            // The null check is only made on this branch; in the else branch a null key reaches
            // State.putProperty and then aProperty.equals throws a NullPointerException.
            if ((aProperty != null) &&
                (aProperty.equals("-1022"))) {
                // The model property is stored on the ModelObject itself, not on its State.
                PropObj.putProperty(aProperty, aValue, true);
                // getting State
                State =
                    (MutablePBased) ((PBased) aModelObject).getProperty(
                        "-1029");
                // A ModelObject without a State still gets the model property; only the "-4203a"
                // flag is skipped.
                if (State != null)
                    State.putProperty("-4203a",
                                      Boolean.FALSE, true);
            } else {
                // The State object contains the properties to get/set
                State =
                    (MutablePBased) ((PBased) aModelObject).getProperty(
                        "-1029");
                // When the ModelObject has no State, a non-model property is dropped without
                // notice.
                if (State != null) {
                    State.putProperty(aProperty, aValue, true);
                    // this value is also stored as the model property
                    if (aProperty.equals("-4205")) {
                        // Setting "-4205" writes the value twice: once on the State, and once on
                        // the ModelObject as its "-1022" model property, with "-4203a" reset to
                        // FALSE, the same as a direct "-1022" set.
                        State.putProperty("-4203a",
                                          Boolean.FALSE, true);
                        PropObj.putProperty("-1022", aValue,
                                            true);
                    }
                    // Setting "-4210" also marks "-4209" TRUE on the same State.
                    if (aProperty.equals("-4210")) {
                        State.putProperty("-4209",
                                          Boolean.TRUE, true);
                    }

                }
            }
        }

        function.exit();
    }

   /**
    * Get the properties associated with the key
    * (specified in the Definition), in called ModelObject.
    * @param anAdapterDefinition is the Adapter definition that contains
    *       the "useId" key of the property.
    * @param aProperty is the default property key used to get the value.
    * @param aModelObject is the ModelObject that holds the property.
    * @return the object of the property requested by the key, if property
    *         is not found, then this will return null.
    */
    public Object getValue(PBased anAdapterDefinition,
                               String aProperty,
                               Object aModelObject) {
        Function function = unit.entry(entryOf.Public,
                                       "getValue(PBased,String,Object)"); //$NON-NLS-1$
        Object val = null;
        PBased State;
        PBased PropObj = null;
        // The key is chosen the same way as in setValue, so a get reads back what the matching set
        // wrote.
        aProperty = (String) anAdapterDefinition.getProperty(
                        "useId", aProperty);

        // A non-PBased object yields null, the same as a missing property.
        if (aModelObject instanceof PBased) {
            PropObj = (PBased) aModelObject;
            // getting property from 1st level PropObj!
            if ((aProperty != null) &&
                (aProperty.equals("-1022"))) {
                val = PropObj.getProperty(aProperty, true);
            } else {
                // getting State properties
                State =
                    (PBased) ((PBased) aModelObject).getProperty(
                        "-1029");

                // getting property from the Modeled Objects's State
                if (State != null)
                    val = State.getProperty(aProperty, true);
            }
            // must resolve exceptions, ie translate the code to exception text.
            if (val instanceof String) {
                // Only String values under keys that NamedAttributeHelper reports as exceptions
                // are replaced by their resolved text; all other values are returned as stored.
                if (NamedAttributeHelper.isException(aProperty))
                    val = NamedAttributeHelper.resolveText((String) val);
            }
        }

        return function.exitFunction(val);
    }


    /**
     * Get Properties from the object
     * (specified in the definition)
     * for getProperties() in the PBasedTree.
     * @param tree is the tree trying to acquire the properties.
     * @param dn is the current node in the tree to which the properties will be added.
     * @param anAdapterDefinition is the Adapter Definition that contains
     *                            instructions on where to access the
     *       properties in the object.
     * @param aModelObject is the is the ModelObject.
     * @param aReco is the advanced EdgeCmpr object that will assist
     *        in locating found objects in the tree.
     * @return a properties object to attach to the tree. if the properties are
     *         not available, then null is returned. The properties returned
     *         are stored in the tree, under the 'dn', node.
     */
    public Object getProperties(PBasedTree tree,
                                Object dn,
                                PBased anAdapterDefinition,
                                Object aModelObject,
                                BinaryPredicate aReco) {

        Function function = unit.entry(entryOf.Public,
                                "getProperties(PBasedTree,Object,PBased,Object,BinaryPredicate)");
        String path;

        PBasedModel propertiesObj = null;

        // With no tree or node there is nowhere to attach the result, so null is returned and the
        // tree is left unchanged.
        if (tree == null || dn == null) { return function.exitFunction(propertiesObj); }
        if (anAdapterDefinition == null || isHidden(anAdapterDefinition)) {
            return function.exitFunction(propertiesObj);
        }

        // aModelObject must be both Typed and PBased; any other object fails here with a
        // ClassCastException.
        String typeName = ((Typed) aModelObject).getType();
        String label = BundleManager.getString((String)anAdapterDefinition.getProperty("-1022"));

        String propertyId = (String)
                            anAdapterDefinition.getProperty("-1020");

        String curPath;
        String display = getDisplayValue(anAdapterDefinition,
                                         (String) anAdapterDefinition.getProperty("forId"), aModelObject);

        // prefix with the previous path, if any
        Object oldPath = ((PBased) aModelObject).getProperty("-1020A");
        // The segment added for this property is "type:propertyId"; for example, type "Disk" with
        // id "free" gives "Disk:free".
        path = new StringBuffer().append(typeName).append(":").append(propertyId).toString(); //$NON-NLS-1$
        // If the object carries an earlier path in "-1020A", the new segment is pushed onto the
        // end of it, so nested properties get a path that starts with the path of their parent.
        if (oldPath != null) {
                SegmentedString val = new SegmentedString(oldPath.toString());
                val.pushBack(path);
                curPath = val.toString();
        } else {
                curPath = path;
        }
        propertiesObj = new PBasedModel();
        propertiesObj.putProperty("-1020", curPath);
        propertiesObj.putProperty("-1022", label);
        propertiesObj.putProperty("-1023", display);
        propertiesObj.putProperty("-1021",
                              propertiesObj.getClass().getName());
        propertiesObj.putProperty("-1021A", "kfw.PropDesc"); //$NON-NLS-1$
        propertiesObj.putProperty("-3000",
                    BundleManager.getImage(((
                                                String) anAdapterDefinition.
                                                        getProperty(
                                                        "-3000"))));

        // The new node is attached under dn before it is returned, so callers must not add it to
        // the tree a second time.
        tree.addEdge(dn, propertiesObj, null, aReco, null, null);

        return function.exitFunction(propertiesObj);
    }


}
