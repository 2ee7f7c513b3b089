package candle.fw.pres;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedList;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * This is a singleton.
 */

public class AdapterTypeTable implements FactoryBased {

    static Unit unit = null;

    static {
        unit = new Unit("AdapterTypeTable", "candle.fw.pres", "1.2"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** This adapter table. */
    private static AdapterTypeTable self = null;

    /** The table of adapterTypes */
    private static PBasedList adapterTypes = new PBasedList();

    /**
     * Construct a AdapterTypeTable.
     * @exception InstantiationException if the AdapterTypeTable is already instantiated
     */
    public AdapterTypeTable() throws InstantiationException {
        Function function
            = unit.entry(entryOf.Public,
                         "AdapterTypeTable()"); //$NON-NLS-1$

        // Only one successful initialize is allowed; constructing another table after that throws.
        if (self != null) {
            if(function.isTracing(classOf.Error)) function.print("The AdapterTypeTable is already instantiated, it is a singleton and may not be instantiated again" ); //$NON-NLS-1$
            throw new InstantiationException();
        }
        function.exit();
    }

    /**
     * Initialize the AdapterTypeTable with an
     * initialization definition.  This object is a FactoryBased.
     * Each element of the definition list is made into an AdapterType.
     *
     * @param definition A MutablePBased that contains the definition of the table.
     * @return an instance of AdapterTypeTable
     * @exception InvalidObjException if the AdapterTypes can't be built.
     * @see candle.fw.model.FactoryBased
     */
    
    public Object initialize(MutablePBased definition)
        throws	InvalidObjException {
        Function function = unit.entry(entryOf.Public,
                                       "initialize(MutablePBased)"); //$NON-NLS-1$

        if (definition == null) {
            if(function.isTracing(classOf.Error)) function.print("The definition is null"); //$NON-NLS-1$
            throw new IllegalArgumentException();
        }
        try {
            // The definition must be a PBasedList; any other MutablePBased raises
            // ClassCastException, which is reported below as an InvalidObjException.
            Enumeration contents = ((PBasedList) definition).elements();
            // create the actual AdapterType instances
            if (contents != null) {
                while (contents.hasMoreElements()) {
                    AdapterType newAdapterType =
                        (AdapterType)ObjectFactory.make(
                            (MutablePBased)contents.nextElement());
                    // Types are appended in definition order, and types built before a failure
                    // stay in the table.
                    adapterTypes.add(newAdapterType);
                }
            }
        } catch (Exception e) {
            if(function.isTracing(classOf.Error)) {
                function.print(new StringBuffer().append("EXCEPTION: UnknownException --> Error building table of AdapterTypes: " ).append( e.toString()).toString()); //$NON-NLS-1$
                function.print(new StringBuffer().append("Adapter Table Definition: " ).append( definition.toString()).toString()); //$NON-NLS-1$
            }
            throw (new InvalidObjException(definition));
        }
        self = this;
        return function.exitFunction (this);
    }

    /**
     * Get the AdapterType for the given name. Returns null
     * if none exists.
     * @param adapterTypeName The name of the AdapterType
     * @return The AdapterType if found
     */
    public static AdapterType getAdapterType(String adapterTypeName) {
        Function function = unit.entry(entryOf.Public, "getAdapterType(String)"); //$NON-NLS-1$
        PropertySet p = new PropertySet();
        // The lookup matches on the "-4000" adapter type name, and findFirst returns the earliest
        // registered match, so a duplicate name registered later is never returned.
        p.putProperty("-4000", adapterTypeName);
        return (AdapterType)function.exitFunction ((AdapterType) adapterTypes.findFirst(p));

    }

    /**
     * Return an enumeration of the AdapterTypes.
     * @return an enumeration of all AdapterTypes held by this table
     * @see java.util.Enumeration
     */
    public static Enumeration elements() {
        Function function
            = unit.entry(entryOf.Public,
                         "elements()"); //$NON-NLS-1$
        return (Enumeration)function.exitFunction (adapterTypes.elements());
    }

    /**
     * Register one AdapterType into the table.
     * @param aType the AdapterType added to the table.
     * @exception IllegalArgumentException if the input aType is null.
     */
    public static void addAdapterType(AdapterType aType) {
        Function function = unit.entry(entryOf.Public, "addAdapterType(AdapterType)"); //$NON-NLS-1$

        if (aType == null ) {
            if(function.isTracing(classOf.Error)) function.print("EXCEPTION: The adapterType argument is null" ); //$NON-NLS-1$
            throw new IllegalArgumentException();
        }
        // No duplicate check is made here; a second type with the same name is shadowed in lookups
        // by the first one.
        adapterTypes.add(aType);
        function.exit();
    }

    /**
     * Register the adapter types in the FW framework
     * based on the package name and a list of adapter types in that package.
     * @param packageName the ID of the package where the adapterTypes will be
     *                    searched for
     * @param adapterTypeNames a list of adapterType names to be searched
     */
    public static void registerAdapterTypes (String packageName,
                                             String adapterTypeNames
    ) {
        Function function
            = unit.entry(entryOf.Public,
                         "registerAdapterTypes(String, String)"); //$NON-NLS-1$

        Class[] params = new Class [] {};
        //for each adapter in the list of Names, get the class
        StringTokenizer parser
            = new StringTokenizer (adapterTypeNames, ", "); //$NON-NLS-1$
        while (parser.hasMoreTokens()) {
            try {
                String nameOfClass = packageName + "."
                    + parser.nextToken();
                //invoke the static registerAdapterType of each adapter type class
                Class adapterTypeClass = Class.forName(nameOfClass);
                // Each class must declare a public static no-argument method named
                // registerAdapterType.
                Method regMethod = adapterTypeClass.getMethod("registerAdapterType", params); //$NON-NLS-1$
                regMethod.invoke(null, null);
             } catch (Exception e) {
                 if (function.isTracing(classOf.Error)) {
                     function.print("EXCEPTION: The adapterType could not be registered" ); //$NON-NLS-1$
                     function.print(e, false);
                }
            }
        }
        function.exit();
    }
}
