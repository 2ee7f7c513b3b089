package candle.fw.pres;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * This is the definition for an AdapterType.
 * This object is a PBasedModel, which is both a PBased and a
 * <CODE>FactoryBased</CODE>.
 */

public class AdapterType extends PBasedModel implements FactoryBased {

    static Unit unit = null;

    static {
        unit = new Unit("AdapterType", "candle.fw.pres", "1.1"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Special resource group for folder URLs */
    private ResourceGroup folderResourceGroup;

    private ResourceGroup resourceGroup; // Overall resource group for the adapter class


    /**
     * default constructor.
     */
    public AdapterType() {
    }


    /**
     * Initialize the AdapterType with an
     * initialization definition.  This object is a FactoryBased.
     * The properties of the definition become the properties of this
     * AdapterType, and the resource groups are created.
     *
     * @param details A MutablePBased that from which the class is consturcted
     * @return this
     * @exception InvalidObjException if the input details are bad.
     * @see candle.fw.model.FactoryBased
     */
    
    public Object initialize(MutablePBased details)
        throws	InvalidObjException {
        Function function = unit.entry(entryOf.Public,
                                       "initialize(MutablePBased)"); //$NON-NLS-1$

        if (details == null) {
            throw new NullPointerException();
        }
        if (function.isTracing(classOf.Detail)) {
            String id = (String) details.getProperty("-1020");
            String type = (String) details.getProperty("-1021A");
            function.print(
                new StringBuffer().append("AdapterType ID:   ").append(id).toString()); //$NON-NLS-1$
            function.print(
                new StringBuffer().append("AdapterType type: ").append(type).toString()); //$NON-NLS-1$
        }

        // The properties of the definition are copied wholesale, so every key in details becomes a
        // property of this AdapterType.
        setProperties(details.getProperties());
        // The plain resource-group definition under "-1031" is replaced by a ResourceGroup built
        // by ObjectFactory, after its class and type keys are forced so the factory builds that
        // class.
        MutablePBased MP =(MutablePBased) getProperty("-1031");
        if (MP != null) {

            MP.putProperty("-1021", "candle.fw.pres.ResourceGroup"); //$NON-NLS-1$
            MP.putProperty("-1021A", "kfw.ResourceGroup"); //$NON-NLS-1$
            resourceGroup = (ResourceGroup) ObjectFactory.make(MP);
            putProperty("-1031", resourceGroup);
        }

        // Create a folder resource group from the resource group id and application id
        String folderId = (String) MP.getProperty("-1020");
        // The folder group id is the group id with "FOLDER" appended; for example, "Disk" becomes
        // "DiskFOLDER".
        folderId += "FOLDER";
        String applID = (String) MP.getProperty("-1028");
        folderResourceGroup = new ResourceGroup(folderId, applID);

        return function.exitFunction(this);
    }


    /**
     * This method returns a new Adapter instance
     * @param currentContext currently used context
     * @return specific adapter of AdapterType
     */

    public  Adapter createAdapter(CNPAppContext currentContext) {
        Function function = unit.entry(entryOf.Public,
                                       "createAdapter()"); //$NON-NLS-1$
        String windowName = currentContext.getWindowName();
        if (function.isTracing(classOf.Detail)) {
            function.print(new StringBuffer().append("Creating Adapter for ").
                           append(currentContext.getWindowName()).toString());
        }

        // create an Adapter instance from a copy of the Default Definition
        Adapter adapter = null;
        try {
            // The default definition is deep-cloned, so the window state added below never changes
            // the shared default of this type.
            MutablePBased AdrDD = (MutablePBased) ObjectCloneHelper.cloneDeep((MutablePBased) getAdapterDefaultDef());

            if (windowName != null)
            {
                MutablePBased state = (MutablePBased)AdrDD.getProperty("-1029");
                // When the default has no State, a new PropertySet is created so that the window
                // name can still be stored.
                if (state == null)
                {
                    state = new PropertySet();
                }
                state.putProperty("-20002", windowName);
                AdrDD.putProperty("-1029", state);
            }

            // Any failure while cloning or building the adapter is traced and swallowed, and null
            // is returned instead.
            adapter = (Adapter) ObjectFactory.make(AdrDD);

        } catch (Exception e) {
            if (function.isTracing(classOf.Error)) {
                function.print(new StringBuffer().append("EXCEPTION: Error creating Adapter from Default Def: Exception: " ).append( e.toString()).toString()); //$NON-NLS-1$
                function.print(new StringBuffer().append("EXCEPTION: Default Definition: " ).append( this.toString()).toString()); //$NON-NLS-1$
                    function.print(e, true);
            }
        }

        return (Adapter)function.exitFunction(adapter);
    }


    /**
     * Return the definition used to create this type.
     * @return the PBased from which this adapter was constructed
     */
    public PBased getAdapterTypeDef() {
        Function function
            = unit.entry(entryOf.Public,
                         "getAdapterTypeDef()"); //$NON-NLS-1$
        // The type definition is this object itself, because initialize copied the definition's
        // properties into it.
        return (MutablePBased)function.exitFunction(this);
    }

    /**
     * Return the DefaultDefinition used to create Adapter Defs.
     * <p>
     * The default definition is a description of an adapter instance.
     *
     * @return the DefaultDefinition of the adapter, may be null.
     */
    public PBased getAdapterDefaultDef() {
        Function function
            = unit.entry(entryOf.Public,
                         "getAdapterDefaultDef()"); //$NON-NLS-1$

        return (PBased)function.exitFunction(getProperty("-4060"));
    }

    /**
     * Return the adapter type for this adapter type.
     * @return the adapter typeof this adapter type
     */
    public String getAdapterType() {
        Function function = unit.entry(entryOf.Public, "getAdapterType()"); //$NON-NLS-1$
        String adapterType = (String) getProperty("-4000");

        if (function.isTracing(classOf.Detail)) {
            function.print(new StringBuffer().append("AdapterType: ").append(adapterType).toString()); //$NON-NLS-1$
        }

        return (String)function.exitFunction (adapterType);
    }


    /**
     * Return the MutableState for this adapter type
     * @return the State for this adapter type
     */
    public MutablePBased getState() {
        // Unlike the other getters, this one is not traced.
        return(MutablePBased) getProperty("-1029");
    }

    /**
     * Return the ApplID for this adapter type
     * @return the ApplId for this adapter type
     */
    public String getApplID() {
        Function function = unit.entry(entryOf.Public, "getApplID()"); //$NON-NLS-1$
        return (String)function.exitFunction((String) getProperty("-1028"));
    }


    /**
     * Return the modelFormat for this adapter type
     * @return the modelFormat for this adapter type
     */
    public String getModelFormat() {
        Function function = unit.entry(entryOf.Public, "getModelFormat()"); //$NON-NLS-1$
        return (String)function.exitFunction((String) getProperty("-1010"));
    }

    /**
     * Return the resource group to use for this adapter type. The resource
     * group controls all text based resources available for this adapter type.
     * @return The resource group instance for this adapter type
     */
    public ResourceGroup getResourceGroup() {
        return resourceGroup;
    }

     /**
     * Return the special resource group for folder URLs. It is
     * created from the id and application id of the resource group
     * definition.
     *
     * @return The folder resource group instance for this adapter type
     */
    public ResourceGroup getFolderResourceGroup() {
        return folderResourceGroup;
    }
}
