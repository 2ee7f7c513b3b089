package candle.fw.model;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.FW_Utility;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.BinaryPredicate;

import java.util.Enumeration;

/**
 * The <code>AttributeAccessor</code> is an accessor which
 * accesses <b><code>Attribute</code></b> data.
 */
public class AttributeAccessor extends AccessorAdapter {

    public static final String copyright =
        "\nLicensed Materials - Property of Northwind Software\n"+
        "5724-C04\n"+
        "Copyright Northwind Software 2005 All Rights Reserved\n"+
        "US Government Users Restricted Rights - Use, duplication or\n"+
        "disclosure restricted by GSA ADP Schedule Contract with\n"+
        "Northwind Software\n";

    /** Unit trace object. */
    static Unit unit = null;

    /**
     * This prefix goes into the names built in getProperties. getValue strips it again before
     * looking up a property, so both sides must use the same text.
     */
    public static final String ATTRIBUTE_ACCESSOR_PREFIX = "ATTRIBUTE";

    static {
        unit = new Unit("AttributeAccessor", "candle.fw.model",
                        "1.4");
    }

    /**
     * An instance of this class.
     */
    private static AttributeAccessor self = new AttributeAccessor();

    /**
     * Creates the singleton instance and registers it with the SingletonManager.
     */
    private AttributeAccessor() {
        Function function = null;
        
        function = unit.entry(entryOf.Private, "AttributeAccessor()");
	
        // Registration happens when the static self field is first created, so the single instance
        // is registered once.
        SingletonManager.add(this);
        function.exit();
    }
    
    /**
     * Make an instance of this class.
     * @return The instance of this class
     */
    public static Accessor make() {
        Function function = null;

        function = unit.entry(entryOf.Public, "make()");
        return (Accessor)function.exitFunction(self);
    }

    /**
     * Get PBased value from the PBasedTree for the specified accessor.
     * @param sytActionModel Not used
     * @param name Name of Accessor for value desired<br>
     *        Ex. <code>AttributeGroup.Attribute</code>
     * @param modelRoot Root of the model to access
     * @return Object data for specified model or null if data does not exist
     */        
    public Object getValue(PBased sytActionModel, String name, Object modelRoot) {
        Function function = null;
        function = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");

        Object value = null;
        int j;

        // restore quotes that were encoded as "@#@"
        while((j = name.indexOf("@#@")) >= 0) {
            name = new StringBuffer().append(name.substring(0, j))
                .append('"')
                .append(name.substring(j + 3))
                .toString();
        }

        // A model root that is not PBased gives null, so there is no error.
        if(modelRoot instanceof PBased) {
            value = ((PBased)modelRoot).getProperty(dropAccessorPrefix(name, "ATTRIBUTE"));
        }
        return function.exitFunction(value);
    }

    /**
     * Get corresponding properties for given object.
     * @param tree PBasedTree the properties are added to.
     * @param parent Object parent in PBasedTree.
     * @param parentBased PBased describing the property group.
     * @param based Object whose attribute properties are listed.
     * @param predicate Predicate passed on when adding edges.
     * @return The Object in the PBasedTree which represents the set of properties.
     */
    public Object getProperties(
            PBasedTree tree,
            Object parent, 
            PBased parentBased, 
            Object based, 
            BinaryPredicate predicate) {
        Function function = null;
        
        function = unit.entry(entryOf.Public, "getProperties(PBasedTree,Object,PBased,String,Object,BinaryPredicate)");
        Object rc = null;

        // If tree, parent or parentBased is null, or the group is hidden, the result is null and
        // nothing is added. based is cast without a null check, so it must be non-null and
        // implement Typed and PBased.
        if ( tree != null && parent != null && parentBased!= null && !isHidden(parentBased))
        {
            String itemNameType = ((Typed)based).getType();

            // retrieve the values from the base table, create a property group
            // display object
            String itemName = (String)parentBased.getProperty("-1020");
            String itemDisp = BundleManager.getString((String)parentBased.getProperty("-1022"));

            PBasedModel itemRC = new PBasedModel();
            // The id of the group node is made unique within the tree, so the same group shown
            // twice does not clash.
            itemRC.putProperty("-1020", tree.generateUniqueElementId(itemName));
            itemRC.putProperty("-1022", itemDisp);
            itemRC.putProperty("-1021", itemRC.getClass().getName());
            itemRC.putProperty("-1021A", "kfw." + "PropGrp");
            itemRC.putProperty("-3000", BundleManager.getImage((String)parentBased.getProperty("-3000")));
            
            // add the property group into PBasedTree
            tree.addEdge(
                    parent,
                    itemRC,
                    null,
                    predicate,
                    null, // graph
                    null); // properties
            
            rc = itemRC;

            Attribute att = null;
            // now process the Attribute properties. Children of the property
            // group are the properties.
            for (Enumeration e = ((PBased)based).propertyElements();
            	e.hasMoreElements();)
            {
                PropertyElement p = (PropertyElement) e.nextElement();
                
                String name = p.getName();
                att = null;
                // Only property names that contain a dot can be attribute names. Other names, or
                // names that fail to resolve, are skipped without an error.
                if (name.indexOf('.') != -1) {
            	    try {
            		att = Attribute.getAttribute(name);
            	    } catch(Exception exc) {
            		att = null;
            	    }
                }
                if (att != null) {
	                String field0 = att.getProperty("-16002").toString();
	                // charAt(0) throws on an empty field string, so each field must be non-empty.
	                int b0 = (field0.charAt(0) == '"') ? 1 : 0;
	                if ( b0 !=0)
	                {
	                    // A leading quote is dropped, and a trailing quote too if present. The
	                    // value is then wrapped in "@#@" markers. For example, "Disk" becomes
	                    // @#@Disk@#@.
	                    int end0 = field0.endsWith("\"") ? field0.length()-1 : field0.length();
	                    field0 = "@#@" + field0.substring(b0,end0) + "@#@";
	                }
	                String field1 = att.getProperty("-16003").toString();
	                int b1 = (field1.charAt(0) == '"') ? 1 : 0;
	                if ( b1!=0)
	                {
	                    int end1 = field1.endsWith("\"") ? field1.length()-1 : field1.length();
	                    field1 = "@#@" + field1.substring(b1,end1) + "@#@";
	                }
	
	                // The name has the form type:ATTRIBUTE.field0.field1. getValue reverses the
	                // markers and drops the prefix.
	                itemName = new StringBuffer()
	                    .append(itemNameType).append(":")
	                    .append(ATTRIBUTE_ACCESSOR_PREFIX).append(".")
	                    .append(field0).append(".")
	                    .append(field1).toString();
	                itemDisp = FW_Utility.removeControlCharacters(
	                    ((String)att.getProperty("-16009")));
	                String value1 = p.getValue().toString();
	                // now create an PBasedModel which is used by the PBasedTree
	                PBasedModel itemPBM = new PBasedModel();
	                itemPBM.putProperty("-1020", itemName);
	                itemPBM.putProperty("-1022", itemDisp);
	                itemPBM.putProperty("-1023", value1);
	                itemPBM.putProperty("-1021", itemPBM.getClass().getName());
	                itemPBM.putProperty("-1021A", "kfw." + "AttrPropDesc");
	                // add the attribute property under the property group
	                tree.addEdge(itemRC, itemPBM, null, predicate, null, null);
                }
            }
        }
        return function.exitFunction(rc);
    }
}
