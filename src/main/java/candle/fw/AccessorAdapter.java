package candle.fw;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.BinaryPredicate;

/**
 *
 * @version <b> 1.1 </b>
 */
public class AccessorAdapter implements Accessor {

	// static Unit manager
	static Unit unit = null; static {
		// One Unit for the class; every method opens its trace Function from it, so it must exist
		// before any instance is used.
		unit = new Unit("AccessorAdapter", "candle.fw", "1.1");
	} // end of static Unit

	// To construct Accessor 
	public static Accessor make() {
		// Factory, so callers depend on the Accessor interface rather than on this class.
		return new AccessorAdapter();
	}

	// This method adjusts the name of the Property
	public String adjustName(
		MutablePBased mutablePBased,
		String name,
		String propName) {
			// Base behaviour keeps the name unchanged; subclasses override to rewrite it.
			Function adjustName =
			unit.entry(entryOf.Public, "adjustName(MutablePBased,String,String)");
			return (String) adjustName.exitFunction(name);
		}

	// This method adjusts the value of the Property
	public String adjustValue(
		MutablePBased mutablePBased,
		String name,
		String propValue) {
			// Base behaviour keeps the property value unchanged.
			Function adjustValue =
			unit.entry(entryOf.Public, "adjustValue(MutablePBased,String,String)");
			return (String) adjustValue.exitFunction(propValue);
		}

	// this method tests if the accessor is hidden or not
	public boolean isHidden(PBased pBased) {
		Function isHidden =
			unit.entry(entryOf.Public, "isHidden(PBased)");
		boolean result = false;
		// The returned value is dereferenced, so pBased must supply a "hidden" property; only the
		// exact, case-sensitive "true" hides.
		if (pBased.getProperty("hidden").equals("true"))
			result = true;
		return isHidden.exitFunction(result);
	}

	// This method tetst if the accessor is mutable or not
	public boolean isMutable(PBased pBased) {
		Function isMutable =
			unit.entry(entryOf.Public, "isMutable(PBased)");
		boolean result = false;
		// Same rule as isHidden: a "mutable" property must be present, and only the exact "true"
		// counts.
		if (pBased.getProperty("mutable").equals("true"))
			result = true;
		return isMutable.exitFunction(result);
	}

	// This method sets the new Value to the Object
	public void setValue(
		PBased pBased,
		String propType,
		Object object,
		Object value) {
			// Base version stores nothing; subclasses that can write values override it.
			Function setValue =
			unit.entry(entryOf.Public, "setValue(PBased,String,Object,Object)");
			setValue.exit();
	}

	// This method accesses the object and gives the return object
	public Object getValue(PBased pBased, String name, Object object) {
		Function getValue =
			unit.entry(entryOf.Public, "getValue(PBased,String,Object)");
		// Base version always yields null, which makes getDisplayValue return "" unless getValue
		// is overridden.
		return getValue.exitFunction(null);
	}

	//This method returns the String representation of the incoming object
	public String getDisplayValue(
		PBased pBased,
		String name,
		Object object) {
			Function getDisplayValue =
			unit.entry(entryOf.Public, "getDisplayValue(PBased,String,Object)");
			String result = "";
			// Goes through getValue so an overriding subclass changes the display text as well.
			Object internalValue = getValue(pBased, name, object);
			if (internalValue != null)
				result = internalValue.toString();
			return (String) getDisplayValue.exitFunction(result);
		}

	// This method returns the value which can be used internally by the Dialog
	public Object toInternalValue(
		PBased pBased,
		String name,
		Object value,
		String stringValue) {
			Function toInternalValue =
			unit.entry(entryOf.Public, "toInternalValue(PBased,String,Object,String)");
			// Base version passes the edited text back as the internal value.
			return toInternalValue.exitFunction(stringValue);
		}

	// This method returns the properties Model used to display properties
	public Object getProperties(
			PBasedTree pBasedTree,
			Object pBasedTreeRootModel,
            PBased parent,
            Object parentInstance,
            BinaryPredicate hidePredicate) {
		Function getProperties =
			unit.entry(
				entryOf.Public,
				"getProperties(PBasedTree,Object,PBased,String,Object,BinaryPredicate)");
		// Stays null, and null is returned, when any argument check fails or the parent is hidden;
		// no edge is added then.
		PBasedModel commanModel = null;
		if (pBasedTree != null && 
			pBasedTreeRootModel != null &&
			parent != null && 
			!isHidden(parent)) {
                    // parentInstance must implement Typed, or this cast throws ClassCastException.
                    String type = ((Typed) parentInstance).getType();
                    String value =
                        (String) parent.getProperty("-1020");
                    String tip = BundleManager.getString((String) parent.getProperty("-1022"));
                    String iValue = getDisplayValue(parent, (String) parent.getProperty("forId"), parentInstance);
                    commanModel = new PBasedModel();
                    // Label joins type and value with a colon, e.g. type "Disk" and value "Size"
                    // give "Disk:Size".
                    commanModel.putProperty("-1020", type + ":" + value);
                    commanModel.putProperty(
                        "-1022", 
                        tip);
                    commanModel.putProperty(
                        "-1023", 
                        iValue);
                    commanModel.putProperty(
                        "-1021", 
                        ((Object) commanModel).getClass().getName());
                    commanModel.putProperty(
                        "-1021A", 
                        "kfw.PropDesc");
                    commanModel.putProperty(
                        "-3000", 
                        BundleManager.getImage((String) parent.getProperty("-3000")));
                    // Links the new model under the given root so the tree shows it; hidePredicate
                    // is passed on for the tree to apply.
                    pBasedTree.addEdge(
                        pBasedTreeRootModel, 
                        commanModel, 
                        null, 
                        hidePredicate, 
                        null, 
                        null);
		}
		return getProperties.exitFunction(commanModel);
	}
	
	/** Drop prefix. */
	protected String dropAccessorPrefix(String str, String accessorType) {
		String s = str;
		// Only the first dot splits, e.g. "bean.a.b" with accessorType "bean" gives "a.b"; without
		// a dot, or with another prefix, str is returned as is.
		int i = str.indexOf('.');
		if (i != -1) {
			String accessor = str.substring(0, i);
			if (accessor.equals(accessorType))
				s = str.substring(i + 1);
		}
		return s;
	}
}
